/*
 * Runs the app end to end for a person to read. It starts a stub news server, points the app at
 * it, launches the launcher activity and then the screen that activity opens, and prints the
 * title, the bottom tabs, the channel tabs and the first rows of the news list. Other tests reuse
 * launch, activityClass and describe: launch follows the intent the welcome screen queues to the
 * next activity, and describe flattens a row's visible texts into bracketed pieces.
 */
package com.garlevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garlevel.UI.SupperPagerSlidingTabStrip;
import com.garlevel.hljshb.R;

import newsserver.StubNewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: runs the stub news server on 127.0.0.1, launches the app's launcher
 * activity under Robolectric as Android would, and prints what the home screen shows.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		// pointAppAt runs before any activity starts, so the app's addresses already name this
		// server's port when the first request goes out.
		StubNewsServer server = AppTestBase.pointAppAt(StubNewsServer.start(0));
		System.out.println("news server: " + server.getBaseUrl());
		Activity home = launch();
		System.out.println("title: " + text(home, R.id.text_title));
		System.out.println("tabs: " + text(home, R.id.text_1) + " | " + text(home, R.id.text_2) + " | "
				+ text(home, R.id.text_3) + " | " + text(home, R.id.text_4));
		// The tab strip's first child holds one TextView per channel, so its children are read in
		// order to list the channel names.
		ViewGroup tabs = (ViewGroup) ((SupperPagerSlidingTabStrip) home.findViewById(R.id.category)).getChildAt(0);
		StringBuilder channels = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			channels.append(i == 0 ? "" : " | ").append(((TextView) tabs.getChildAt(i)).getText());
		}
		System.out.println("channels: " + channels);
		final ListView list = (ListView) home.findViewById(R.id.newsListView);
		// Rows load in the background and reach the list through the main looper, so the looper is
		// run until the adapter has more than four items.
		AppTestBase.waitFor(() -> list.getAdapter().getCount() > 4);
		System.out.println("first channel's rows:");
		// Prints from index 1 up to the smaller of count minus 1 and 9, skipping the first and
		// last adapter items; with 12 items min(11, 9) is 9, so rows 1 to 8 are printed.
		for (int i = 1; i < Math.min(list.getAdapter().getCount() - 1, 9); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + describe(row));
		}
		server.stop();
	}

	/** Starts the launcher activity, then the screen it opens. */
	public static Activity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.garlevel.hljshb");
		Activity welcome = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
		// The welcome activity queues its next screen after a delay, so the looper runs until an
		// intent is waiting; peek leaves it in the queue for the get on the next line.
		AppTestBase.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		return Robolectric.buildActivity(activityClass(next), next).setup().get();
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// Resolves the activity class from the intent's component name; a missing class fails
			// the test as an AssertionError instead of a checked exception.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static String text(Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	/** The visible texts of a row. */
	public static String describe(View v) {
		// A hidden or gone view contributes nothing, and neither do any of its children.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			// An empty TextView adds nothing, so a row with a title and an empty date yields only
			// [title].
			return ((TextView) v).getText().length() > 0 ? "[" + ((TextView) v).getText() + "]" : "";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(describe(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
