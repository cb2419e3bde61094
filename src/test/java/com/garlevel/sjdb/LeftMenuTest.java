/*
 * Opens the news tab's left menu through LoginTest.menu and checks two entries. The night-mode
 * toggle is checked by the window's screenBrightness and the label and icon it shows. The cover
 * entry is checked by the FaceStoryActivity intent it starts, or by the toast shown when no cover
 * is stored. The cover case relies on StartApp.launch having stored the cover under the "ad"
 * preferences.
 */
package com.garlevel.sjdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevel.AppTestBase;
import com.garlevel.StartApp;
import com.garlevel.activity.FaceStoryActivity;
import com.garlevel.hljshb.R;
import com.garlevel.zslj.user.LoginTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Night mode and the cover, from the news tab's left menu. */
public class LeftMenuTest extends AppTestBase {

	@Test
	public void nightModeDimsAndRestoresTheWindow() {
		Home_activity home = Robolectric.buildActivity(Home_activity.class).setup().get();
		View menu = LoginTest.menu(home);
		TextView label = (TextView) menu.findViewById(R.id.text_nightmode);
		menu.findViewById(R.id.hljrb_nightmode).performClick();
		// Night mode sets brightness to 0.05, and the delta of 0 demands the exact float the
		// activity writes.
		assertEquals(0.05f, home.getWindow().getAttributes().screenBrightness, 0f);
		assertEquals("日间模式", label.getText().toString());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.img_nightmode_day).getVisibility());
		// A second click toggles back to full brightness, 1.0, and the night label and icon.
		menu.findViewById(R.id.hljrb_nightmode).performClick();
		assertEquals(1.0f, home.getWindow().getAttributes().screenBrightness, 0f);
		assertEquals("夜间模式", label.getText().toString());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.img_nightmode_night).getVisibility());
	}

	@Test
	public void coverStoredByTheStartOpensOtherwiseNoCover() {
		Activity home = StartApp.launch();
		LoginTest.menu(home).findViewById(R.id.face_story).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// The stored cover name is turned into a URL under the mock server's /img path.
		assertEquals(server.getBaseUrl() + "/img/M_cover.png", intent.getStringExtra("url"));
		FaceStoryActivity cover = Robolectric.buildActivity(FaceStoryActivity.class, intent).setup().get();
		ImageView image = (ImageView) cover.findViewById(R.id.big_image);
		// getCreatedFromResId is -1 for a drawable not built from a resource, so the wait ends
		// once the downloaded bitmap has replaced any placeholder.
		waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() == -1);
		assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());

		// With the server stopped and the "ad" preferences cleared, no cover is available to the
		// new home screen.
		server.stop();
		home.getSharedPreferences("ad", 0).edit().clear().commit();
		Home_activity none = Robolectric.buildActivity(Home_activity.class).setup().get();
		LoginTest.menu(none).findViewById(R.id.face_story).performClick();
		assertEquals("暂无封面", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(none).getNextStartedActivity());
	}
}
