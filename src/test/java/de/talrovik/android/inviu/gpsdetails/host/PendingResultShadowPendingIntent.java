package de.talrovik.android.inviu.gpsdetails.host;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.util.ReflectionHelpers;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Host stand-in: sending a pending result made by createPendingResult calls the activity's
 * onActivityResult(requestCode, code, intent) on the main looper, as Android does (pausing a
 * resumed activity around it); every other
 * PendingIntent is sent by Robolectric.
 */
@Implements(PendingIntent.class)
public class PendingResultShadowPendingIntent extends ShadowPendingIntent {

	/**
	 * Keyed by identity: PendingIntent.equals compares targets, and the shadow looks up the very
	 * object that register stored.
	 */
	private static final Map<PendingIntent, Object[]> pendingResults = new IdentityHashMap<PendingIntent, Object[]>();

	@RealObject
	private PendingIntent realPendingIntent;

	static synchronized void register(PendingIntent pendingIntent, Activity activity, int requestCode) {
		pendingResults.put(pendingIntent, new Object[] { activity, requestCode });
	}

	@Implementation
	protected void send(Context context, final int code, final Intent intent) throws PendingIntent.CanceledException {
		final Object[] target;
		// Same lock as register, which can run on another thread.
		synchronized (PendingResultShadowPendingIntent.class) {
			target = pendingResults.get(realPendingIntent);
		}
		if (target == null) {
			// Any PendingIntent not made by createPendingResult keeps Robolectric's behaviour.
			super.send(context, code, intent);
			return;
		}
		// The result is posted, not called, so it arrives only when the main looper next runs.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Android pauses a resumed activity for the result and resumes it afterwards.
				Activity activity = (Activity) target[0];
				Instrumentation instrumentation = ReflectionHelpers.getField(activity, "mInstrumentation");
				boolean resumed = ReflectionHelpers.<Boolean>callInstanceMethod(activity, "isResumed");
				if (resumed) {
					instrumentation.callActivityOnPause(activity);
				}
				// onActivityResult is protected, so it is reached by reflection; target[1] holds
				// the request code that register stored.
				ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult",
						ReflectionHelpers.ClassParameter.from(int.class, target[1]),
						ReflectionHelpers.ClassParameter.from(int.class, code),
						ReflectionHelpers.ClassParameter.from(Intent.class, intent));
				if (resumed) {
					instrumentation.callActivityOnResume(activity);
				}
			}
		});
	}
}
