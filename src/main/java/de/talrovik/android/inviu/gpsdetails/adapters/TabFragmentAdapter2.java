/*
 * Creates the six pages for the tab bar on demand by position. getItem makes a new fragment
 * through each class's newInstance factory, and getCount reports a constant count that must stay
 * in step with the branches.
 */
package de.talrovik.android.inviu.gpsdetails.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.talrovik.android.inviu.gpsdetails.fragments.AnalogSpeedometerFragment;
import de.talrovik.android.inviu.gpsdetails.fragments.DigitalSpeedometerFragment;
import de.talrovik.android.inviu.gpsdetails.fragments.InfoFragment;
import de.talrovik.android.inviu.gpsdetails.fragments.SNRQualityFragment;
import de.talrovik.android.inviu.gpsdetails.fragments.SatellitesPositionFragment;
import de.talrovik.android.inviu.gpsdetails.fragments.SettingsFragment;

/**
 * The Class TabFragmentAdapter2.
 */
public class TabFragmentAdapter2 extends FragmentPagerAdapter {	

		/** The number of fragments in the TabBar. */
		private static final int ITEM_COUNT = 6;

		/**
		 * Instantiates a new tab fragment adapter2.
		 *
		 * @param fm the fm
		 */
		public TabFragmentAdapter2(FragmentManager fm) {
			super(fm);
		}

		/* (non-Javadoc)
		 * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment f;
	        if (position == 0){
	            // A new fragment is created on each call. FragmentPagerAdapter asks for one only
	            // when it has no fragment stored for that position.
	            f = SNRQualityFragment.newInstance();
	        } else if (position == 1){
	            f = SatellitesPositionFragment.newInstance();
	        } else if (position == 2){
	            f = AnalogSpeedometerFragment.newInstance();
	        } else if (position == 3){
	            f = DigitalSpeedometerFragment.newInstance();
	        } else if (position == 4){
	            f = InfoFragment.newInstance();
	        } else if (position == 5){
	            f = SettingsFragment.newInstance();
	        } else {
	            // unknown position
	            f = null;
	        }
	        return f;
		}

		/* (non-Javadoc)
		 * @see android.support.v4.view.PagerAdapter#getCount()
		 */
		@Override
		public int getCount() {			
			// Adding or removing a page requires changing both ITEM_COUNT and the branches in
			// getItem.
			return ITEM_COUNT;
		}
}
