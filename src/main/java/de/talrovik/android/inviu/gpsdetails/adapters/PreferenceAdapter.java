/*
 * Feeds a list of settings rows from an in-memory list filled through addPreference and emptied by
 * clear. getView chooses a layout by the row's type: a header for categories, a row with a
 * checkbox image for checkable items, and a title-and-summary row for simple items. It then fills
 * in the title, plus the summary or check image where the layout has them. Row ids are simply
 * positions.
 */
package de.talrovik.android.inviu.gpsdetails.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.preferences.BasePreference;
import de.talrovik.android.inviu.gpsdetails.preferences.Category;
import de.talrovik.android.inviu.gpsdetails.preferences.CheckablePreference;
import de.talrovik.android.inviu.gpsdetails.preferences.SimplePreference;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class PreferenceAdapter.
 */
public class PreferenceAdapter extends BaseAdapter {


    /** The preferences. */
    private List<BasePreference> preferences;
    
    /**
     * The inflater.
     */
    private LayoutInflater inflater;

    /**
     * Instantiates a new preference adapter.
     *
     * @param context the context
     */
    public PreferenceAdapter(Context context) {
    	inflater = LayoutInflater.from(context);
    	// The list starts empty, so getCount is 0 until addPreference is called.
    	preferences = new ArrayList<BasePreference>();
    }

    /**
     * Gets the count.
     *
     * @return the count
     */
    @Override
    public int getCount() {
        return preferences.size();
    }

    /**
     * Gets the item.
     *
     * @param pos the pos
     * @return the item
     */
    @Override
    public BasePreference getItem(int pos) {
        return preferences.get(pos);
    }

    /**
     * Gets the item id.
     *
     * @param pos the pos
     * @return the item id
     */
    @Override
    public long getItemId(int pos) {
        // The id is the position itself, so ids change when the list is cleared and refilled.
        return pos;
    }


    /* (non-Javadoc)
     * @see android.widget.BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Every call inflates a new view and ignores the recycled view that is passed in. The
        // holder is stored as the tag but is not read back.
        ViewHolder holder = new ViewHolder();
     
        // The type checks run in this order, so an item that matches more than one type gets the
        // first matching layout.
        if (preferences.get(position) instanceof Category)
        {
        	v = inflater.inflate(R.layout.list_header_preference, parent, false);
        	holder.title = (TextView) v.findViewById(R.id.tvTitle);
        	holder.summary = null;
        	holder.isChecked = null;
        	// Clearing the click listener keeps category headers from acting as clickable
        	// settings.
        	v.setOnClickListener(null);
        }
        else if (preferences.get(position) instanceof CheckablePreference)
        {
        	v = inflater.inflate(R.layout.list_item_checkbox_preference, parent, false);
        	holder.title = (TextView) v.findViewById(R.id.tvTitle);
    		holder.summary	= (TextView) v.findViewById(R.id.tvSummary);
    		holder.isChecked	= (ImageView) v.findViewById(R.id.chbKeepScreen);     		
        }
        else if (preferences.get(position) instanceof SimplePreference)
        {
        	v = inflater.inflate(R.layout.list_item_preference, parent, false);
        	holder.title = (TextView) v.findViewById(R.id.tvTitle);
    		holder.summary	= (TextView) v.findViewById(R.id.tvSummary);
    		holder.isChecked	= null;
        }        
      
		v.setTag(holder);

		BasePreference preference = preferences.get(position);
		holder.title.setText(preference.getTitle());
		
        if (preference instanceof CheckablePreference)
        {
            // The holder fields are null for parts a layout lacks, so each field is checked before
            // use.
            if (holder.summary != null)
            	holder.summary.setText(((CheckablePreference)preference).getSummary());
            
            if (holder.isChecked != null)
            	if (((CheckablePreference)preference).isChecked())            	
            		holder.isChecked.setImageResource(R.drawable.icon_custom_checkbox_on);
            	else
            		holder.isChecked.setImageResource(R.drawable.icon_custom_checkbox_off);
        }
        else if (preference instanceof SimplePreference)
        {
            if (holder.summary != null)
            	holder.summary.setText(((SimplePreference)preference).getSummary());
        }


        return v;
    }
    
    /**
     * Adds the preference.
     *
     * @param pref the pref
     */
    public void addPreference(BasePreference pref)
    {
    	// Adding does not notify the list itself, so the view changes only after
    	// notifyDataSetChanged is called.
    	preferences.add(pref);
    }
    
    /**
     * Clears list of preferences.
     */
    public void clear()
    {
    	preferences.clear();
    }

    /**
     * The Class ViewHolder.
     */
    private static class ViewHolder {
        
        /** The title. */
        TextView title;
        
        /** The summary. */
        TextView summary;
        
        /** The is checked. */
        ImageView isChecked;
    }

}
