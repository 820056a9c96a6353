/*
 * Drives the crash path under Robolectric: CrashHost raises a crash, and the test reads the log
 * entry and the restart intent it leaves, then builds MainActivity from that intent and follows
 * the dialog, toast or send intent that start produces. Both tests begin with
 * AppHost.startConfirmed, so the EULA is already passed. The first keeps the setting under which a
 * question appears; the second changes the setting through the settings tab before each crash or
 * report. Started activities are read from the application's shadow queue, which is cleared first
 * so that only intents caused by the crash remain.
 */
package de.talrovik.android.inviu.gpsdetails;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import de.talrovik.android.inviu.gpsdetails.host.AppHost;
import de.talrovik.android.inviu.gpsdetails.host.CrashHost;
import de.talrovik.android.inviu.gpsdetails.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** A crash hands its stack trace to MainActivity, which sends, asks or tells as the bug-report setting says; FileLog keeps the log. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrashReportTest {

	/**
	 * The Robolectric application; its shadow records every activity started through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void crashAsksOnTheNextStartAndSendsTheTrace() throws Exception {
		AppHost.startConfirmed();
		// Drops the intents the start left queued, so the next one read is the one the crash
		// causes.
		shadowOf(app).clearNextStartedActivities();
		IllegalStateException crash = new IllegalStateException("sentence parser broke");
		CrashHost.crash(crash);
		boolean logged = false;
		// The crash counts as logged only if an entry carries this very exception object and the
		// message EXCEPTION; the OR over all entries lets any single match pass.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			logged |= item.throwable == crash && "EXCEPTION".equals(item.msg);
		}
		assertTrue(logged);
		// The crash starts MainActivity again, with the stack trace in the extra bugReport
		// beginning with the exception's toString.
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(restart.getStringExtra("bugReport").startsWith("java.lang.IllegalStateException: sentence parser broke"));

		// Building the activity from the restart intent stands for the next start; under the ask
		// setting it shows a question with the localized options_bugreport_question text.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.localizer.getString("options_bugreport_question"), shadowOf(question).getMessage().toString());
		AppHost.render(question.getWindow().getDecorView(), "bug_report_question");
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the click before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Yes leads to an ACTION_SEND intent whose text contains the crash message.
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("GPS Details bug report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertArrayEquals(new String[] { "bugreport@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("sentence parser broke"));
	}

	@Test
	public void alwaysSendsAtOnceAndNeverOnlyTells() throws Exception {
		MainActivity main = AppHost.startConfirmed().get();
		// Item 1 is always: the crash itself starts the send intent, and the following null shows
		// that no restart of MainActivity was queued.
		chooseReporting(main, 1);
		shadowOf(app).clearNextStartedActivities();
		CrashHost.crash(new IllegalStateException("always"));
		assertEquals(Intent.ACTION_SEND, shadowOf(app).getNextStartedActivity().getAction());
		assertNull(shadowOf(app).getNextStartedActivity());
		// A start carrying bugReport under always shows the toast Error report and sends at once,
		// without a question.
		Robolectric.buildActivity(MainActivity.class, report()).setup();
		assertEquals("Error report", ShadowToast.getTextOfLatestToast());
		assertEquals(Intent.ACTION_SEND, shadowOf(app).getNextStartedActivity().getAction());

		// Item 0 is never: the start only shows the options_bugreport_neversend notice, and its OK
		// button starts nothing.
		chooseReporting(main, 0);
		Robolectric.buildActivity(MainActivity.class, report()).setup();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.localizer.getString("options_bugreport_neversend"), shadowOf(notice).getMessage().toString());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Picks the bug-report method in the settings tab: 0 never, 1 always, 2 ask. */
	private static void chooseReporting(MainActivity main, int item) {
		// Tapping the row opens a list dialog; clickOnItem picks the entry by its position.
		Screen.tapRow(main, "options_bugreport_title");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/**
	 * The intent a crash would leave, so the report path can be entered without raising a crash.
	 */
	private Intent report() {
		return new Intent(app, MainActivity.class).putExtra("bugReport", "java.lang.IllegalStateException: handed on");
	}
}
