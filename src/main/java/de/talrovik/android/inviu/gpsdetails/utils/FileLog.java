/*
 * Writes debug messages to logcat and, outside production and with a positive maximum log size,
 * appends them to a log file on external storage. The file name alternates between the prefix plus
 * 1 and the prefix plus 2. A Handler loop checks about every second on a worker thread and moves
 * to the other file, usually deleting it first, once the current one reaches half the configured
 * maximum, so the two files together stay near that limit. The writer is opened lazily, and the
 * shared static iterator, file and writer are guarded by class-level synchronization.
 */
package de.talrovik.android.inviu.gpsdetails.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import de.talrovik.android.inviu.gpsdetails.MainActivity;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

public class FileLog {
	private static final String CLASS_NAME = FileLog.class.getSimpleName();
	
	public static final String SDCARD_DIRECTORY_NAME = "ExampleVendor";
	
	/**
	 * True until the first size check completes; on that first check a full file 1 moves writing
	 * to file 2 without deleting it, so files left from an earlier run are kept.
	 */
	static boolean logFileNamefirstTime = true;
	/**
	 * Selects the active file, 1 or 2; each change is paired with closing fw so the next write
	 * opens the other file.
	 */
	private static int logFileNameIterator = 1;
	public static String logFileNamePrefix = "gpsdetails";
	
	private static File f;
	/** Shared by the logging callers and the size-check thread, so every method using it is synchronized. */
	private static FileWriter fw;
	
	public static synchronized void writeToLog(String className,String message){
		try{
    		Log.d(className,  message);
    		
			// Logcat always gets the message, but the file gets it only when not in production and
			// the max size preference is positive, so 0 turns file logging off.
			if (!MainActivity.PRODUCTION_VERSION && Preferences.getInstance().getMaxLogSize() > 0) {
        		// If the writer could not be opened, getLogFW returns null and the resulting
        		// exception is caught below and logged, so callers never see a failure.
        		getLogFW().write(new Date().toGMTString()+"   "+message+"\n");
        		getLogFW().flush();
    		}
    		
		}
		catch(Exception ex){
			Log.e(CLASS_NAME, "Error writing to the Log file",ex);
		}
	}
	public static synchronized void writeExceptionToLog(String className, Throwable ex){
		try{
			// Exceptions with a null message are dropped entirely, even from logcat; the file gets
			// the message and only the top stack frame.
			if (ex != null && ex.getMessage() != null){
	    		Log.e(className, "EXCEPTION",ex);
	    		if (!MainActivity.PRODUCTION_VERSION && Preferences.getInstance().getMaxLogSize() > 0) {
	    			getLogFW().write(""+new Date().toGMTString()+"   EXCEPTION! \n"+ex.getMessage()+"\n"+ex.getStackTrace()[0].toString()+"\n");
					getLogFW().flush();
				}
			}
		}
		catch(Exception ex2){
			Log.e(CLASS_NAME, "Error writing to the Log file",ex2);
		}
	}
	/**
	 * Creates the directory if needed and opens the active file in append mode; on failure fw
	 * stays null.
	 */
	private static void checkLogFile(){
		try{
			
			f = new File(getApplicationPath());
			if(!f.exists()) f.mkdirs();
			
			f = new File(getApplicationPath()+logFileNamePrefix+logFileNameIterator+".log");
			fw = new FileWriter(f,true);
						
		}
		catch(Exception ex){
			Log.e(CLASS_NAME, "Error checking the Log file",ex);
		}
	}
	private static FileWriter getLogFW(){
		// Called only from synchronized methods, so two callers cannot open two writers.
		if(fw == null) checkLogFile();
		return fw;
	}

	/**
	 * Deletes only the active file and drops the writer; the next write recreates the file.
	 * Returns false only when an exception occurs.
	 */
	public static synchronized Boolean deleteLogFile(){
		try{
			f = new File(getApplicationPath()+logFileNamePrefix+logFileNameIterator+".log");
			if(f.exists()){
				f.delete();
			}
			f = null;
			if (fw != null) {
				fw.close();
			}
			fw = null;
			return true;
		}
		catch(Exception ex){
			Log.e(CLASS_NAME, "Error deleting a Log file",ex);
			return false;
		}
	}
	
	/**
	 * The directory path ends with a slash, so file names are appended directly.
	 */
	public static String getApplicationPath() {
        String applicationPath = null;
        try {
            applicationPath = Environment.getExternalStorageDirectory()+"/"+SDCARD_DIRECTORY_NAME+"/";
        } catch (Exception ex) {
        }
        return applicationPath;
    }
    
