package de.talrovik.android.inviu.gpsdetails.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * This is wrapper of FragmentPagerAdapter, which provides
 * infinite circular rotation through its fragments.
 */
public class CircularFragmentAdapter extends FragmentPagerAdapter {
	
	/**
	 * Adapter size.
	 */
	private static final int ADAPTER_SIZE = 1000;
	
	/** The decorable adapter. */
	private FragmentPagerAdapter decorableAdapter;
	
	/** The virtual position. */
	private int virtualPosition;

	/**
	 * Instantiates a new circular fragment adapter.
	 *
	 * @param fm the fm
	 * @param adapter the adapter
	 */
	public CircularFragmentAdapter(FragmentManager fm, FragmentPagerAdapter adapter) 
	{
		// The wrapped adapter supplies the real pages; this one only maps positions onto them.
		super(fm);
		decorableAdapter = adapter;
	}

	/**
	 * Gets the item.
	 *
	 * @param position raw position in the circularly expanded item list
	 * @return the decorable adapter's item at the raw position
	 */
	@Override
	public Fragment getItem(int position) 
	{
		// Maps e.g. raw position 13 with 6 real pages to page 1; an empty wrapped adapter divides
		// by zero.
		virtualPosition = position % decorableAdapter.getCount();
		return decorableAdapter.getItem(virtualPosition);
	}

	/**
	 * Gets the count.
	 *
	 * @return the count
	 */
	@Override
	public int getCount()
	{
		// A fixed large count gives the effect of endless swiping; positions beyond 999 are never
		// reached.
		return ADAPTER_SIZE;
	}
	
	/**
	 * Gets the real count.
	 *
	 * @return the real count
	 */
	public int getRealCount()
	{
		return decorableAdapter.getCount();
	}
	
	/**
	 * Gets the position.
	 *
	 * @return position of an item in original (non-expanded) list
	 */
	public int getPosition() 
	{
		// Reflects the last getItem call, which the pager may make for a neighbouring page, not
		// the one shown.
		return virtualPosition;
	}
	
}
