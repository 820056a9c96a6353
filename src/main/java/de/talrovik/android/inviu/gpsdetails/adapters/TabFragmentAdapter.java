/*
 * Supplies a fixed list of six pages to a state-saving pager. The constructor builds one instance
 * of each fragment in tab order: SNR quality, satellite positions, analog speedometer, digital
 * speedometer, info and settings. getItem then returns those same stored instances by index, so a
 * page's position is its place in that list. The class is marked deprecated.
 */
package de.talrovik.android.inviu.gpsdetails.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import de.talrovik.android.inviu.gpsdetails.fragments.AnalogSpeedometerFragment;
import de.talrovik.android.inviu.gpsdetails.fragments.BaseFragment;
import de.talrovik.android.inviu.gpsdetails.fragments.DigitalSpeedometerFragment;
import de.talrovik.android.inviu.gpsdetails.fragments.InfoFragment;
import de.talrovik.android.inviu.gpsdetails.fragments.SNRQualityFragment;
import de.talrovik.android.inviu.gpsdetails.fragments.SatellitesPositionFragment;
import de.talrovik.android.inviu.gpsdetails.fragments.SettingsFragment;

import java.util.ArrayList;

/**
 * The Class TabFragmentAdapter.
 */
@Deprecated
public class TabFragmentAdapter extends FragmentStatePagerAdapter {   

    /**
     * List of fragments.
     */   
    private ArrayList<BaseFragment> fragments;
    
    /**
     * Instantiates a new tab fragment adapter.
     *
     * @param fm the fragment manager
     */
    public TabFragmentAdapter(final Context ctx, FragmentManager fm) {        
    	super(fm);
        fragments = new ArrayList<BaseFragment>();
		// initFragments must run before getItem or getCount is used, since both read the list it
		// fills.
		initFragments();
	}

    /**
     * Gets the fragment item.
     *
     * @param pos the position
     * @return the item position
     */
	@Override
    public BaseFragment getItem(int pos) {
        // The same stored instance is returned every time, and a position outside 0 to 5 throws
        // IndexOutOfBoundsException.
        return fragments.get(pos);
    }        

    /**
     * Gets the count.
     *
     * @return the count
     */
    @Override
    public int getCount() {
        return fragments.size();
    }        
       
    /**
     * Inits the fragments.
     */
    private void initFragments()
    {
    	// The list is cleared first so that calling this again does not add a second set of six.
    	if (fragments.size() != 0)
    		fragments.clear();
	    	       
        BaseFragment fragment = new SNRQualityFragment();        
        fragments.add(fragment);
                
        fragment = new SatellitesPositionFragment();
        fragments.add(fragment);
        
        fragment = new AnalogSpeedometerFragment();
        fragments.add(fragment);
        
        fragment = new DigitalSpeedometerFragment();
        fragments.add(fragment);        
        
        fragment = new InfoFragment();
        fragments.add(fragment);
        
        fragment = new SettingsFragment();
        fragments.add(fragment);
    }
}