    /**
     * Example with a max size of 10: the threshold is 10*1000000/2 = 5,000,000 bytes. If file 1
     * reaches it on a later check, file 2 is deleted and writing moves to a fresh file 2; if file
     * 2 reaches it, file 1 is deleted and writing moves to file 1.
     */
    static synchronized void checkLogFileSize(boolean firstTime) {
    	try {
    		File fTMP = new File(FileLog.getApplicationPath()+FileLog.logFileNamePrefix+logFileNameIterator+".log");
    		if (fTMP.exists()) {
    			long size = fTMP.length();
    			// Caps the preference at 90% of free space before the threshold below uses it.
    			rewriteMaxLogSize(Preferences.getInstance().getMaxLogSize());
    			if (size >= Preferences.getInstance().getMaxLogSize()*1000000.0/2.0) {
    				if (logFileNameIterator == 1) {
    					if (firstTime) {
    						logFileNameIterator = 2;
        					f = null;
        					if (fw != null) {
								fw.close();
								fw = null;
							}
        					// On the first check only, the method runs again after switching to
        					// file 2, so an oversized file 2 is rotated too by deleting file 1 and
        					// going back to it.
        					checkLogFileSize(firstTime);
						} else {
							// delete second
							File f2 = new File(FileLog.getApplicationPath()+FileLog.logFileNamePrefix+(logFileNameIterator + 1)+".log");
							f2.delete();
							// second = first
							logFileNameIterator = 2;
							f = null;
							if (fw != null) {
								fw.close();
								fw = null;
							}
						}
					} else if (logFileNameIterator == 2) {
						// delete first
						File f2 = new File(FileLog.getApplicationPath()+FileLog.logFileNamePrefix+(logFileNameIterator - 1)+".log");
						f2.delete();
						// first = second
						logFileNameIterator = 1;
						f = null;
						if (fw != null) {
							fw.close();
							fw = null;
						}
					}
				}
			} else {
				// When the active file does not exist, the writer is closed so the next write
				// reopens and creates the file.
				f = null;
				if (fw != null) {
					fw.close();
					fw = null;
				}
			}
    		
    		logFileNamefirstTime = false;
    	} catch (Exception ex) {
    		if (ex.getMessage() != null)
    			Log.e(CLASS_NAME, "checkLogFileSize: "+ ex.getMessage());
    		else
    			Log.e(CLASS_NAME, "checkLogFileSize: "+ "Unknown error!!!");
    	}
    }

	/**
	 * Must be constructed on a thread with a Looper, since Handler's no-argument constructor binds
	 * to the current thread's Looper; the constructor schedules the first check after one second.
	 */
	static class HandlerCheckLogSize extends Handler {
		public HandlerCheckLogSize() {
			// start loop
			sleep(1000);
		}

		@Override
		public void handleMessage(Message msg) {
			// In this case the another thread is used because SD card can be
			// busy and
			// main thread will freeze
			new Thread(new Runnable() {
				// Each check runs on a new thread and schedules the next one only after it
				// finishes, so this loop runs one check at a time.
				@Override
				public void run() {
					// Rotate the log files if needed, then schedule the next check
					FileLog.checkLogFileSize(logFileNamefirstTime);
					sleep(1000);
				}
			}).start();
		}
		
		/**
		 * Removing pending message 0 first keeps at most one check queued, even if sleep is called
		 * again.
		 */
		public void sleep(long inMillis) {
			// Drop any pending check
			removeMessages(0);
			// Schedule a message
			sendMessageDelayed(obtainMessage(0), inMillis);
		}
	}
	
    /**
     * Available bytes divided by 1024 and then by 1000, the unit compared with the max log size;
     * for example, 2,048,000,000 bytes gives 2000.
     */
    protected static float getStorageFreeSpace() {
    	//Retrieve the path to the external storage card
    	File path = Environment.getExternalStorageDirectory();
    	StatFs mStats = new StatFs(path.getPath());
    	return (float)mStats.getAvailableBlocks() *(float) mStats.getBlockSize() / 1024 / 1000;
		}
    
    /**
     * Example: with 1000 free, the limit is 1000 - 100 = 900, so a value of 1200 is rewritten to
     * 900 and true is returned; 900 or less leaves the preference unchanged and returns false.
     */
    public static boolean rewriteMaxLogSize(int val) {
    	boolean result = false;
    	if (val > getStorageFreeSpace()-getStorageFreeSpace()*10/100) {
			Preferences.getInstance().setMaxLogSize((int)(getStorageFreeSpace() - getStorageFreeSpace() * 10 / 100));
			result=true;
		}
    	return result;
    }
    
}
