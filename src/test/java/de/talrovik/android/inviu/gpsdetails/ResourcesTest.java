/*
 * Checks, under Robolectric, that the packaged resources agree with the constants in R. The first
 * test resolves each listed layout by name, compares the id with its R.layout field, and inflates
 * it. It then walks every R.drawable field and decodes each packaged PNG, requiring at least 40 of
 * them. The second test compares every resolvable id of every R subclass except styleable with its
 * R constant, requiring more than 200 matches.
 */
package de.talrovik.android.inviu.gpsdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import de.talrovik.android.inviu.gpsdetails.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The packaged resources: every layout the code inflates, every bitmap it decodes, R.java's ids. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/**
	 * Every getIdentifier call resolves names in this package; if it differs from the package the
	 * resources are built under, every lookup returns 0 and fails.
	 */
	private static final String PACKAGE = "de.talrovik.android.inviu.gpsdetails";

	/**
	 * Each name must be both a layout file and an R.layout field: a name without a field makes
	 * getField throw NoSuchFieldException and fail the test.
	 */
	private static final String[] LAYOUTS = { "about_dialog", "activity_main", "activity_main_land", "analog_speedometer",
			"analog_speedometer_land", "dialog_color_picker2", "dialog_gps_required", "dialog_rate_app",
			"dialog_speedometer_scale_limit", "digit_speedometer", "digit_speedometer_land", "eula", "help2", "information",
			"information_land", "list_header_preference", "list_item_checkbox_preference", "list_item_preference",
			"magnetic_scale", "magnetic_scale_land", "satellites", "settings", "snr_quality_land", "snr_quality_port",
			"speedometer_scale", "speedometer_scale_land", "tab_indicator" };

	@Test
	public void everyLayoutInflatesAndEveryBitmapDecodes() throws Exception {
		// The views read their captions from the language packs, loaded before any view is made.
		Activity activity = AppHost.startConfirmed().get();
		Resources resources = activity.getResources();
		for (String layout : LAYOUTS) {
			int id = resources.getIdentifier(layout, "layout", PACKAGE);
			// getIdentifier returns 0 for a name that is not packaged, so a missing layout fails
			// here with its name as the message.
			assertEquals(layout, R.layout.class.getField(layout).getInt(null), id);
			// A parent with attachToRoot false lets the root's layout params be built without
			// adding the view anywhere.
			assertNotNull(layout, LayoutInflater.from(activity).inflate(id, new FrameLayout(activity), false));
		}
		int bitmaps = 0;
		for (Field field : R.drawable.class.getFields()) {
			int id = resources.getIdentifier(field.getName(), "drawable", PACKAGE);
			TypedValue value = new TypedValue();
			// Id 0 means the drawable is not packaged, and getValue would throw
			// Resources.NotFoundException for it.
			if (id != 0) {
				resources.getValue(id, value, true);
			}
			// With resolveRefs true, value.string is the packaged file path, so only .png files
			// are decoded and XML drawables are passed over.
			if (id != 0 && value.string.toString().endsWith(".png")) {
				assertNotNull(field.getName(), BitmapFactory.decodeResource(resources, id));
				bitmaps++;
			}
		}
		// The floor keeps the loop from passing with no bitmaps checked at all.
		assertTrue(bitmaps >= 40);
	}

	@Test
	public void packagedIdsEqualRJava() throws Exception {
		Resources resources = Robolectric.buildActivity(Activity.class).get().getResources();
		int packaged = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// The styleable class is skipped because its int fields are attribute indexes into
				// its arrays, not resource ids.
				if (field.getType() == int.class && !type.getSimpleName().equals("styleable")) {
					int id = resources.getIdentifier(field.getName(), type.getSimpleName(), PACKAGE);
					if (id != 0) {
						assertEquals(type.getSimpleName() + "." + field.getName(), field.getInt(null), id);
						packaged++;
					}
				}
			}
		}
		// As with the bitmaps, the floor fails the test if almost nothing resolves.
		assertTrue(packaged > 200);
	}
}
