/*
 * Runs the launcher through StartApp.launch against the mock server and reads back what it stored
 * in SharedPreferences and in PublicValue.CATEGORYS. It then repeats the launch with the server
 * stopped to see the local channel list used instead.
 */
package com.garlevel.sjdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garlevel.AppTestBase;
import com.garlevel.StartApp;
import com.garlevel.domain.Category;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SharedPreferencesTools;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The launcher fetches channels, leaders and the cover, then opens the news tab. */
public class StartTest extends AppTestBase {

	/**
	 * Collects the ids of PublicValue.CATEGORYS in list order, so the assertions compare order as
	 * well as content.
	 */
	private static List<Integer> channelIds() {
		List<Integer> ids = new ArrayList<Integer>();
		for (Category c : PublicValue.CATEGORYS) {
			ids.add(c.getId());
		}
		return ids;
	}

	@Test
	public void startStoresServerDataAndShowsServerChannelsInServerOrder() {
		Activity home = StartApp.launch();
		assertTrue(home instanceof Home_activity);
		assertTrue(SharedPreferencesTools.getValue(home, "word_news_category", "word_news_category").contains("体育"));
		assertTrue(SharedPreferencesTools.getValue(home, "news_leader", "news_leader").startsWith("["));
		assertTrue(SharedPreferencesTools.getValue(home, "ad", "ad").contains("cover.png"));
		// 36 characters is the hyphenated text form of a UUID: 32 hex digits and 4 hyphens.
		assertEquals(36, SharedPreferencesTools.getValue(home, "UUID", "UUID").length());
		// the stored server list is the local list: every server channel in server order, 9 too
		assertEquals(List.of(1, 2, 4, 3, 5, 6, 7, 9), channelIds());
		// The first channel in the list is marked fixed.
		assertEquals(1, PublicValue.CATEGORYS.get(0).getFixed());
		assertTrue(SharedPreferencesTools.getValue(home, "selected_news_categorys", "selected_news_categorys").contains("听新闻"));
	}

	@Test
	public void withoutServerTheLocalChannelsAreUsed() {
		server.stop();
		Activity home = StartApp.launch();
		assertTrue(home instanceof Home_activity);
		// The local list has channel 8, which the server list lacks, and no channel 9.
		assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8), channelIds());
	}
}
