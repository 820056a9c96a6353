package de.talrovik.android.inviu.gpsdetails.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import de.talrovik.android.inviu.gpsdetails.EULAActivity;
import de.talrovik.android.inviu.gpsdetails.MainActivity;
import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.inviu.gpsdetails.services.ExtendedResourceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import languagepacks.LanguagePackServer;

/**
 * Does for a run what a phone does for the app: installs it with its permissions, launches
 * MainActivity, shows the EULA, runs the service the app starts and delivers its pending result.
 */
public final class AppHost {

	private AppHost() {
	}

	/** Launches MainActivity as on a fresh install. */
	public static ActivityController<MainActivity> launch() {
		install();
		// install has to run before setup, since setup runs onCreate, which already uses the
		// permissions, Preferences and sensors.
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/**
	 * Installs the app with its permissions on a phone with sensors, the language-pack server
	 * running. Preferences keeps the SharedPreferences of the first Application of the JVM in a
	 * static field, so it is pointed at this run's application.
	 */
	public static void install() {
		LanguagePackServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ReflectionHelpers.setStaticField(Preferences.class, "preference", app.getSharedPreferences("pref",
				Context.MODE_PRIVATE));
		// The sensors are installed here, before the main screen is built, because the app
		// registers for them then.
		installSensors();
	}

	/** The EULA that MainActivity started for result, created and shown. */
	public static EULAActivity showEula(MainActivity main) {
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(EULAActivity.class, intent).setup().get();
	}

	/** Hands the EULA's result back to MainActivity, as Android does when the EULA finishes. */
	public static void returnEulaResult(MainActivity main, EULAActivity eula) {
		// The result code is the one the EULA set; no data intent is passed.
		shadowOf(main).receiveResult(new Intent(main, EULAActivity.class), shadowOf(eula).getResultCode(), null);
	}

	/** Runs the resource service that the app started, then delivers its pending result. */
	public static void runResourceService() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// handleIntent runs the service on this thread. Idling the main looper then delivers the
		// pending result that the service's send posted there.
		Robolectric.buildIntentService(ExtendedResourceService.class, intent).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** First launch up to the main screen: EULA confirmed, language packs loaded, tabs built. */
	public static ActivityController<MainActivity> startConfirmed() {
		ActivityController<MainActivity> controller = launch();
		MainActivity main = controller.get();
		EULAActivity eula = showEula(main);
		// Confirming sets the EULA's result code before it is handed back.
		eula.findViewById(R.id.btnConfirm).performClick();
		returnEulaResult(main, eula);
		runResourceService();
		return controller;
	}

	/** The GPS receiver stand-in of the app's LocationManager. */
	public static GpsReceiverShadow gps() {
		return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	/**
	 * Puts an accelerometer and a magnetic sensor into the phone; the app registers for them when
	 * its main screen is built.
	 */
	private static void installSensors() {
		ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.SENSOR_SERVICE));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
	}

	/** Sends one sensor reading to the app's listeners. */
	public static void sendSensor(int type, float... values) {
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(manager.getDefaultSensor(type))
				.setValues(values).setTimestamp(System.nanoTime()).build());
	}

	/**
	 * One second of a receiver with a fix in Berlin: eight satellites (six used in the fix), the
	 * status events, the NMEA sentences, a location at 50 km/h heading 90 degrees, and a phone lying
	 * flat pointing north.
	 */
	public static void sendFix() {
		GnssStatus.Builder satellites = new GnssStatus.Builder();
		for (int i = 0; i < 8; i++) {
			// PRNs 3, 7 … 31, SNR 18 … 46, elevation 15 … 78 degrees, azimuth 0 … 315 in steps of
			// 45; only i < 6 (PRNs 3 to 23) is used in the fix.
			satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, 3 + i * 4, 18 + i * 4, 15 + i * 9, i * 45, true, true,
					i < 6, false, 0, false, 0);
		}
		// The time to first fix is reported as 4200 ms.
		gps().setSatellites(satellites.build(), 4200);
		gps().sendGpsStatusEvent(GpsStatus.GPS_EVENT_STARTED);
		gps().sendGpsStatusEvent(GpsStatus.GPS_EVENT_FIRST_FIX);
		gps().sendGpsStatusEvent(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		gps().sendNmea("$GPGGA,120000.00,5231.2000,N,01324.0000,E,1,06,1.2,34.5,M,39.8,M,,*6A");
		// The GSA lists the same six PRNs, 03 to 23, that the status marks as used.
		gps().sendNmea("$GPGSA,A,3,03,07,11,15,19,23,,,,,,,2.1,1.2,1.7*35");
		gps().sendNmea("$GPRMC,120000.00,A,5231.2000,N,01324.0000,E,27.0,90.0,121226,,,A*6B");
		// The app reads the satellite status on threads of its own; on a phone the position comes
		// some time after the status, when they are done.
		settleThreads();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(52.52);
		location.setLongitude(13.4);
		location.setAltitude(74.3);
		location.setAccuracy(6);
		// 50 km/h / 3.6 = 13.9 m/s.
		location.setSpeed(50 / 3.6f);
		location.setBearing(90);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(location);
		sendSensor(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
		// A field along y only, with the phone flat, means pointing north.
		sendSensor(Sensor.TYPE_MAGNETIC_FIELD, 0f, 25f, -40f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Gives the threads the app started time to finish, then runs what they posted. */
	public static void settleThreads() {
		try {
			// A real wait: the app's own threads do not run on the looper's fake clock, so idling
			// alone would not let them finish.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			// The interrupt flag is restored so the caller can still see it.
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Renders the activity's window to target/screens/name.png and returns the bitmap. */
	public static Bitmap render(Activity activity, String name) throws IOException {
		// Work still posted to the main looper, such as layout, is done before drawing.
		shadowOf(Looper.getMainLooper()).idle();
		return render(activity.getWindow().getDecorView(), name);
	}

	/** Renders a view as laid out to target/screens/name.png and returns the bitmap. */
	public static Bitmap render(View view, String name) throws IOException {
		// createBitmap rejects a zero width or height, so a view not yet laid out is drawn into
		// 1×1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// If the directory could not be made, this throws.
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			// The stream is closed even when compress throws.
			out.close();
		}
		return bitmap;
	}

}
