/*
 * Calls StringTools, FinalBitmapTools and SqlHleper directly, outside any screen, and checks their
 * results. The cases cover URL encoding, time formatting and query reading, then the test-mode
 * addresses and picture loading through the ImageLoader. The last case covers the home collection
 * table's handling of duplicates, its order and its paging.
 */
package com.garlevel.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.garlevel.AppTestBase;
import com.garlevel.dataserver.NewsServer;
import com.garlevel.domain.NewsPub;
import com.garlevel.hljshb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The helpers as public calls. */
public class HelpersTest extends AppTestBase {

	@Test
	public void stringToolsEncodeFormatAndReadParams() {
		// Each UTF-8 byte of the Chinese text becomes %XX, the space becomes + and & becomes %26,
		// as form encoding does.
		assertEquals("%E5%86%B0%E9%9B%AA+a%26b", StringTools.URLEncoding("冰雪 a&b", StringTools.UTF8));
		TimeZone zone = TimeZone.getDefault();
		// The default zone is pinned so the formatted time does not depend on the machine, and it
		// is restored in finally even when the assertion fails.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			// 125000 ms is 2 minutes 5 seconds, shown as 02:05.
			assertEquals("02:05", StringTools.getTimeStr4Number(125000));
		} finally {
			TimeZone.setDefault(zone);
		}
		StringTools tools = new StringTools();
		assertEquals("2", tools.getParams("http://h/p?newsId=5&type=2", "type"));
		// A URL without a query gives null rather than an empty string.
		assertNull(tools.getParams("http://h/p", "type"));
	}

	@Test
	public void testModeAddressesAndPictureLoading() {
		// In test mode the service and image addresses sit under the mock server's base URL.
		assertEquals(server.getBaseUrl() + "/app/DBNewsAppService/", PublicValue.BASEURL);
		assertEquals(server.getBaseUrl() + "/img/B/", PublicValue.IMAGESERVERPATH_BIG);
		assertTrue(new NewsServer().getCategorys().contains("要闻"));

		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FinalBitmapTools tools = new FinalBitmapTools(a);
		ImageView relative = new ImageView(a);
		tools.loadPicByUtils(relative, "n1.png");
		// A relative name is prefixed with IMAGESERVERPATH_BIG and followed by "_" and a suffix
		// before loading.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(relative).startsWith(PublicValue.IMAGESERVERPATH_BIG + "n1.png_"));
		ImageView blank = new ImageView(a);
		// A blank name hides the view and starts no load; a later real name shows the view again.
		tools.loadPicByUtils(blank, " ");
		assertEquals(View.GONE, blank.getVisibility());
		assertNull(ImageLoader.getInstance().getLoadingUriForView(blank));
		tools.loadPicByUtils(blank, "n1.png");
		assertEquals(View.VISIBLE, blank.getVisibility());
		ImageView none = new ImageView(a);
		// A null name sets the image_start_error background instead of loading.
		tools.loadPicByUtils(none, null);
		assertEquals(R.drawable.image_start_error, shadowOf(none.getBackground()).getCreatedFromResId());
		// Waits for the relative picture's bitmap, so that load ends within the test.
		waitFor(() -> shadowOf(relative.getDrawable()).getCreatedFromResId() == -1);
	}

	@Test
	public void homeCollectsAreKeptOnceNewestFirstAndPaged() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SqlHleper sql = new SqlHleper();
		assertFalse(sql.rawquertdata(103, a));
		sql.addhomeCollect(0, 103, "新闻103", null, 0, a);
		sql.addhomeCollect(3, 107, "读报107", "摘要", 1, a);
		// A second add for id 103 leaves the first row as it was: the second page still shows
		// 新闻103.
		sql.addhomeCollect(1, 103, "again", "again", 0, a);
		assertTrue(sql.rawquertdata(103, a));
		// getHomeNewsList takes the page number and the page size; page 1 of size 1 holds the
		// newest collection, 107.
		List<NewsPub> first = sql.getHomeNewsList(a, 1, 1);
		assertEquals(1, first.size());
		assertEquals(107, first.get(0).getId());
		assertEquals(3, first.get(0).getType());
		assertEquals(1, first.get(0).getStype());
		assertEquals("摘要", first.get(0).getDigest());
		List<NewsPub> second = sql.getHomeNewsList(a, 2, 1);
		assertEquals("新闻103", second.get(0).getTitle());
		// A null digest is read back as an empty string.
		assertEquals("", second.get(0).getDigest());
		assertEquals(0, second.get(0).getType());
		assertEquals(0, sql.getHomeNewsList(a, 3, 1).size());
	}
}
