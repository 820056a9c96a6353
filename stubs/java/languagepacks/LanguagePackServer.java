/*
 * Stand-in for the maker's language-pack server, which cannot be had here. It serves the packs kept
 * as plain text under stubs/packs so that ExtendedResourceService can download them in tests and
 * when the app is started on this machine.
 */
package languagepacks;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers GET /packs/&lt;lang&gt; with a zip holding the one entry "strings.properties", built on
 * each request from stubs/packs/&lt;lang&gt;/strings.properties, and 404 for a language it does not
 * have. The zip is built on request, not kept prebuilt, so an edit of a pack's text is served at
 * once.
 */
public final class LanguagePackServer {

	/** The port the urls of the language_urls array point at, on 127.0.0.1. */
	public static final int PORT = 48123;

	/** System property that names another packs folder; without it stubs/packs is used. */
	public static final String PACKS_DIR_PROPERTY = "languagepacks.dir";

	/** The name of the zip's only entry, the one the download service reads. */
	private static final String ENTRY_NAME = "strings.properties";

	/** The URL path before the language code. */
	private static final String CONTEXT = "/packs/";

	/** The running server of this JVM, or null before the first start. */
	private static HttpServer server;

	/**
	 * System property under which the running server is also kept: each Robolectric sandbox (one per
	 * SDK and graphics mode) loads this class anew, so the static field alone is per sandbox.
	 */
	private static final String RUNNING_PROPERTY = "languagepacks.server";

	private LanguagePackServer() {
	}

	/**
	 * Starts the server once per JVM; later calls do nothing, so every test and the app's start
	 * can call it without knowing whether another did. Its threads are daemons, so a test run's
	 * JVM can exit with the server still listening.
	 *
	 * @throws IllegalStateException if the port cannot be bound
	 */
	public static synchronized void start() {
		if (server != null || System.getProperties().get(RUNNING_PROPERTY) != null) {
			return;
		}
		try {
			HttpServer created = HttpServer.create(
					new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
			created.createContext(CONTEXT, new PackHandler(packsDir()));
			created.setExecutor(daemonExecutor());
			startAsDaemon(created);
			server = created;
			System.getProperties().put(RUNNING_PROPERTY, created);
		} catch (IOException e) {
			throw new IllegalStateException("Language-pack server could not start on port " + PORT, e);
		}
	}

	/**
	 * Starts the server from a daemon thread: its dispatcher thread takes the daemon state of the
	 * thread that starts it, and a dispatcher started from a test's main thread would keep the JVM
	 * from exiting.
	 */
	private static void startAsDaemon(final HttpServer created) {
		Thread starter = new Thread(new Runnable() {
			@Override
			public void run() {
				created.start();
			}
		}, "language-pack-server-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Starts the server and keeps it running until the process is stopped, for the README's
	 * command. The main thread waits because the server's own threads are daemons.
	 */
	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Language packs from " + packsDir().getAbsolutePath()
				+ " at http://127.0.0.1:" + PORT + CONTEXT + "<lang>");
		Object forever = new Object();
		synchronized (forever) {
			while (true) {
				forever.wait();
			}
		}
	}

	/**
	 * The packs folder: the system property if set, else stubs/packs relative to the working
	 * directory, which is the project root when Maven runs the tests.
	 */
	private static File packsDir() {
		return new File(System.getProperty(PACKS_DIR_PROPERTY, "stubs/packs"));
	}

	/** A pool of daemon threads, so that the server never holds a JVM open. */
	private static ExecutorService daemonExecutor() {
		return Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "language-pack-server");
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	/** Serves one language's pack as a zip built from its text file. */
	private static final class PackHandler implements HttpHandler {

		private final File packsDir;

		PackHandler(File packsDir) {
			this.packsDir = packsDir;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				String lang = exchange.getRequestURI().getPath().substring(CONTEXT.length());
				// Only a plain language code names a pack, so a path cannot reach outside the
				// packs folder.
				File pack = new File(new File(packsDir, lang), ENTRY_NAME);
				if (!"GET".equals(exchange.getRequestMethod()) || !lang.matches("[a-z]{2}")
						|| !pack.isFile()) {
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				byte[] zip = zip(Files.readAllBytes(pack.toPath()));
				exchange.getResponseHeaders().set("Content-Type", "application/zip");
				exchange.sendResponseHeaders(200, zip.length);
				OutputStream body = exchange.getResponseBody();
				body.write(zip);
				body.close();
			} finally {
				exchange.close();
			}
		}

		/** Puts the pack's bytes, unchanged (UTF-8), into a zip as its only entry. */
		private static byte[] zip(byte[] properties) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry(ENTRY_NAME));
			zip.write(properties);
			zip.closeEntry();
			zip.close();
			return bytes.toByteArray();
		}
	}
}
