/*
 * Reports crashes. The constructor keeps the context and sets up a shared static localizer whose
 * language comes from Preferences. uncaughtException logs the throwable, turns its stack trace
 * into text, and then either sends the trace back to MainActivity or mails a report at once,
 * before the process ends. sendEmail calls createReport, which combines device data, the app
 * version and the preference dump. In non-production builds it also attaches a zip of the numbered
 * log files. sendEmail and createReport use the static localizer, so a handler must have been
 * constructed before either is used.
 */
package de.talrovik.android.inviu.gpsdetails;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.inviu.gpsdetails.utils.FileLog;
import de.talrovik.android.library.resources.locale.Localizer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The Class CustomExceptionHandler.
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {


	public static final String PARAM_BUG_REPORT = "bugReport";

	/** The context. */
	public Context context;
	
	/** The localizer. */
	private static Localizer localizer;
	
	/**
	 * Instantiates a new custom exception handler.
	 *
	 * @param context the context
	 */
	public CustomExceptionHandler(Context context) {
		this.context = context;		
		// The localizer is static, so each new handler replaces the one that sendEmail and
		// createReport read for every caller.
		localizer = new Localizer(context, "resources");        
       	localizer.setLocaleProvider(new Localizer.LocaleProvider() {
            @Override
            public String getLocale() {              
                return Preferences.getInstance().getLanguage();
            }
        });  
	}	
		
	/* (non-Javadoc)
	 * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
	 */
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		FileLog.writeExceptionToLog("", e);
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		// Printing into a StringWriter captures the full trace, including causes, as one string
		// for the intent extra or the email body.
		e.printStackTrace(printWriter);
		String stacktrace = result.toString();
		printWriter.close();
		
		// Any setting other than exactly "Always" sends the trace to MainActivity under
		// PARAM_BUG_REPORT. "Always" mails the report directly.
		if (!Preferences.getInstance().getErrorReportingMethod().equals("Always"))
		{			
			Intent intent = new Intent(this.context, MainActivity.class);
			intent.putExtra(PARAM_BUG_REPORT, stacktrace);
			// NEW_TASK is required because the handler's context may not be an Activity. CLEAR_TOP
			// drops any activities above an existing MainActivity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        this.context.startActivity(intent);
		}
		else
		{
			sendEmail(stacktrace, context);
		}
		
        // The process exits right after the activity or email intent is started, so nothing after
        // this call runs.
        System.exit(0);
	}
	
	/**
	 * Send email with a bug report.
	 *
	 * @param stacktrace - stack trace
	 * @param context - the context
	 */
	public static void sendEmail(String stacktrace, Context context)
	{
		// Any failure here, such as the localizer not yet being set, is only logged, so a crash
		// report can never throw in turn.
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	
			emailIntent.setType("text/html");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, localizer.getString("bugreport_subject"));
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, createReport(stacktrace, context));		
			emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, context.getResources().getStringArray(R.array.bugreport_persons));
			//The attachment file should be present only in a NON-PRODUCTION release
			if (!MainActivity.PRODUCTION_VERSION)
			{				
				// The zip path is turned into a file URI. The attachment is added only when that
				// URI has a non-empty path.
				Uri u = Uri.parse("file://" + compressLogFiles("log.zip"));
				if (!u.getPath().equals(""))
					emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, u);
			}			
			
			context.startActivity(emailIntent);
		} catch (Exception e) {
			FileLog.writeExceptionToLog(CustomExceptionHandler.class.getName(), e);
		}
	}
	
	/**
	 * Creates the bug report.
	 *
	 * @param stacktrace the stacktrace
	 * @param context the context
	 * @return the spanned
	 */
	private static Spanned createReport(String stacktrace, Context context)
	    {    	
	    	String text = "";
	    	text += "<b>" + localizer.getString("bugreport_subject") + "</b><br>";	    	
	    	// The report is assembled as HTML and converted to a Spanned at the end, so the mail
	    	// app receives styled text.
	    	text += "Report created: " + new Date().toGMTString() + "<br><br>";	    	
	    	text += "<b>Application: " + localizer.getString("app_name") + " v" + getAppVersion(context) + "</b><br><br>";	    	
	    	text += "Device: " + Build.DEVICE + "<br>";
	    	text += "Manufacturer: " + Build.MANUFACTURER + "<br>";
	    	text += "Model: " + Build.MODEL + "<br>";
	    	text += "Product name: " + Build.PRODUCT + "<br>";
	    	text += "Android version: " + Build.VERSION.RELEASE + "<br><br>";
	    	// Passing true makes each preference line end with <br> instead of a newline.
	    	text += getAppPreferencesAsString(true) + "<br><br>";
	    	text += "Stack trace: <br>"; 
	    	// Escaped, with its line breaks kept, so angle brackets such as <init> stay text.
	    	text += TextUtils.htmlEncode(stacktrace).replace("\n", "<br>");	    	
			
	    	return Html.fromHtml(text);
	    }	
	
	
	/**
	 * Gets the app version.
	 *
	 * @param c the context
	 * @return the app version
	 */
	private static String getAppVersion(Context c)
	{
		String version = "";
		try {
			// Flag 0 asks only for basic package info. If the package is not found, the version
			// stays "" and the report shows just " v".
			version = c.getPackageManager().getPackageInfo(c.getPackageName(), 0 ).versionName;

		} catch (PackageManager.NameNotFoundException e) {
			FileLog.writeExceptionToLog(CustomExceptionHandler.class.getName(), e);
		}
		return version;
	}
	
	/**
	 * Compresses log files.
	 *
	 * @param zipFileName the zip file name
	 * @return the file
	 */
	public static File compressLogFiles(String zipFileName)
	{
		try  
		{  
			String zipPath = FileLog.getApplicationPath() + zipFileName;
			File f = new File(zipPath);
			// The old archive is deleted first, so the new zip never contains stale entries.
			f.delete();
			
		    BufferedInputStream origin = null;
		    FileOutputStream dest = new FileOutputStream(zipPath);		    
		    ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
		      dest)); 		    
		    byte data[] = new byte[2048];  	
		    
		    // The loop covers i = 1 and 2, so at most two files, <prefix>1.log and <prefix>2.log,
		    // are zipped. Files that don't exist are skipped.
		    for (int i = 1; i < 3; i++) 
		    { 
		       String fileName = FileLog.getApplicationPath()  + FileLog.logFileNamePrefix + i + ".log" ;		               
		       if ((new File(fileName)).exists())
		       {
		    	   FileInputStream fi = new FileInputStream(fileName);
		    	   origin = new BufferedInputStream(fi, 2048);
		           // Entry names keep only the part after the last "/". For example,
		           // ".../<prefix>2.log" is stored as "<prefix>2.log".
		           ZipEntry entry = new ZipEntry(fileName.substring(fileName.lastIndexOf("/") + 1));
		           out.putNextEntry(entry);
		           int count;
		           // The file is copied in 2048-byte chunks until read returns -1.
		           while ((count = origin.read(data, 0, 2048)) != -1) { 
		              out.write(data, 0, count); 
		           } 
		           origin.close(); 
		       }
		    } 
		         
		    out.close();
		    return new File(zipPath);
		} 
		catch(Exception e) 
		{ 
		     e.printStackTrace();
		     return null;
		}
	}
	
	/**
	 * Gets the application preferences as a list of "key => value" lines.
	 * 
	 * @param isHtmlFormatUsing whether lines are separated by HTML line breaks
	 * @return preferences String representation
	 */
	protected static String getAppPreferencesAsString(Boolean isHtmlFormatUsing)
	{
		StringBuilder toReturn = new StringBuilder();
		toReturn.append("***PARAMS***" + (isHtmlFormatUsing ? "<br>" : "\n"));
		Map<String, ?> prefs =  Preferences.getInstance().getPreferenceMap();	
		if (prefs.size() != 0)
		{
			for (String key : prefs.keySet()) 
			{	
				// A failure on one entry, such as a value whose toString throws, ends only that
				// entry's output, and the loop goes on.
				try
				{
					toReturn.append(key);			
					toReturn.append(" => ");		
					toReturn.append(prefs.get(key).toString());
					toReturn.append((isHtmlFormatUsing ? "<br>" : "\n"));
				}
				catch(Exception e)
				{
					//ignore
				}
			}
		}
		return toReturn.toString();
	}
}
