/*
 * Opens the image news screen for news 106 and checks that the caption follows the pager as
 * position/count plus that picture's text. It also checks that collecting stores the news in the
 * local database with type 1 and stype 0.
 */
package com.garlevel.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.garlevel.AppTestBase;
import com.garlevel.domain.NewsPub;
import com.garlevel.hljshb.R;
import com.garlevel.tools.SqlHleper;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The image news' pictures one by one with their captions; collect as an image news. */
public class ImgNewsDetailTest extends AppTestBase {

	@Test
	public void picturesWithCaptionsAndCollect() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgNewsDetailActivity.class).putExtra("newsId", 106);
		ImgNewsDetailActivity a = Robolectric.buildActivity(ImgNewsDetailActivity.class, intent).setup().get();
		TextView caption = (TextView) a.findViewById(R.id.img_caption);
		// The caption is filled only once the news has loaded through the main looper, so waiting
		// for it also waits for the title.
		waitFor(() -> caption.getText().length() > 0);
		assertEquals("图集：古镇迎来赏花季", ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertEquals("1/3  金黄的油菜花田", caption.getText().toString());
		ViewPager pager = (ViewPager) a.findViewById(R.id.img_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Moving to index 2 makes the caption read 3/3, so the shown number is one-based.
		pager.setCurrentItem(2);
		assertEquals("3/3  游客在花海中拍照", caption.getText().toString());

		a.findViewById(R.id.collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// Reads the collected items back through SqlHleper; the single click must have added
		// exactly one row.
		List<NewsPub> collected = new SqlHleper().getNewsList(a, 1, 10);
		assertEquals(1, collected.size());
		assertEquals(106, collected.get(0).getId());
		// an image collect is always type 1, stype 0 (the news has stype 1)
		assertEquals(1, collected.get(0).getType());
		assertEquals(0, collected.get(0).getStype());
		assertEquals("油菜花开满田野，游客纷至沓来。", collected.get(0).getDigest());
	}
}
