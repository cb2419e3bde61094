/*
 * Drives Home_activity's bottom bar in Robolectric and reads back the title text, each label's
 * text colour, each icon's drawable resource and which fragments are visible. A separate case
 * recreates the activity after a tab switch. The last case sends two back-key presses and catches
 * the process exit through a temporary SecurityManager.
 */
package com.garlevel.sjdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevel.AppTestBase;
import com.garlevel.hljshb.R;
import com.garlevel.zslj.Fragment.below.Fragment_My;
import com.garlevel.zslj.Fragment.below.Fragment_shop;

import java.security.Permission;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The bottom tabs switch the shown fragment, title, icons and label colours; back twice leaves. */
public class HomeTabsTest extends AppTestBase {

	/**
	 * Reads a label's current colour so it can be compared with the Selectfont and noSelectfont
	 * resources.
	 */
	private int color(Home_activity a, int id) {
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	/**
	 * Returns the resource id the Robolectric shadow records for the icon's drawable, so the test
	 * can tell which image was set.
	 */
	private int icon(Home_activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tabsSwitchScreenTitleAndColours() {
		Home_activity home = Robolectric.buildActivity(Home_activity.class).setup().get();
		int on = home.getResources().getColor(R.color.Selectfont);
		int off = home.getResources().getColor(R.color.noSelectfont);
		assertEquals("生活报", ((TextView) home.findViewById(R.id.text_title)).getText().toString());
		assertEquals(R.drawable.guide_home_on, icon(home, R.id.iv_menu_0));

		// The icon iv_menu_1 belongs to the label text_2, so icons and labels are numbered one
		// apart.
		home.findViewById(R.id.iv_menu_1).performClick();
		waitFor(() -> true);
		assertEquals("商城", ((TextView) home.findViewById(R.id.text_title)).getText().toString());
		assertEquals(on, color(home, R.id.text_2));
		assertEquals(off, color(home, R.id.text_1));
		assertEquals(R.drawable.guide_tfaccount_on, icon(home, R.id.iv_menu_1));
		// An unselected home icon uses bt_menu_0_select, not the guide_home_on resource shown at
		// start.
		assertEquals(R.drawable.bt_menu_0_select, icon(home, R.id.iv_menu_0));
		assertTrue(home.getSupportFragmentManager().getFragments().stream()
				.anyMatch(f -> f instanceof Fragment_shop && f.isVisible()));

		// iv_menu_4 pairs with the label text_4 and the 我的 screen.
		home.findViewById(R.id.iv_menu_4).performClick();
		waitFor(() -> true);
		assertEquals("我的", ((TextView) home.findViewById(R.id.text_title)).getText().toString());
		assertEquals(on, color(home, R.id.text_4));
		assertEquals(off, color(home, R.id.text_2));
		assertTrue(home.getSupportFragmentManager().getFragments().stream()
				.anyMatch(f -> f instanceof Fragment_My && f.isVisible()));
		// Only the chosen tab's fragment is visible: the shop, shown before, is no longer visible.
		assertFalse(home.getSupportFragmentManager().getFragments().stream()
				.anyMatch(f -> f instanceof Fragment_shop && f.isVisible()));

		home.findViewById(R.id.iv_menu_0).performClick();
		waitFor(() -> true);
		assertEquals("生活报", ((TextView) home.findViewById(R.id.text_title)).getText().toString());
		assertEquals(on, color(home, R.id.text_1));
	}

	@Test
	public void recreatedHomeShowsOnlyTheNewsTab() {
		ActivityController<Home_activity> controller = Robolectric.buildActivity(Home_activity.class).setup();
		// The switch to the shop tab before recreating shows whether the chosen tab survives; it
		// does not, and only MainFragment is visible afterwards.
		controller.get().findViewById(R.id.iv_menu_1).performClick();
		Home_activity home = controller.recreate().get();
		waitFor(() -> true);
		// The visible fragments' simple names are joined into one list string, so the assertion
		// also fails if a second fragment is visible.
		assertEquals("[MainFragment]", home.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f.isVisible()).map(f -> f.getClass().getSimpleName()).collect(Collectors.toList()).toString());
	}

	@Test
	@SuppressWarnings("removal")
	public void backTwiceWithinTwoSecondsLeaves() {
		Home_activity home = Robolectric.buildActivity(Home_activity.class).setup().get();
		// The first back press only warns with a toast and leaves the activity running.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		SecurityManager previous = System.getSecurityManager();
		// This manager allows every permission but turns System.exit into a SecurityException
		// carrying the status, so an exit from the activity ends the dispatch call instead of the
		// test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} catch (SecurityException e) {
			// Reached only if the activity calls System.exit, and then the status must be 0; if no
			// exit happens, the test still passes on isFinishing alone.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The previous manager is restored even when an assertion inside the try fails, so
			// later tests run without the exit trap.
			System.setSecurityManager(previous);
		}
		assertTrue(home.isFinishing());
	}
}
