/*
 * Hosts six tabs whose pages come from a circular ViewPager, and passes live GPS location, NMEA,
 * GPS status and sensor events to whichever page fragment is current. Startup either shows an EULA
 * activity or starts resource loading. Both paths end in onActivityResult, where the
 * LOADING_COMPLETE result builds the UI, registers the listeners and sets isUIReady, the flag that
 * onResume, onPause and onConfigurationChanged check. The demo mode from Preferences routes the
 * data: in playing mode live data is kept from the fragments and DemoHandler feeds them recorded
 * data, and in writing mode live data is also handed to DemoHandler for recording. The tab host
 * and the pager are kept in step: onPageSelected maps a virtual page to a tab, and onTabChanged
 * walks the pager to a page that maps to the chosen tab.
 */
package de.talrovik.android.inviu.gpsdetails;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import de.talrovik.android.inviu.gpsdetails.adapters.CircularFragmentAdapter;
import de.talrovik.android.inviu.gpsdetails.adapters.TabFragmentAdapter2;
import de.talrovik.android.inviu.gpsdetails.demo.DemoHandler;
import de.talrovik.android.inviu.gpsdetails.demo.DemoPlayer;
import de.talrovik.android.inviu.gpsdetails.demo.Storable;
import de.talrovik.android.inviu.gpsdetails.demo.XMLStorage;
import de.talrovik.android.inviu.gpsdetails.dialogs.GPSRequiredDialog;
import de.talrovik.android.inviu.gpsdetails.dialogs.RateAppDialog;
import de.talrovik.android.inviu.gpsdetails.dialogs.SpeedLimitDialog;
import de.talrovik.android.inviu.gpsdetails.fragments.BaseFragment;
import de.talrovik.android.inviu.gpsdetails.fragments.InfoFragment;
import de.talrovik.android.inviu.gpsdetails.fragments.MagneticScaleFragment;
import de.talrovik.android.inviu.gpsdetails.fragments.SpeedometerScaleFragment;
import de.talrovik.android.inviu.gpsdetails.interfaces.LanguageUpdater;
import de.talrovik.android.inviu.gpsdetails.interfaces.LocationObserver;
import de.talrovik.android.inviu.gpsdetails.interfaces.SensorObserver;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences.DemoMode;
import de.talrovik.android.inviu.gpsdetails.services.ExtendedResourceService;
import de.talrovik.android.inviu.gpsdetails.utils.AzimuthUtil;
import de.talrovik.android.inviu.gpsdetails.utils.FileLog;
import de.talrovik.android.inviu.gpsdetails.utils.NMEAHelper;
import de.talrovik.android.library.resources.locale.Localizer;
import de.talrovik.android.library.resources.locale.Localizer.LocaleProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Locale;

/**
 * The activity itself is the LocationListener and SensorEventListener, so it is registered with
 * `this` and unregistered the same way in onPause. InfoFragment reports sunrise and sunset back
 * through updatedSunriseSunset.
 */
