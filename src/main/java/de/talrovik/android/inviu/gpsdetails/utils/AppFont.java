/*
 * Loads font files from the fonts/ asset folder and caches each Typeface by file name, and maps a
 * font name to its position in a fixed list.
 */
package de.talrovik.android.inviu.gpsdetails.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AppFont {
	
	public static final String DEFAULT = "default";
	public static final String AVGARDM = "avgardm.ttf";
	public static final String BAUHAUSB = "bauhausb.ttf";
	public static final String CALLIOPE_MVB_BOLD = "calliope_mvb_bold.ttf";
	public static final String FUTURAMI = "futurami.ttf";
	public static final String GAMECUBEN_DUAL_SET = "gamecuben_dual_set.ttf";
	public static final String AGARAMOND_SEMIBOLD = "agaramond_semibold.otf";
	public static final String HANDGOTN = "handgotn.ttf";
	public static final String IMPACT = "impact.ttf";
	public static final String LCD_PLAIN = "lcd_plain.ttf";
	
	/**
	 * Shared across threads; get holds its lock around the check and the insert, so each font file
	 * is loaded only once.
	 */
	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();
	
	public static Typeface get(Context c, String name) {
		synchronized(cache) {
			if(!cache.containsKey(name)) {
				Typeface t = Typeface.createFromAsset(c.getAssets(), "fonts/" + name);
				cache.put(name, t);
			}
			return cache.get(name);
		}
	}
	
	/**
	 * The index follows the order of the list below, so IMPACT gives 8 and an unknown name gives
	 * -1.
	 */
	public static int getFontIndex(Context context, String fontType) {
		List<String> fonts = new ArrayList<String>();
		fonts.add(DEFAULT);
		fonts.add(AVGARDM);
		fonts.add(BAUHAUSB);
		fonts.add(CALLIOPE_MVB_BOLD);
		fonts.add(FUTURAMI);
		fonts.add(GAMECUBEN_DUAL_SET);
		fonts.add(AGARAMOND_SEMIBOLD);
		fonts.add(HANDGOTN);
		fonts.add(IMPACT);
		fonts.add(LCD_PLAIN);
		
		return fonts.indexOf(fontType);
	}
}
