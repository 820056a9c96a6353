package de.talrovik.android.inviu.gpsdetails.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host stand-in: Robolectric's own TabHost shadow keeps the tabs in a list and never puts their
 * indicators into the TabWidget, so the tab bar stays empty. A phone runs TabHost's real code;
 * these empty shadows take the place of Robolectric's and let it run here too.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

	/** Lets TabHost.TabSpec's real code keep the indicator and content. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpecShadow {
	}
}
