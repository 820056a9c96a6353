package de.talrovik.android.inviu.gpsdetails.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

/**
 * Draws frames as a phone's screen does. The ViewPager ends a smooth scroll only while it is drawn:
 * one frame finishes the scroller, the next lets the pager drop the pages it no longer keeps, so
 * a page left behind is rebuilt (and resumed) when the user comes back to it.
 */
public final class FrameHost {

	private FrameHost() {
	}

	/** Lets one second pass, then draws two frames of the activity's window. */
	public static void settle(Activity activity) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View decor = activity.getWindow().getDecorView();
		Bitmap frame = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 2; i++) {
			decor.draw(new Canvas(frame));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
