/*
 * Shows localized help. On creation it builds a localizer that uses the language from Preferences,
 * joins the header, nine help sections and the footer into one HTML string, and loads that into
 * the WebView. Any failure while loading strings or content is only logged, which leaves the
 * WebView empty.
 */
package de.talrovik.android.inviu.gpsdetails;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.library.resources.locale.Localizer;

/**
 * The Class HelpActivity.
 */
public class HelpActivity extends Activity
{

	/** The localizer. */
	private Localizer localizer;
	
	/** The web view. */
	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.help2);
		webView = (WebView) findViewById(R.id.webView);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	    
	    // The locale provider returns the language stored in Preferences, so help follows the
	    // app's own language setting.
	    localizer = new Localizer(this, "resources");        
    	localizer.setLocaleProvider(new Localizer.LocaleProvider() {
            @Override
            public String getLocale() {              
                return Preferences.getInstance().getLanguage();
            }
        });
	    
		try
        {
			String helpHeader = localizer.getString("help_header");
			String helpText1 = localizer.getString("help_text_1");
			String helpText2 = localizer.getString("help_text_2");
			String helpText3 = localizer.getString("help_text_3");
			String helpText4 = localizer.getString("help_text_4");
			String helpText5 = localizer.getString("help_text_5");
			String helpText6 = localizer.getString("help_text_6");
			String helpText7 = localizer.getString("help_text_7");
			String helpText8 = localizer.getString("help_text_8");
			String helpText9 = localizer.getString("help_text_9");
			String helpFooter = localizer.getString("help_text_footer");
	        // The sections are joined in this exact order, header first and footer last, so each
	        // resource string must be a valid piece of one HTML page.
	        String htmlTextToDisplay = helpHeader + helpText1 + helpText2 + helpText3 + helpText4 + 
	        								helpText5 + helpText6 + helpText7 + helpText8 + helpText9 + helpFooter;
	      
	        // The base URL is empty and there is no history URL. The content is rendered as
	        // text/html from the string itself.
	        webView.loadDataWithBaseURL("", htmlTextToDisplay, "text/html", "utf8", null);
        }		    
		catch (Exception ex)
        {
			// An exception without a message is swallowed without any log entry.
			if (ex != null && ex.getMessage() != null)
				Log.e(this.getClass().getSimpleName(), ex.getMessage());
        }
	}
}