public class MainActivity extends FragmentActivity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, LocationListener,
		SensorEventListener, InfoFragment.OnSunriseSunset {

	private static final String CLASS_NAME = MainActivity.class.getSimpleName();

	/**
	 * When false, updateTitle and initUI append " - TEST" to every screen title.
	 */
	public final static Boolean PRODUCTION_VERSION = true;
	/**
	 * Refreshed from isStandAlone on every onResume, so it follows installs or removals of the
	 * other package made while the activity was away.
	 */
	public static Boolean STAND_ALONE = false;

	/**
	 * Handed to the DemoHandler constructor in onCreate.
	 */
	private static final int DEMO_UPDATES_FREQUENCY = 1000;

	protected static final String TAG = "My";

	// Tabs tags
	public static final String TAB_TAG_SIGNAL_QUALITY = "signalQualityTab";
	public static final String TAB_TAG_SAT_POSITION = "satPositionTab";
	public static final String TAB_TAG_SPEEDOMETER = "speedometerTab";
	public static final String TAB_TAG_DIGITAL = "digitalTab";
	public static final String TAB_TAG_INFO = "infoTab";
	public static final String TAB_TAG_SETTINGS = "settingsTab";

	// Dialog
	public static final String DIALOG_GPS_REQUIRED = "gps_required_dialog";
	public static final String DIALOG_SPEEDOMETER_SCALE_LIMIT = "speedometer_scale_dialog";
	public static final String DIALOG_RATE_APP = "rate_app_dialog";

	public static final String SCALE_FRAGMENT_TAG = "scale_fragment";
	public static final String MAGNETIC_SCALE_TAG = "magnetic_scale_fragment";

	/** Background tasks */
	public static final int TASK_LOAD = 45;
	/**
	 * Used as the request code of the PendingIntent given to the resource loader. onActivityResult
	 * switches on the result code, so this value is not checked there.
	 */
	public static final int TASK_UPDATE = 46;

	// App
	public Localizer localizer;
	/**
	 * Always a CircularFragmentAdapter once initUI has run. Several methods cast it back to read
	 * getRealCount, the number of distinct pages behind the virtual positions.
	 */
	private FragmentPagerAdapter fragmentAdapter;
	private ProgressDialog progressDialog;
	private ViewPager viewPager;
	private TabHost tabHost;
	private TextView displayTitle;
	/**
	 * The last tab shown other than settings. Back on the settings tab returns here.
	 */
	private String savedTabTag = TAB_TAG_SIGNAL_QUALITY;
	/**
	 * Set in onPause and cleared in onResume. onProviderDisabled shows no GPS dialog while it is
	 * true.
	 */
	private boolean isAppOnPaused = false;
	/**
	 * False until the LOADING_COMPLETE result has built the UI. Before that, tabHost, viewPager
	 * and the listeners do not exist, and the lifecycle methods skip them.
	 */
	private boolean isUIReady = false;
	public boolean isAllResourcesLoaded = false;
	/**
	 * The tab tag read from the saved state in onCreate. It is applied in defineTabs, because the
	 * tabs do not exist until resources have loaded.
	 */
	private String savedTabTagForRestore = null;

	// GPS
	private LocationManager locationManager;

	// Sensors
	private SensorManager sensorManager;
	private Sensor accelerometerSensor;
	private Sensor magneticSensor;
	private Sensor lightSensor;

	/**
	 * Latest copies of the accelerometer and magnetic readings. They are filled only in writing
	 * mode, and the azimuth is computed once both have arrived at least once.
	 */
	private float[] accelerometerArray;
	private float[] magneticArray;

	/**
	 * Installed in onCreate as the default handler for uncaught exceptions on every thread of the
	 * process.
	 */
	protected static CustomExceptionHandler ceh;

	private AzimuthUtil azimuthUtil = new AzimuthUtil();

	/**
	 * Each GPS status event is sent to the current page unless playback is running. A first-fix
	 * event stores the time to first fix. In writing mode the status, and then the phone data with
	 * the sunrise and sunset times, go to demoHandler whenever it reports that an update is due.
	 */
	private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
		public void onGpsStatusChanged(int event) {
			if (Preferences.getInstance().getDemoMode() != DemoMode.PLAYING_MODE && locationManager != null) {
				// getActiveFragment returns a BaseFragment, which is assigned here without a cast.
				// It is null when no fragment is registered under the current page's tag.
				LocationObserver locationObserver = getActiveFragment(viewPager, viewPager.getCurrentItem());
				if (locationObserver != null) {
					// Passing null makes LocationManager create a fresh GpsStatus object on each
					// call.
					GpsStatus status = locationManager.getGpsStatus(null);
					locationObserver.updateGPSStatus(event, status);
				}
			}

			if (event == GpsStatus.GPS_EVENT_FIRST_FIX && locationManager != null) {
				GpsStatus status = locationManager.getGpsStatus(null);
				// Kept so the recording branch below, and later events, can send the value with
				// each status update.
				timeToFirstFix = status.getTimeToFirstFix();
			}

			if (Preferences.getInstance().getDemoMode() == DemoMode.WRITING_MODE && locationManager != null) {
				if (demoHandler.isGPSStatusUpdateAvailable()) {
					demoHandler.updateGPSStatus(locationManager.getGpsStatus(null), timeToFirstFix);
				}

				if (demoHandler.isPhoneDataUpdateAvailable()) {
					demoHandler.updatePhoneData(new Date(System.currentTimeMillis()), sunriseToday, sunriseTomorrow, sunsetToday, sunsetTomorrow);
				}
			}
		}
	};

	/**
	 * Each NMEA sentence is parsed into the NMEAHelper singleton. updateNMEA passes no data, so
	 * the page must read the parsed values from that shared helper.
	 */
	private GpsStatus.NmeaListener nmeaListener = new GpsStatus.NmeaListener() {
		public void onNmeaReceived(long timestamp, String sentenceOfNMEA) {
			if (Preferences.getInstance().getDemoMode() != DemoMode.PLAYING_MODE) {
				if (sentenceOfNMEA != null) {
					NMEAHelper.getInstance().parse(sentenceOfNMEA);

					LocationObserver observer = getActiveFragment(viewPager, viewPager.getCurrentItem());
					if (observer != null) {
						observer.updateNMEA();
					}
				}
			}

			if (Preferences.getInstance().getDemoMode() == DemoMode.WRITING_MODE && demoHandler.isNMEAUpdateAvailable()) {

				demoHandler.updateNMEAData();
			}
		}
	};

	private DemoHandler demoHandler;

	// Sunrise - Sunset
	private Date sunriseToday = null;
	private Date sunriseTomorrow = null;
	private Date sunsetToday = null;
	private Date sunsetTomorrow = null;
	
	/**
	 * Reads the recorded demo data on a background thread. Then, on the UI thread, it registers
	 * the page fragments as players and starts playback. It is started only by startPlaying.
	 */
	private class DemoStarterTask extends AsyncTask<Integer, Void, Void> {

		public DemoStarterTask(Context context) {
			super();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// false is the same flag that startRecording passes as createNewFile.
			Storable storage = new XMLStorage(false);
			demoHandler.readUnits(storage);

			// params[0] is the index given to startPlaying, which onResume takes from
			// demoHandler.getPlayingIndex().
			demoHandler.setPlayingIndex(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The loop runs over the adapter's full virtual count, not the real count.
			// getActiveFragment returns null for every position with no fragment under its tag,
			// and that null is passed to registerPlayer as is.
			for (int i = 0; i != fragmentAdapter.getCount(); i++) {
				DemoPlayer player = getActiveFragment(viewPager, i);
				demoHandler.registerPlayer(player);
			}
			demoHandler.startPlaying();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, which
		// handleContentViewChoise calls on the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		handleContentViewChoise();
		if (savedInstanceState != null) {
			// "current_tab" is the key written by onSaveInstanceState.
			savedTabTagForRestore = savedInstanceState.getString("current_tab");
		}
		Log.i(TAG, CLASS_NAME + ": onCreate()");

		try {
			// The bundled resources.xml asset is copied into the app's shared_prefs directory,
			// with the same base name passed to Localizer below. The copy happens only when the
			// file is missing, so an existing file is never overwritten. The result of mkdir is
			// not checked, and a failed copy is only logged.
			String prefDir = this.getApplicationInfo().dataDir + "/shared_prefs/";
			File fPrefDir = new File(prefDir);
			if (!fPrefDir.exists()) {
				fPrefDir.mkdir();
			}
			File file = new File(fPrefDir, "resources.xml");
			if (!file.exists()) {
				boolean result = copyFile(getAssets().open("resources.xml"), getApplicationInfo().dataDir + "/shared_prefs/" + "resources.xml");
				Log.i(TAG, "Copy result is " + result);
			}
		} catch (IOException e) {
			Log.e(TAG, "Copy operation failed.");
		}

		localizer = new Localizer(this, "resources");
		// The provider reads the language from Preferences on every call, so a changed language
		// preference applies to later lookups without rebuilding the localizer.
		localizer.setLocaleProvider(new LocaleProvider() {

			@Override
			public String getLocale() {
				return Preferences.getInstance().getLanguage();
			}
		});

		ceh = new CustomExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(ceh);

		// Must exist before any listener fires, because the GPS status, NMEA, location and sensor
		// callbacks all use it.
		demoHandler = new DemoHandler(DEMO_UPDATES_FREQUENCY);

		// Shown while the resource loader runs, and dismissed in onActivityResult on
		// LOADING_COMPLETE.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(localizer.getString("loading"));
		progressDialog.setCancelable(true);


		// The EULA is shown only while its preference flag is set and the other package is absent.
		// The device language picks the EULA text index: en 0, de 1, fr 2, es 3, ru 4. Any other
		// language, for example "it", keeps 0.
		if (Preferences.getInstance().isEULAVisibled() && isStandAlone(this)) {
			int eulaLanguage = 0;
			String language = Locale.getDefault().getLanguage();
			if (language.equals("en")) {
				eulaLanguage = 0;
			} else if (language.equals("de")) {
				eulaLanguage = 1;
			} else if (language.equals("fr")) {
				eulaLanguage = 2;
			} else if (language.equals("es")) {
				eulaLanguage = 3;
			} else if (language.equals("ru")) {
				eulaLanguage = 4;
			}

			Intent it = new Intent(this, EULAActivity.class);
			it.putExtra("language", eulaLanguage);
			// onActivityResult ignores request code 1000 and reacts to the EULA's result code:
			// RESULT_CANCELED closes the app and 1 starts loading.
			startActivityForResult(it, 1000);
		} else {
			// When the EULA is already accepted, or the other package's install shows it, resource
			// loading starts at once. Its completion comes back through onActivityResult with the
			// TASK_UPDATE pending result.
			progressDialog.show();
			PendingIntent intent = createPendingResult(MainActivity.TASK_UPDATE, new Intent(), 0);
			String languageCodes = "language_codes";
			String languageNames = "language_names";
			String languageUrls = "language_urls";
			ExtendedResourceService.startResourceLoading(getApplicationContext(), intent, languageCodes, languageNames, languageUrls, "res.zip", Preferences
					.getInstance().getLanguage());
			isUIReady = false;
		}


		try {
			final Intent startIntent = getIntent();
			// A "bugReport" extra in the launching intent is handled here, after the localizer
			// exists, because the dialogs read their texts from it.
			checkIntentExtendedData(startIntent);
		} catch (Exception e) {
			Log.e(TAG, CLASS_NAME + ": " + e.getMessage(), e);
		}

		// The counter rises on each onCreate while rate prompts are enabled. The dialog appears
		// exactly on counts 10, 15 and 25. Any other count, such as 11, shows nothing.
		if (Preferences.getInstance().isRateDialogEnabled()) {
			Preferences.getInstance().increaseAppLaunchIndex();
			int launchCounter = Preferences.getInstance().getAppLaunchIndex();

			if (launchCounter == 10 || launchCounter == 15 || launchCounter == 25) {
				showDialogFragment(DIALOG_RATE_APP);
			}
		}
		// -1 marks that no first fix has been seen yet. Recorded status updates carry -1 until a
		// GPS_EVENT_FIRST_FIX event arrives.
		timeToFirstFix = -1;
	}

	/**
	 * Copies the stream to the file at dst in 1024-byte chunks and closes both streams, including
	 * when the output file cannot be opened. It returns true after a full copy. It returns false
	 * when in is null or any IOException occurs, and the exception is printed.
	 */
	public static boolean copyFile(InputStream in, String dst) {
		try {
			OutputStream out;
			if (in != null) {
				try {
					out = new FileOutputStream(dst);
					try {
						byte[] buffer = new byte[1024];
						int nbLecture;
						// read returns -1 at end of stream. A partial read, for example 300 bytes,
						// writes only those 300 bytes from the buffer.
						while ((nbLecture = in.read(buffer)) != -1) {
							out.write(buffer, 0, nbLecture);
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
				return true;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return false;
	}

	/**
	 * Called only from onActivityResult on LOADING_COMPLETE, once resources are available.
	 */
	private void initUI() {

		displayTitle = (TextView) findViewById(R.id.title);

		if (!PRODUCTION_VERSION) {
			displayTitle.setText(localizer.getString("screen_snr") + " - TEST");
		}

		// The circular adapter wraps TabFragmentAdapter2 and exposes many virtual positions for
		// its real pages, so swiping wraps around in both directions.
		fragmentAdapter = new CircularFragmentAdapter(this.getSupportFragmentManager(), new TabFragmentAdapter2(this.getSupportFragmentManager()));

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(fragmentAdapter);
		// onPageSelected maps a position back with position % getRealCount(). With six real pages,
		// 504 % 6 = 0, which is the first tab.
		viewPager.setCurrentItem(504); // 8 X 63 = 504
		// The listener is attached after the initial setCurrentItem, so that first move does not
		// reach onPageSelected while tabHost is still null.
		viewPager.setOnPageChangeListener(this);

		// Must follow the adapter setup: onTabChanged, which tab changes start, reads viewPager
		// and fragmentAdapter.
		defineTabs();

	}

	@Override
	protected void onResume() {
		MainActivity.STAND_ALONE = isStandAlone(this);

		super.onResume();

		// Rebuilds the localizer the same way as onCreate when it is missing.
		if (localizer == null) {
			localizer = new Localizer(this, "resources");
			localizer.setLocaleProvider(new LocaleProvider() {

				@Override
				public String getLocale() {
					return Preferences.getInstance().getLanguage();
				}
			});
		}

		isAppOnPaused = false;
		Log.d(TAG, CLASS_NAME + ": onRESUME");
		// Before the UI is ready, the LOADING_COMPLETE branch of onActivityResult does this
		// registration instead.
		if (isUIReady) {
			try {
				// enableLocationManager acts only when locationManager is null, and onPause sets
				// it to null, so each resume registers the GPS listeners again.
				enableLocationManager();
				enableSensorManager();
			} catch (Exception e) {
				Log.e(TAG, "Enable detectors error");
			}
			// The settings tab icon shows the demo mode. Recording resumes and appends to the
			// existing file (createNewFile false), and playback restarts from the stored playing
			// index.
			switch (Preferences.getInstance().getDemoMode()) {
				case DISABLED:
					changeSettingsTabSelector(R.drawable.tab_settings_selector);
					break;
				case WRITING_MODE:
					changeSettingsTabSelector(R.drawable.tab_settings_record_selector);

					startRecording(false);
					break;
				case PLAYING_MODE:
					changeSettingsTabSelector(R.drawable.tab_settings_play_selector);

					startPlaying(demoHandler.getPlayingIndex());
					break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, CLASS_NAME + ": onStart()");
		// Read on every start, so a changed keep-screen setting applies the next time the activity
		// becomes visible.
		if (Preferences.getInstance().isKeepScreenEnabled()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The menu key only jumps to the settings tab, once the tabs are built. Returning false
		// means no options menu is shown.
		if (tabHost != null) {
			tabHost.setCurrentTabByTag(TAB_TAG_SETTINGS);
		}
		return (false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			// Before initUI, tabHost is null and the exception is swallowed. Nothing is saved, so
			// defineTabs later keeps the default first tab.
			outState.putString("current_tab", tabHost.getCurrentTabTag());
		} catch (Exception e) {
			// its ok
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.d(TAG, CLASS_NAME + ": onDestroy");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, CLASS_NAME + ": onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		// The pager is given the real tab index, 0 to 5, as its item, so after a configuration
		// change it sits at low virtual positions rather than around 504.
		if (isUIReady) {
			final int currentTabIndex = tabHost.getCurrentTab();
			viewPager.setAdapter(fragmentAdapter);
			viewPager.setCurrentItem(currentTabIndex);

			// An open speedometer-scale or magnetic-scale overlay is removed and replaced by a new
			// instance under the same tag. Overlays that exist but are not added are left as they
			// are.
			Fragment scaleFragment = getSupportFragmentManager().findFragmentByTag(SCALE_FRAGMENT_TAG);
			boolean scaleFragmentState = scaleFragment != null;
			if (scaleFragmentState) {
				if (scaleFragment.isAdded()) {
					removeFragment(scaleFragment);

					Fragment fragment = new SpeedometerScaleFragment();
					showFragment(fragment, SCALE_FRAGMENT_TAG);
				}
			}

			Fragment magneticScaleFragment = getSupportFragmentManager().findFragmentByTag(MAGNETIC_SCALE_TAG);
			if (magneticScaleFragment != null && magneticScaleFragment.isAdded()) {
				removeFragment(magneticScaleFragment);

				Fragment fragment = new MagneticScaleFragment();
				showFragment(fragment, MAGNETIC_SCALE_TAG);
			}
		}

	}

	public void setCurrentTab(String tag) {
		tabHost.setCurrentTabByTag(tag);
	}

	public void showDialogFragment(String id) {
		// Returns at once when a fragment with this tag already exists, so repeated
		// provider-disabled events never stack GPS dialogs. Ids other than the three dialog
		// constants are ignored.
		Fragment prev = getSupportFragmentManager().findFragmentByTag(id);
		if (prev != null) {
			return;
		}
		Log.d(TAG, CLASS_NAME + ": show dialog with id - " + id);
		DialogFragment newFragment;
		if (DIALOG_GPS_REQUIRED.equals(id)) {
			newFragment = GPSRequiredDialog.newInstance(localizer);
		} else if (DIALOG_SPEEDOMETER_SCALE_LIMIT.equals(id)) {
			newFragment = SpeedLimitDialog.newInstance(localizer);
		} else if (DIALOG_RATE_APP.equals(id)) {
			newFragment = RateAppDialog.newInstance(localizer);
		} else {
			return;
		}
		// The id doubles as the fragment tag, which lets onProviderEnabled find the GPS dialog
		// again.
		newFragment.show(getSupportFragmentManager(), id);
	}

	/**
	 * Adds an overlay into the tab content container and onto the back stack under the same tag,
	 * so Back or removeFragment can pop it. commitAllowingStateLoss avoids an exception when this
	 * runs after the state has been saved.
	 */
	public void showFragment(Fragment fragment, String tag) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(android.R.id.tabcontent, fragment, tag);
		transaction.addToBackStack(tag);
		transaction.commitAllowingStateLoss();
	}

	private void handleContentViewChoise() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// Landscape layout only when width strictly exceeds height. A square display gets the
		// portrait layout.
		if (width > height) {
			setContentView(R.layout.activity_main_land);
		} else {
			setContentView(R.layout.activity_main);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.d(TAG, CLASS_NAME + ": onPAUSE");
		isAppOnPaused = true;

		// Only a built UI has listeners to remove. Each removal is wrapped so a failure is written
		// to FileLog and does not stop the rest.
		if (isUIReady) {
			demoHandler.stopUpdates();
			try {
				locationManager.removeUpdates(MainActivity.this);
				locationManager.removeNmeaListener(nmeaListener);
				locationManager.removeGpsStatusListener(gpsStatusListener);
				// Clearing the reference is what lets enableLocationManager register again on the
				// next resume.
				locationManager = null;
			} catch (Exception ex) {
				FileLog.writeExceptionToLog(getClass().getName(), ex);
			}

			try {
				sensorManager.unregisterListener(MainActivity.this);
			} catch (Exception e) {
				FileLog.writeExceptionToLog(getClass().getName(), e);
			}
		}
	}

	/**
	 * Pops the top back-stack entry, which showFragment created, and also removes the fragment in
	 * its own transaction. Failures are only logged.
	 */
	private void removeFragment(final Fragment fragment) {
		if (fragment != null) {
			try {
				getSupportFragmentManager().popBackStack();
				FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
				trans.remove(fragment);
				trans.commit();
			} catch (final Exception e) {
				Log.e(TAG, CLASS_NAME + ": removeFragment() error - " + e.getMessage());
			}
		}
	}

	/**
	 * Time to first fix in milliseconds, as reported by GpsStatus. It is -1 from onCreate until
	 * the first fix.
	 */
	public long timeToFirstFix;

	@Override
	public void onTabChanged(String tagId) {
		Log.e(TAG, CLASS_NAME + ": TabHost position - " + tabHost.getCurrentTab());
		updateTitle();
		final Fragment scaleFragment = getSupportFragmentManager().findFragmentByTag(SCALE_FRAGMENT_TAG);
		if (scaleFragment != null && scaleFragment.isAdded()) {
			removeFragment(scaleFragment);
		}

		final Fragment magneticScaleFragment = getSupportFragmentManager().findFragmentByTag(MAGNETIC_SCALE_TAG);
		if (magneticScaleFragment != null && magneticScaleFragment.isAdded()) {
			removeFragment(magneticScaleFragment);
		}

		// Switch page
		final int neededTabPosition = tabHost.getCurrentTab();
		final int virtualViewPagerPosition = viewPager.getCurrentItem();
		// The virtual position is reduced to a real page index so it can be compared with the tab
		// index.
		int realViewPagerPosition = virtualViewPagerPosition % ((CircularFragmentAdapter) fragmentAdapter).getRealCount();

		int correctedPagerPosition;
		// The pager steps one virtual position at a time toward the tab, in the direction of the
		// numeric comparison. Example with six real pages: at 504 (real 0) choosing tab 2 steps to
		// 505, then 506, and sets 506. At 509 (real 5) choosing tab 0 steps down to 504. When the
		// two indexes are equal the pager is not moved.
		if (neededTabPosition < realViewPagerPosition) {
			correctedPagerPosition = virtualViewPagerPosition;
			while (realViewPagerPosition != neededTabPosition) {
				--correctedPagerPosition;
				realViewPagerPosition = correctedPagerPosition % ((CircularFragmentAdapter) fragmentAdapter).getRealCount();
			}
			viewPager.setCurrentItem(correctedPagerPosition);
		} else if (neededTabPosition > realViewPagerPosition) {
			correctedPagerPosition = virtualViewPagerPosition;
			while (realViewPagerPosition != neededTabPosition) {
				++correctedPagerPosition;
				realViewPagerPosition = correctedPagerPosition % ((CircularFragmentAdapter) fragmentAdapter).getRealCount();
			}
			viewPager.setCurrentItem(correctedPagerPosition);
		}

		// Settings is never stored, so Back from settings always returns to a content tab.
		if (!tagId.equals(TAB_TAG_SETTINGS)) {
			savedTabTag = tagId;
		}

		// Set option labels
		if (tagId.equals(TAB_TAG_INFO)) {
			// A current page that is not a LanguageUpdater throws ClassCastException, which is
			// ignored.
			try {
				LanguageUpdater updater = (LanguageUpdater) getActiveFragment(viewPager, viewPager.getCurrentItem());
				updater.updateLanguage();
			} catch (ClassCastException e) {
			}
		}

		if (Preferences.getInstance().getDemoMode() == DemoMode.PLAYING_MODE) {
			// The players are cleared and registered again after each tab change, so playback
			// reaches the fragments that exist now.
			demoHandler.clearDemoPlayers();
			for (int i = 0; i != fragmentAdapter.getCount(); i++) {
				DemoPlayer player = getActiveFragment(viewPager, i);
				demoHandler.registerPlayer(player);
			}
		}
	}

	public void changeSettingsTabSelector(int iconId) {
		// Child 5 is the sixth indicator, the settings tab added last in defineTabs.
		tabHost.getTabWidget().getChildAt(5).findViewById(R.id.tabImage).setBackgroundResource(iconId);
	}

	public void updateTitle() {
		// Each tag sets its localized title. A tag that matches none of the six leaves the title
		// unchanged.
		String tabTag = tabHost.getCurrentTabTag();
		if (tabTag.equals(TAB_TAG_SIGNAL_QUALITY)) {
			if (!PRODUCTION_VERSION) {
				displayTitle.setText(localizer.getString("screen_snr") + " - TEST");
			} else {
				displayTitle.setText(localizer.getString("screen_snr"));
			}
		}

		if (tabTag.equals(TAB_TAG_SAT_POSITION)) {
			if (!PRODUCTION_VERSION) {
				displayTitle.setText(localizer.getString("screen_satellites") + " - TEST");
			} else {
				displayTitle.setText(localizer.getString("screen_satellites"));
			}
		}
		if (tabTag.equals(TAB_TAG_SPEEDOMETER)) {
			if (!PRODUCTION_VERSION) {
				displayTitle.setText(localizer.getString("screen_analog_speedomter") + " - TEST");
			} else {
				displayTitle.setText(localizer.getString("screen_analog_speedomter"));
			}
		}

		if (tabTag.equals(TAB_TAG_DIGITAL)) {
			if (!PRODUCTION_VERSION) {
				displayTitle.setText(localizer.getString("screen_digital_speedomter") + " - TEST");
			} else {
				displayTitle.setText(localizer.getString("screen_digital_speedomter"));
			}
		}

		if (tabTag.equals(TAB_TAG_INFO)) {
			if (!PRODUCTION_VERSION) {
				displayTitle.setText(localizer.getString("screen_information") + " - TEST");
			} else {
				displayTitle.setText(localizer.getString("screen_information"));
			}
		}

		if (tabTag.equals(TAB_TAG_SETTINGS)) {
			if (!PRODUCTION_VERSION) {
				displayTitle.setText(localizer.getString("screen_settings") + " - TEST");
			} else {
				displayTitle.setText(localizer.getString("screen_settings"));
			}
		}
	}

	@Override
	public void onBackPressed() {

		// Before the tabs exist, Back behaves normally.
		if (tabHost == null) {
			super.onBackPressed();
		} else if (tabHost.getCurrentTabTag().equals(TAB_TAG_SETTINGS)) {
			final Fragment scaleFragment = getSupportFragmentManager().findFragmentByTag(SCALE_FRAGMENT_TAG);
			final Fragment magneticScaleFragment = getSupportFragmentManager().findFragmentByTag(MAGNETIC_SCALE_TAG);
			// On the settings tab, Back closes an added scale overlay by popping the back stack.
			// If an overlay exists but is not added, nothing happens. Without any overlay, Back
			// returns to the last content tab instead of leaving.
			if (scaleFragment != null) {
				if (scaleFragment.isAdded()) {
					Log.d(TAG, "Back logic: close scaleFragmnt");
					super.onBackPressed();
				}
			} else if (magneticScaleFragment != null) {
				if (magneticScaleFragment.isAdded()) {
					Log.d(TAG, "Back logic: close magneticScaleFragment");
					super.onBackPressed();
				}
			} else {
				Log.d(TAG, "Back logic: return to saved tab");
				tabHost.setCurrentTabByTag(savedTabTag);
			}
		} else {
			// From any content tab, Back leaves the app.
			Log.d(TAG, "Back logic: app exit");
			super.onBackPressed();
			finish();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Example with six real pages: position 506 gives 506 % 6 = 2, the third tab. Selecting a
		// different tab triggers onTabChanged, which then finds the pager already on a matching
		// page.
		int tabPosition = position % ((CircularFragmentAdapter) fragmentAdapter).getRealCount();
		tabHost.setCurrentTab(tabPosition);
	}

	@Override
	public void onLocationChanged(Location location) {
		// During playback the fragments get only recorded data, so live fixes are withheld from
		// them.
		if (Preferences.getInstance().getDemoMode() != DemoMode.PLAYING_MODE) {
			LocationObserver locationObserver = getActiveFragment(viewPager, viewPager.getCurrentItem());
			if (locationObserver != null) {
				locationObserver.updateLocation(location);
			}
		}

		// A fix is recorded only when demoHandler reports that a location update is due.
		if (Preferences.getInstance().getDemoMode() == DemoMode.WRITING_MODE && demoHandler.isLocationUpdateAvailable()) {

			demoHandler.updateLocation(location);
		}
	}

	@Override
	public void onProviderDisabled(String arg0) {
		// The GPS-required dialog is skipped while the EULA is still pending or the activity is
		// paused. A failed show is logged and tried once more, and a second failure is ignored.
		if (!Preferences.getInstance().isEULAVisibled() && !isAppOnPaused) {
			try {
				showDialogFragment(DIALOG_GPS_REQUIRED);
			} catch (Exception e) {
				FileLog.writeToLog(CLASS_NAME, ": onProviderDisabled error. " + e);
				try {
					showDialogFragment(DIALOG_GPS_REQUIRED);
				} catch (Exception e2) {
				}
			}
		}
	}

	@Override
	public void onProviderEnabled(String arg0) {
		GPSRequiredDialog fragment = (GPSRequiredDialog) getSupportFragmentManager().findFragmentByTag(DIALOG_GPS_REQUIRED);
		if (fragment != null && fragment.isAdded()) {
			// The closing reason is set before removal, so the dialog can tell that GPS was
			// enabled.
			fragment.setCloserEvent(GPSRequiredDialog.GPS_ENABLED);
			removeFragment(fragment);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// During playback, live sensor events are kept from the fragments.
		if (Preferences.getInstance().getDemoMode() != DemoMode.PLAYING_MODE) {
			SensorObserver sensorObserver = getActiveFragment(viewPager, viewPager.getCurrentItem());
			if (sensorObserver != null) {
				sensorObserver.updateSensor(event);
			}
		}
		if (Preferences.getInstance().getDemoMode() == DemoMode.WRITING_MODE) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// clone keeps a copy that does not depend on the event's own array.
				accelerometerArray = event.values.clone();
			}

			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				magneticArray = event.values.clone();
			}

			if (accelerometerArray != null && magneticArray != null) {

				// The azimuth is truncated to an int and wrapped into 0 to 360. Example: -30.7
				// becomes -30, then 330.
				double azimuth = azimuthUtil.getAzimuth(accelerometerArray, magneticArray);
				int screenOrientationAngle = (int) azimuth;
				if (screenOrientationAngle < 0) {
					screenOrientationAngle += 360;
				} else if (screenOrientationAngle > 360) {
					screenOrientationAngle -= 360;
				}

				// @ screen orientation react start--->>>
				int screenRotation = 0;
				try {
					screenRotation = this.getWindowManager().getDefaultDisplay().getRotation();
				} catch (NullPointerException e) {
				}
				switch (screenRotation) { // values are Surface.ROTATION_90 (1) and Surface.ROTATION_270 (3)
				// Example: 330 with rotation 1 gives 240. With rotation 3 it gives 420, wrapped to
				// 60. Rotation 0 or 2 leaves the angle as is.
				case 1:
					screenOrientationAngle = screenOrientationAngle - 90;
					if (screenOrientationAngle < 0) {
						screenOrientationAngle += 360;
					}
					break;
				case 3:
					screenOrientationAngle = screenOrientationAngle + 90;
					if (screenOrientationAngle > 360) {
						screenOrientationAngle -= 360;
					}
					break;
				}

				// The angle is recorded only when demoHandler reports that a sensor update is due.
				if (demoHandler.isSensorUpdateAvailable()) {
					demoHandler.updateSensor(screenOrientationAngle);
				}

			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void enableLocationManager() {
		// Registration runs only when no manager is held, so calls from both onActivityResult and
		// onResume register once per pause cycle.
		if (locationManager == null) {
			try {
				locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				// A minimum time of 0 and a minimum distance of 0 request every GPS fix the
				// provider delivers.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
				locationManager.addNmeaListener(nmeaListener);
				locationManager.addGpsStatusListener(gpsStatusListener);
			} catch (Exception ex) {
				FileLog.writeExceptionToLog(getClass().getName(), ex);
			}
		}
	}

	private void enableSensorManager() {
		try {
			// Called on each resume after the UI is ready. The light sensor is registered only
			// when the device has one.
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
			sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
			sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);

			if (lightSensor != null) {
				sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception ex) {
			FileLog.writeExceptionToLog(getClass().getName(), ex);
		}
	}

	/**
	 * Rebuilds the tag that FragmentPagerAdapter gives its fragments, using the position as the
	 * item id. For example, pager id 42 and position 506 give "android:switcher:42:506". It
	 * returns null when no fragment has that tag.
	 */
	public BaseFragment getActiveFragment(ViewPager container, int position) {
		String name = makeFragmentName(container.getId(), position);
		return (BaseFragment) getSupportFragmentManager().findFragmentByTag(name);
	}

	private static String makeFragmentName(int viewId, int index) {
		return "android:switcher:" + viewId + ":" + index;
	}

	private void defineTabs() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup is required before adding tabs to a TabHost found by id.
		tabHost.setup();
		tabHost.setOnTabChangedListener(this);
		LayoutInflater inflater = LayoutInflater.from(this);

		// 1. Signal Quality tab
		View view = getTabIndicator(inflater, R.drawable.tab_signal_quality_selector);
		// Every tab shares the tabcontent container as its content, because the pager supplies the
		// pages. The order of addTab fixes the indexes 0 to 5 that onTabChanged and
		// changeSettingsTabSelector rely on.
		tabHost.addTab(tabHost.newTabSpec(TAB_TAG_SIGNAL_QUALITY).setIndicator(view).setContent(android.R.id.tabcontent));

		// 2. Satellites position tab
		view = getTabIndicator(inflater, R.drawable.tab_sat_position_selector);
		tabHost.addTab(tabHost.newTabSpec(TAB_TAG_SAT_POSITION).setIndicator(view).setContent(android.R.id.tabcontent));

		// 3. Analog speedometer tab
		view = getTabIndicator(inflater, R.drawable.tab_speedometer_selector);
		tabHost.addTab(tabHost.newTabSpec(TAB_TAG_SPEEDOMETER).setIndicator(view).setContent(android.R.id.tabcontent));

		// 4. Digital speedometer tab
		view = getTabIndicator(inflater, R.drawable.tab_digit_selector);
		tabHost.addTab(tabHost.newTabSpec(TAB_TAG_DIGITAL).setIndicator(view).setContent(android.R.id.tabcontent));

		// 5. Info tab
		view = getTabIndicator(inflater, R.drawable.tab_info_selector);
		tabHost.addTab(tabHost.newTabSpec(TAB_TAG_INFO).setIndicator(view).setContent(android.R.id.tabcontent));

		// 6. Settings tab
		view = getTabIndicator(inflater, R.drawable.tab_settings_selector);
		tabHost.addTab(tabHost.newTabSpec(TAB_TAG_SETTINGS).setIndicator(view).setContent(android.R.id.tabcontent));

		// The saved tag is applied only after all six tabs exist, so it can be found.
		if (savedTabTagForRestore != null) {
			tabHost.setCurrentTabByTag(savedTabTagForRestore);
		}
	}

	private View getTabIndicator(LayoutInflater inflater, int iconId) {
		// Inflated without a parent, because TabHost attaches the indicator itself.
		View view = inflater.inflate(R.layout.tab_indicator, null);
		ImageView image = (ImageView) view.findViewById(R.id.tabImage);
		image.setBackgroundResource(iconId);
		return view;
	}

	// ---------------------------------------------------------------------------------\

	public boolean startRecording(boolean createNewFile) {
		// Returns false when external storage is not mounted (a toast is shown) or when opening
		// the storage or starting the recorder throws.
		boolean result = true;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			try {
				Storable storage = new XMLStorage(createNewFile);
				demoHandler.startRecord(storage);
			} catch (Exception e) {
				result = false;
			}
		} else {
			Toast.makeText(this, "Warning: External storage is not available now. Recording mode disabled.", Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}

	public boolean startPlaying(int index) {
		// true means only that the starter task was launched. Playback itself starts later, in
		// DemoStarterTask.onPostExecute. A missing demo file or unmounted storage shows a toast
		// and returns false.
		boolean result = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			boolean isDemoFileExist = false;
			try {
				File demoFile = new File(XMLStorage.DEMO_PATH + XMLStorage.DEMO_FILENAME);
				isDemoFileExist = demoFile.exists();
			} catch (Exception e) {
			}
			if (!isDemoFileExist) {
				Toast.makeText(this, "Warning: Demo data not exist.", Toast.LENGTH_LONG).show();
			} else {
				try {
					new DemoStarterTask(this).execute(index);
					result = true;
				} catch (Exception e) {
				}
			}
		} else {
			Toast.makeText(this, "Warning: External storage is not available now. Playing mode disabled.", Toast.LENGTH_LONG).show();
		}
		return result;
	}

	public void stopUpdates() {
		demoHandler.stopUpdates();
	}

	// -----------------STAND ALONE--------------->
	public static boolean isStandAlone(Context c) {
		// Returns true when the package de.talrovik.android.inviu is not installed, which means
		// this app runs on its own.
		boolean isStandAlone = false;
		try {
			c.getPackageManager().getApplicationInfo("de.talrovik.android.inviu", 0);
		} catch (PackageManager.NameNotFoundException e) {
			isStandAlone = true;
		}
		return isStandAlone;
	}

	// ----- BUG REPORT ISSUE -------------------------
	private void checkIntentExtendedData(Intent intent) {
		// extras is final so the dialog's click handler can read the report. The error-reporting
		// preference decides: "Always" sends at once, "Ask" shows a send-or-skip dialog, and any
		// other value shows a never-send notice.
		final Bundle extras = intent.getExtras();
		if (extras != null && extras.getString("bugReport") != null) {
			if (Preferences.getInstance().getErrorReportingMethod().equals("Always")) {
				Toast.makeText(this, localizer.getString("bugreport_dialogheader"), Toast.LENGTH_LONG).show();
				CustomExceptionHandler.sendEmail(extras.getString("bugReport"), MainActivity.this);
			} else if (Preferences.getInstance().getErrorReportingMethod().equals("Ask")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(localizer.getString("bugreport_dialogheader")).setMessage(localizer.getString("options_bugreport_question"))
						.setPositiveButton(localizer.getString("options_bugreport_send"), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								CustomExceptionHandler.sendEmail(extras.getString("bugReport"), MainActivity.this);
							}
						}).setNegativeButton(localizer.getString("options_bugreport_dontsend"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(localizer.getString("bugreport_dialogheader")).setMessage(localizer.getString("options_bugreport_neversend"))
						.setPositiveButton(localizer.getString("options_bugreport_ok"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// This switches on resultCode, not requestCode. LOADING_COMPLETE means the resource loader
		// finished, RESULT_CANCELED (Back on the EULA) closes the app, and 1 (Confirm) starts
		// resource loading and stops the EULA from being shown again.
		switch (resultCode) {
		case ExtendedResourceService.LOADING_COMPLETE:
			Log.d(TAG, "ALL RESOURCES LOADED");
			// The order matters. The UI is built before the listeners start feeding its fragments,
			// and isUIReady becomes true last.
			progressDialog.dismiss();
			initUI();
			enableLocationManager();
			enableSensorManager();
			// Change locale
			Locale locale = new Locale(Preferences.getInstance().getLanguage());
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			isUIReady = true;
			break;
		case RESULT_CANCELED:
			finish();
			break;
		case 1:
			// Same loading start as in onCreate. Turning the EULA flag off keeps it from being
			// shown on later launches.
			progressDialog.show();
			PendingIntent intent = createPendingResult(MainActivity.TASK_UPDATE, new Intent(), 0);
			String languageCodes = "language_codes";
			String languageNames = "language_names";
			String languageUrls = "language_urls";
			ExtendedResourceService.startResourceLoading(getApplicationContext(), intent, languageCodes, languageNames, languageUrls, "res.zip", Preferences
					.getInstance().getLanguage());
			isUIReady = false;
			Preferences.getInstance().setEULAVisibility(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void updatedSunriseSunset(Date sunriseToday, Date sunriseTomorrow, Date sunsetToday, Date sunsetTomorrow) {
		// The times are only stored here. The GPS status listener sends them with the phone data
		// while recording.
		this.sunriseToday = sunriseToday;
		this.sunriseTomorrow = sunriseTomorrow;
		this.sunsetToday = sunsetToday;
		this.sunsetTomorrow = sunsetTomorrow;
	}
}
