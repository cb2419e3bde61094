/*
 * Tests login, nickname change and logout against the stub member server, and checks that the my
 * tab header and the left menu header follow the stored user. Other tests also use the public
 * helpers: menu and myTab reach the left menu and the my tab view, and login fills and submits the
 * login form. After each login or logout the user is read back through Tools.getUserInfo and
 * PublicValue.USER. The home activity is then paused and resumed, after which both headers show
 * the new state.
 */
package com.garlevel.zslj.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garlevel.AppTestBase;
import com.garlevel.dataserver.MemberServer;
import com.garlevel.hljshb.R;
import com.garlevel.sjdb.Home_activity;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.Tools;
import com.garlevel.zslj.Fragment.below.Fragment_My;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Login, nickname change and logout, and the headers of the my tab and the left menu. */
public class LoginTest extends AppTestBase {

	/** The left menu of the news tab. */
	public static View menu(Activity home) {
		// The SlidingMenu is a direct child of the window's decor view, so only that level is
		// searched.
		ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
		for (int i = 0; i < decor.getChildCount(); i++) {
			if (decor.getChildAt(i) instanceof SlidingMenu) {
				return decor.getChildAt(i);
			}
		}
		throw new AssertionError("no left menu");
	}

	/** The my tab's view, after a tap on its bottom button. */
	public static View myTab(Home_activity home) {
		home.findViewById(R.id.iv_menu_4).performClick();
		waitFor(() -> true);
		// The first Fragment_My among the activity's fragments; get() throws if the tab has not
		// created it.
		return home.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof Fragment_My).findFirst().get().getView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Taps the view, checks the next started activity's class, then builds that activity from the
	 * same intent so its extras arrive.
	 */
	private static <T extends Activity> T open(Activity from, View tapped, Class<T> expected) {
		tapped.performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	public static LoginActivity login(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.login_name)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		// Submits whatever the fields hold; the activity's own checks handle empty input.
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	@Test
	public void loginChangeNicknameAndLogoutFromTheMyTab() {
		ActivityController<Home_activity> c = Robolectric.buildActivity(Home_activity.class).setup();
		Home_activity home = c.get();
		View my = myTab(home);
		assertEquals("登录/注册", text(my, R.id.userName));
		LoginActivity login = login(open(home, my.findViewById(R.id.headlogon), LoginActivity.class), "reader", "123456");
		// Once the server accepts, the activity finishes with RESULT_OK and stores user 读者小王 with
		// id 1.
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("读者小王", Tools.getUserInfo(home).getNickname());
		assertEquals(1, PublicValue.USER.getId());
		// Pause then resume, after which the my tab and menu show the stored user.
		c.pause().resume();
		assertEquals("读者小王", text(my, R.id.userName));
		assertEquals("读者小王", text(menu(home), R.id.userName));

		UpdateUserInfoActivity update = open(home, menu(home).findViewById(R.id.loginButton), UpdateUserInfoActivity.class);
		EditText nickname = (EditText) update.findViewById(R.id.nickname);
		assertEquals("读者小王", nickname.getText().toString());
		nickname.setText("王读者");
		update.findViewById(R.id.save_btn).performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("王读者", Tools.getUserInfo(home).getNickname());
		// Logs in directly through MemberServer to confirm the new nickname reached the server,
		// not just local storage.
		assertTrue(new MemberServer().login("reader", "123456").contains("\"nickname\":\"王读者\""));
		// Logout closes the screen and clears both the stored user and PublicValue.USER.
		update.findViewById(R.id.logout_btn).performClick();
		assertTrue(update.isFinishing());
		assertNull(Tools.getUserInfo(home));
		assertNull(PublicValue.USER);
		c.pause().resume();
		assertEquals("登录/注册", text(my, R.id.userName));
		assertEquals("登录/注册", text(menu(home), R.id.userName));
	}

	@Test
	public void loginChecksInputAndShowsTheServersAnswer() {
		Home_activity home = Robolectric.buildActivity(Home_activity.class).setup().get();
		LoginActivity login = open(home, menu(home).findViewById(R.id.loginButton), LoginActivity.class);
		// An empty name or an empty password gives the same toast.
		login(login, "", "123456");
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		login(login, "reader", "");
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		login(login, "reader", "654321");
		// The server answers a wrong password with a toast, so the toast is awaited. Login stays
		// open and no user is stored.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(Tools.getUserInfo(login));
		// With the server stopped the request fails, which shows the network-error toast.
		server.stop();
		login(login, "reader", "123456");
		waitFor(() -> "登录失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
	}
}
