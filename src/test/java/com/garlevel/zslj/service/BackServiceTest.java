/*
 * Checks BackService, which the application starts to read the latest version from the stub
 * server, compare it with the installed versionName, and post notification 10 if the server's is
 * newer. Results go through the static PublicValue.haveNewVersion and lastVersion, so
 * forgetLastCheck clears both before each test. The tests cover server 1.1 against installed 1.0
 * with settings opened from the notification, equal versions, a stopped server, and 1.10 against
 * 1.9.
 */
package com.garlevel.zslj.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.garlevel.AppTestBase;
import com.garlevel.hljshb.R;
import com.garlevel.sjdb.ConfigActivity;
import com.garlevel.sjdb.Home_activity;
import com.garlevel.tools.PublicValue;
import com.garlevel.zslj.user.LoginTest;

import java.io.File;
import java.lang.reflect.Field;

import newsserver.StubNewsServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The version check started with the app, its notification and the settings screen. */
public class BackServiceTest extends AppTestBase {
	private Application app;
	private NotificationManager notices;

	@Before
	public void forgetLastCheck() {
		app = RuntimeEnvironment.getApplication();
		notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		PublicValue.haveNewVersion = false;
		PublicValue.lastVersion = "";
	}

	/** Creates the service the application started, and waits until it has read the server's version. */
	private void startedBackService() {
		// Skips other services the app started until BackService's intent. The loop assumes that
		// intent is queued; a null from an empty queue ends it with NullPointerException.
		Intent started = shadowOf(app).getNextStartedService();
		while (!BackService.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(app).getNextStartedService();
		}
		Robolectric.buildService(BackService.class, started).create();
		// The server reports 1.1 here, so lastVersion becoming "1.1" marks the check as done.
		waitFor(() -> "1.1".equals(PublicValue.lastVersion));
	}

	private static String text(ConfigActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void newerVersionIsNotifiedAndShownInSettings() throws Exception {
		// An empty file in the temp image folder, which the service deletes during its run.
		File temp = new File(PublicValue.tempImage, "t.jpg");
		temp.getParentFile().mkdirs();
		temp.createNewFile();
		startedBackService();
		waitFor(() -> shadowOf(notices).getNotification(10) != null);
		Notification n = shadowOf(notices).getNotification(10);
		assertEquals("检测到有新版本可以升级", shadowOf(n).getContentText());
		waitFor(() -> !temp.exists());
		// The notification's tap intent opens ConfigActivity, which shows V1.0 as current and V1.1
		// as latest.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, tap).setup().get();
		assertEquals("当前版本：V1.0", text(config, R.id.current_version));
		assertEquals("最新版本：V1.1", text(config, R.id.last_version));
	}

	@Test
	public void sameVersionOrNoServerGivesNoNotification() throws Exception {
		// Installed version set to 1.1, equal to the server's, so no notification should follow.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		startedBackService();
		// With no notification to wait for, a fixed pause gives the check time to finish.
		Thread.sleep(200);
		assertFalse(PublicValue.haveNewVersion);
		assertNull(shadowOf(notices).getNotification(10));

		// With the server stopped the check fails and lastVersion stays empty.
		server.stop();
		PublicValue.lastVersion = "";
		Robolectric.buildService(BackService.class).create();
		Thread.sleep(200);
		assertEquals("", PublicValue.lastVersion);
		assertNull(shadowOf(notices).getNotification(10));

		Home_activity home = Robolectric.buildActivity(Home_activity.class).setup().get();
		LoginTest.menu(home).findViewById(R.id.hljrb_config).performClick();
		ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("当前版本：V1.1", text(config, R.id.current_version));
		assertEquals("已是最新版本", text(config, R.id.last_version));
	}

	@Test
	public void tenthMinorReleaseIsNewerThanTheNinth() throws Exception {
		// Sets the stub server's private version field by reflection.
		Field version = StubNewsServer.class.getDeclaredField("version");
		version.setAccessible(true);
		version.set(server, "1.10");
		// As text, "1.10" sorts before "1.9"; the notification shows the minor parts are compared
		// as numbers, 10 > 9.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		Robolectric.buildService(BackService.class).create();
		waitFor(() -> shadowOf(notices).getNotification(10) != null);
		assertTrue(PublicValue.haveNewVersion);
	}
}
