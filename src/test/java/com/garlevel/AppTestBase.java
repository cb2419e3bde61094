package com.garlevel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlevel.tools.PublicValue;

import java.util.function.BooleanSupplier;

import newsserver.StubNewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: a fresh stub news server per test, with PublicValue pointed at it as
 * the start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubNewsServer server;

	@Before
	public void startServer() throws Exception {
		server = pointAppAt(StubNewsServer.start(0));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Points the app's server addresses at the stub, as the README's start does. */
	public static StubNewsServer pointAppAt(StubNewsServer server) {
		String base = server.getBaseUrl();
		PublicValue.ADDRESS = "127.0.0.1:" + server.getPort() + "/app";
		PublicValue.IMGSERVER = "127.0.0.1:" + server.getPort();
		PublicValue.ToTestModle();
		PublicValue.IMAGE_URL = base + "/filestore/file/";
		PublicValue.XQ_URL = base;
		PublicValue.NEWS_DETAIL = base + "/LifePaperApp/html/news/news_Details.html";
		PublicValue.SHAREURL = base + "/";
		return server;
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
