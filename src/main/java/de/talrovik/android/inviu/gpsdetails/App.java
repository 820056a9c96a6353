package de.talrovik.android.inviu.gpsdetails;

import android.app.Application;

/**
 * The application; it keeps its instance so that Preferences can open its SharedPreferences
 * without a context being handed in.
 */
public class App extends Application {

	private static App instance;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity, service or receiver is created, so they
		// find the instance set.
		instance = this;
	}
}
