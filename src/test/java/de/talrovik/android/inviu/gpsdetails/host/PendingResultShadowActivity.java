/*
 * Gives Activity.createPendingResult under Robolectric a PendingIntent that
 * PendingResultShadowPendingIntent can deliver back to the activity.
 */
package de.talrovik.android.inviu.gpsdetails.host;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host stand-in: Robolectric's Activity.createPendingResult returns null. This one returns a
 * PendingIntent that PendingResultShadowPendingIntent delivers back to the activity.
 */
@Implements(Activity.class)
public class PendingResultShadowActivity extends ShadowActivity {

	@Implementation
	protected PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
		// The action includes the request code and the activity's identity hash, so each activity
		// and request gets its own broadcast intent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(realActivity, requestCode,
				new Intent("pending_result." + requestCode + "." + System.identityHashCode(realActivity)),
				PendingIntent.FLAG_IMMUTABLE);
		// Registration is what lets send() route this intent to onActivityResult instead of a
		// broadcast.
		PendingResultShadowPendingIntent.register(pendingIntent, realActivity, requestCode);
		return pendingIntent;
	}
}
