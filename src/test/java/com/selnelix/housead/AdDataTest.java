/*
 * Tests the ad data path. It covers fetching an ad through the proxied server, decoding and
 * caching its banners, clearing the cache, rejecting a banner that is no picture, the raw HTTP
 * helpers, and query encoding. setUp starts a fresh AdServer for each test, and tearDown clears
 * GetAdUtil's data and stops the server, so ads loaded in one test never show in the next.
 */
package com.selnelix.housead;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;

import com.selnelix.TestHost;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class AdDataTest {
	private AdServer server;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = new AdServer().useProxy();
	}

	@After
	public void tearDown() {
		GetAdUtil.clearAdData();
		server.stop();
	}

	@Test
	public void adIsFetchedDecodedCachedAndCleared() throws Exception {
		AdInfo ad = TestHost.loadAd(context);
		// 120 and 320 are the widths of the served popup and full-screen banners; reading the
		// cache by banner URL must give the same widths, which shows both images were stored.
		assertEquals("101", ad.AdId);
		assertTrue(ad.PopupLink.contains("id=com.selnelix.toddlerpiano"));
		assertEquals(120, ad.PopupImage.getWidth());
		assertEquals(320, ad.FullScreenImage.getWidth());
		assertEquals(320, Common.getCachedBitmap(ad.FullscreenBannerUrl, context, FileMgr.HouseAdType.FULL_SCREEN).getWidth());
		assertEquals(120, Common.getCachedBitmap(ad.PopupBannerUrl, context, FileMgr.HouseAdType.RIGHT_CORNER).getWidth());

		GetAdUtil.clearAdData();
		assertNull(GetAdUtil.getAdData(context.getPackageName()));
	}

	@Test
	public void aNewBannerIsDownloadedNotTakenFromTheLastAdsCache() throws Exception {
		TestHost.loadAd(context);
		// The first load fills the cache; after clearing it, another app's ad must arrive as 102
		// with its own banner, whose pixel at (60, 40) is 0xFFE67E22 rather than the previous ad's
		// picture.
		GetAdUtil.clearAdData();
		AdInfo ad = TestHost.loadAd(context, "com.selnelix.toddlerpiano");
		assertEquals("102", ad.AdId);
		assertEquals(0xFFE67E22, ad.PopupImage.getPixel(60, 40));
	}

	@Test
	public void aBannerThatIsNoPictureLeavesThatAdInvalid() throws Exception {
		HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Port 0 picks a free port; /ad answers with ad JSON naming a full-screen banner, and
		// every other path answers with bytes that are not an image.
		local.createContext("/", exchange -> {
			byte[] out = (exchange.getRequestURI().getPath().equals("/ad")
					? "{\"AdId\":\"7\",\"FullscreenBannerImage\":\"http://adserver.example/full.png\",\"FullscreenLink\":\"x\"}"
					: "not a picture").getBytes();
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		local.start();
		// Sending requests through this server as a proxy makes the banner host named in the JSON
		// resolve here.
		System.setProperty("http.proxyPort", String.valueOf(local.getAddress().getPort()));
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: bytes that are no picture decode to null
		try {
			GetAdUtil.loadAdData("app", 800, 480, "false", context);
			// Waits for the full-screen download task to finish rather than for validity, because
			// validity never arrives in this case.
			TestHost.waitUntil(() -> GetAdUtil.getAdData("app") != null
					&& GetAdUtil.getAdData("app").FullScreenTask.getStatus() == AsyncTask.Status.FINISHED);
			assertFalse(GetAdUtil.isFullscreenValid(GetAdUtil.getAdData("app")));
		} finally {
			local.stop(0);
		}
	}

	@Test
	public void requestUrlReadsBodiesAndRefusesFailures() throws Exception {
		// A 50 KB body of repeating a to z, so any truncated or reordered read would fail the
		// array comparison.
		byte[] body = new byte[50 * 1024];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) ('a' + i % 26);
		}
		HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		local.createContext("/", exchange -> {
			boolean ok = exchange.getRequestURI().getPath().equals("/ok");
			byte[] out = exchange.getRequestURI().getPath().equals("/text") ? "  hello \n".getBytes() : body;
			// Only /ok and /text answer 200; any other path returns 500 with the large body, which
			// requestURL must turn into null.
			exchange.sendResponseHeaders(ok || out != body ? 200 : 500, 0); // 0: chunked, no Content-Length
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		local.start();
		String base = "http://127.0.0.1:" + local.getAddress().getPort();
		try {
			assertArrayEquals(body, HttpBase.requestURL(base + "/ok"));
			assertNull(HttpBase.requestURL(base + "/error"));
			// A malformed URL also yields null instead of an exception.
			assertNull(HttpBase.requestURL("not a url"));
			// The text helper trims the surrounding spaces and the newline.
			assertEquals("hello", HttpBase.requestTextFromURL(base + "/text"));
		} finally {
			local.stop(0);
		}
	}

	@Test
	public void paramsAreEncodedInOrder() {
		HttpRequestParams params = new HttpRequestParams();
		params.addParam("app id", "a&b=c");
		params.addParam("n", 5);
		assertEquals("app+id=a%26b%3Dc&n=5", params.getParams());
	}
}
