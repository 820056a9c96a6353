package de.talrovik.android.inviu.gpsdetails.host;

import java.security.Permission;

/**
 * Lets a thread of the app die of an exception, as on a phone: the default uncaught-exception
 * handler gets it. The process exit that the handler then asks for is refused, so the run goes on
 * to look at what the handler handed on.
 */
public final class CrashHost {

	private CrashHost() {
	}

	/** Runs a thread that throws the given exception and waits until its handler is done. */
	@SuppressWarnings("removal")
	public static void crash(final RuntimeException exception) throws InterruptedException {
		// checkPermission allows everything else, including setting the security manager back to
		// null below.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				// System.exit from the handler ends in this exception on the dying thread instead
				// of stopping the JVM.
				throw new SecurityException("the process would end here with " + status);
			}
		});
		try {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					throw exception;
				}
			});
			thread.start();
			// The default handler runs on the dying thread, so once join returns it is done.
			thread.join();
		} finally {
			// The manager is removed even if join is interrupted, so later tests can exit
			// normally.
			System.setSecurityManager(null);
		}
	}
}
