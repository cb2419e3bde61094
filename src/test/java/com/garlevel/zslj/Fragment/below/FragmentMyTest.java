/*
 * Drives the my tab of Home_activity and checks what each control writes to shared preferences,
 * the push library's state, button drawables and started activities. The first test turns push
 * off, picks the large font, clears a 2048-byte cache file and opens the about and collection
 * screens. The second starts from a stored push flag other than "true". It then checks that a
 * later Home_activity start and a news detail screen act on the stored flags. The static helpers
 * read a TextView's text, read the drawable id a background was created from, and pick an item in
 * the font dialog.
 */
package com.garlevel.zslj.Fragment.below;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.edmodo.rangebar.RangeBar;
import com.garlevel.AppTestBase;
import com.garlevel.activity.NewsDetailActivity;
import com.garlevel.common.NewsDetailActivityFactory;
import com.garlevel.domain.NewsPub;
import com.garlevel.hljshb.R;
import com.garlevel.sjdb.AboutUsActivity;
import com.garlevel.sjdb.Home_activity;
import com.garlevel.sjdb.McollectActivity;
import com.garlevel.tools.SharedPreferencesTools;
import com.garlevel.zslj.user.LoginTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The my tab's push switch, font size, cache, version, about and collections. */
public class FragmentMyTest extends AppTestBase {

	/**
	 * The view with this id must be a TextView, or the cast fails.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Gives the R.drawable id the background was inflated from, so the tests can tell img_open
	 * from img_close by id.
	 */
	private static int background(View root, int id) {
		return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * Opens the font-size chooser and taps list item which in the newest alert dialog, so it must
	 * run after the tab is shown.
	 */
	private static void chooseFontSize(View my, int which) {
		my.findViewById(R.id.button_textsize).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	@Test
	public void myTabSwitchesPushSetsFontClearsCacheAndOpensItsScreens() throws Exception {
		Home_activity home = Robolectric.buildActivity(Home_activity.class).setup().get();
		// External storage is marked mounted before the cache file is written and before the my
		// tab is first shown.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File cached = new File(home.getExternalCacheDir(), "pic.png");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			// 2048 zero bytes, which the tab shows as "2 KB" (2048 / 1024 = 2).
			out.write(new byte[2048]);
		}
		View my = LoginTest.myTab(home);
		assertEquals("V1.0版本", text(my, R.id.button_version));
		assertEquals("2 KB", text(my, R.id.cacheClear));

		// From the default state, one tap turns push off: the flag becomes "false", the push
		// library reports stopped and the button shows img_close.
		my.findViewById(R.id.button_push).performClick();
		assertEquals("false", SharedPreferencesTools.getValue(home, "IS_PUSH", "IS_PUSH"));
		assertTrue(JPushInterface.isPushStopped(home));
		assertEquals(R.drawable.img_close, background(my, R.id.button_push));

		// List item 0 is labelled 大 and stored as "0" under FONT_SIZE.
		chooseFontSize(my, 0);
		assertEquals("大", text(my, R.id.button_textsize));
		assertEquals("0", SharedPreferencesTools.getValue(home, "size", "FONT_SIZE"));

		// Clearing needs the confirm dialog's positive button. Afterwards the label reads "0 KB",
		// a success toast shows and the file is gone.
		my.findViewById(R.id.cacheClear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertEquals("0 KB", text(my, R.id.cacheClear));
		assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());

		my.findViewById(R.id.button_aboutus).performClick();
		// getNextStartedActivity takes the intent off the queue, so each screen here is read right
		// after its own tap.
		Intent about = shadowOf(home).getNextStartedActivity();
		AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		assertEquals("生活报", text(a.getWindow().getDecorView(), R.id.about_name));
		assertEquals("版本 V1.0", text(a.getWindow().getDecorView(), R.id.about_version));
		my.findViewById(R.id.textcollect).performClick();
		assertEquals(McollectActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushFlagAndFontSizeAreKeptAndUsed() {
		Home_activity home = Robolectric.buildActivity(Home_activity.class).setup().get();
		SharedPreferencesTools.setValue(home, "IS_PUSH", "no", "IS_PUSH");
		View my = LoginTest.myTab(home);
		// any stored value but "true" is off; a tap turns push on again
		assertEquals(R.drawable.img_close, background(my, R.id.button_push));
		my.findViewById(R.id.button_push).performClick();
		assertEquals("true", SharedPreferencesTools.getValue(home, "IS_PUSH", "IS_PUSH"));
		assertFalse(JPushInterface.isPushStopped(home));
		assertEquals(R.drawable.img_open, background(my, R.id.button_push));
		// the news tab's start stops push when the flag is off
		SharedPreferencesTools.setValue(home, "IS_PUSH", "false", "IS_PUSH");
		// A fresh Home_activity started with the flag "false" stops push, checked with waitFor
		// rather than at once.
		Robolectric.buildActivity(Home_activity.class).setup();
		waitFor(() -> JPushInterface.isPushStopped(home));

		// List item 2 is labelled 小. The detail screen opened next shows RangeBar left index 0, so
		// list item 2 maps to bar index 0.
		chooseFontSize(my, 2);
		assertEquals("小", text(my, R.id.button_textsize));
		NewsPub news = new NewsPub();
		news.setId(103);
		NewsDetailActivityFactory.openActivity(news, home);
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// Waits until news 103's comment count reads 12, showing the detail screen has loaded
		// before its menu is opened.
		waitFor(() -> "12".equals(text(detail.getWindow().getDecorView(), R.id.commentCountNumber)));
		detail.findViewById(R.id.menu).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals(0, ((RangeBar) menu.findViewById(R.id.font_size)).getLeftIndex());
	}
}
