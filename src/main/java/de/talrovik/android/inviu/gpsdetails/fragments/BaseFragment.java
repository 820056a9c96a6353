/*
 * Provides shared state for the app's data fragments, which receive location, sensor and demo
 * callbacks. onCreate builds locale-aware date and time formats from the language preference and
 * takes the activity's localizer, or builds a fallback one. The hosting activity is cast to
 * MainActivity in onCreate and onActivityCreated, so these fragments need that host. Subclasses
 * call getContentId to choose the portrait or landscape layout, and updateTimeFormat to follow the
 * 12/24-hour setting.
 */
package de.talrovik.android.inviu.gpsdetails.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

import de.talrovik.android.inviu.gpsdetails.MainActivity;
import de.talrovik.android.inviu.gpsdetails.demo.DemoPlayer;
import de.talrovik.android.inviu.gpsdetails.interfaces.LocationObserver;
import de.talrovik.android.inviu.gpsdetails.interfaces.SensorObserver;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.library.resources.locale.Localizer;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Base abstract class that provides common functionality
 *
 */
public abstract class BaseFragment extends Fragment 
	implements LocationObserver, SensorObserver, DemoPlayer {

	protected static final String TAG = "My";
    protected final static String DATE_FORMAT_DOT = "dd.MM.yyyy";
    protected final static String DATE_FORMAT_SLASH = "dd/MM/yyyy";
    protected final static String TIME_FORMAT_12_HOURS = "hh:mm:ss";
    protected final static String TIME_FORMAT_24_HOURS = "HH:mm:ss";

    /**
     * Null until onActivityCreated has run, so subclasses may use it from onResume but not during
     * onCreate or onCreateView.
     */
    protected MainActivity activity;
    protected int fragmentLayoutId;
    protected SimpleDateFormat dateFormat;
    protected SimpleDateFormat timeFormat;
    protected Localizer localizer;

    /**
     * {@inheritDoc}
     * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Get activity
        activity = (MainActivity)getActivity();
    }

    /**
     * {@inheritDoc}
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	String language = Preferences.getInstance().getLanguage();
    	// Existing formats are kept, so a second onCreate on the same instance does not pick up a
    	// language change. updateTimeFormat rebuilds the time format.
    	if (dateFormat == null) {
    		dateFormat = new SimpleDateFormat(DATE_FORMAT_SLASH, new Locale(language));
    	}
    	if (timeFormat == null) {
            timeFormat = new SimpleDateFormat(TIME_FORMAT_24_HOURS, new Locale(language));
    	} 
    		
    	// localizer is create in Main activity
    	// but we also set it here for preventing NullPointerException in fragments
        localizer = ((MainActivity)getActivity()).localizer;
        // The activity's localizer may not be set yet when the fragment is created. A local one is
        // then built so that getString calls in subclasses have an object to use.
        if (localizer == null) {
    		localizer = new Localizer(getActivity(), "resources");
    		
    		// Provide custom way to obtain current application locale 
    		localizer.setLocaleProvider(new Localizer.LocaleProvider() {
    			// Get language from Preferences
    			public String getLocale() {
    				// Asked each time, so a language change in preferences applies to later
    				// lookups without rebuilding the localizer.
    				return Preferences.getInstance().getLanguage();
    			}
    		});
    	} 
    }
    
    /**
     * Get id of layout for current orientation
     */
    protected int getContentId(int idLayoutPortrait, int idLayoutLandscape) {
    	int resultId;
    	Resources res = getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();

    	// A square screen counts as portrait. For example, 1080×1920 gives portrait and 1920×1080
    	// gives landscape.
    	if (metrics.widthPixels <= metrics.heightPixels) {
    		resultId = idLayoutPortrait;
    	} else {
    		resultId = idLayoutLandscape;
    	} 
    	return resultId;
    }
    
    /**
     * Replaces timeFormat using the current language and the 12/24-hour preference. Callers must
     * invoke it after the preference changes.
     */
    protected void updateTimeFormat() {
		String language = Preferences.getInstance().getLanguage();
        Preferences.TimeFormat currentTimeFormat = Preferences.getInstance().getTimeFormat();
        if (currentTimeFormat == Preferences.TimeFormat.HOURS_24) {
        	timeFormat = new SimpleDateFormat(TIME_FORMAT_24_HOURS, new Locale(language));
        } else {
        	timeFormat = new SimpleDateFormat(TIME_FORMAT_12_HOURS, new Locale(language));
        }
    }
}
