/*
 * Tests the helpers beneath the screens against the test servers: picture loading with its file
 * cache, request threads that post results to a Handler and cache GET bodies, the body coding, and
 * the JSON check that alerts on bad replies. The asynchronous parts are made step by step: load
 * waits for two listener events, and run joins the request thread and idles the main looper before
 * reading the single message it posted.
 */
package com.cydaren.sportswhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydaren.sportswhere.base64.Base64Coder;
import com.cydaren.sportswhere.util.ApiUtil;
import com.cydaren.sportswhere.util.ExpiredMemCache;
import com.cydaren.sportswhere.util.FileHelper;
import com.cydaren.sportswhere.util.HttpRequestThread;
import com.cydaren.sportswhere.widget.AsyncImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The helpers the screens rest on: picture loading and its file cache, HTTP requests, the body coding. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	/** What a listener of one AsyncImageView saw: "started", "ended" or "failed". */
	private static List<String> load(AsyncImageView view, String url, Bitmap[] shown) {
		List<String> seen = new ArrayList<>();
		view.setOnImageViewLoadListener(new AsyncImageView.OnImageViewLoadListener() {
			public void onLoadingStarted(AsyncImageView imageView) {
				seen.add("started");
			}

			public void onLoadingEnded(AsyncImageView imageView, Bitmap image) {
				// The bitmap goes into the caller's one-slot array, so the test can check the
				// width of whichever picture was shown.
				shown[0] = image;
				seen.add("ended");
			}

			public void onLoadingFailed(AsyncImageView imageView, Throwable throwable) {
				seen.add("failed");
			}
		});
		view.setUrl(url);
		// Every load fires started and then either ended or failed, so two events mean the load is
		// over.
		TestSupport.waitFor(() -> seen.size() == 2);
		return seen;
	}

	@Test
	public void imageLoadsOnceThenComesFromTheFileCache() throws Exception {
		TestSupport.device();
		// The test checks below that the picture was written to a file under the cache folder, so
		// external storage is marked mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Robolectric.setupActivity(Activity.class);
		// The nanoTime query makes the url new on every run, so the first load cannot be served
		// from an old cache file.
		String url = "http://sw.example/pics/g1.png?v=" + System.nanoTime();
		Bitmap[] shown = new Bitmap[1];
		assertEquals(List.of("started", "ended"), load(new AsyncImageView(activity), url, shown));
		assertEquals(320, shown[0].getWidth());
		String md5 = FileHelper.getMD5Str(url);
		// A cache file sits in a subfolder named by the first character of the url's MD5, and the
		// file is named by the whole MD5.
		File cached = new File(FileHelper.getCacheFolder() + md5.charAt(0) + File.separator + md5);
		assertTrue(cached.getPath(), cached.isFile());

		// the next view of that url shows what the cache holds (here another picture), not the server's
		Files.copy(new File("stubs/pics/u1.png").toPath(), cached.toPath(), StandardCopyOption.REPLACE_EXISTING);
		assertEquals(List.of("started", "ended"), load(new AsyncImageView(activity), url, shown));
		assertEquals(48, shown[0].getWidth());

		assertEquals(List.of("started", "failed"), load(new AsyncImageView(activity), "http://sw.example/pics/none.png", shown));
	}

	/**
	 * The handler stores copies made with Message.obtain, because the looper recycles each Message
	 * after handleMessage returns.
	 */
	private final List<Message> posted = new ArrayList<>();

	/** Runs the request thread to its end and returns the one message it posted to the main looper. */
	private Message run(HttpRequestThread thread) throws InterruptedException {
		posted.clear();
		thread.start();
		thread.join();
		// join only ends the thread; the posted message reaches handleMessage only when the main
		// looper runs, so it is idled before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, posted.size());
		return posted.get(0);
	}

	private static HttpRequestThread get(ExpiredMemCache<String> cache, Handler h, String url, int expiry) {
		// The number 6 is the request's tag, which comes back as arg1 on the posted message.
		HttpRequestThread get = new HttpRequestThread(cache, h, url, 6);
		get.setCacheExpireTime(expiry);
		return get;
	}

	@Test
	public void httpRequestThreadPostsBodiesErrorsAndCachesGets() throws Exception {
		TestSupport.device();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				posted.add(Message.obtain(msg));
			}
		};
		HttpPost login = new HttpPost("https://api.sports.example/api/user/login");
		login.setEntity(new UrlEncodedFormEntity(List.of(new BasicNameValuePair("email", "zhangwei@sports.example"),
				new BasicNameValuePair("password", "123456")), "UTF-8"));
		Message m = run(new HttpRequestThread(h, login, 5));
		assertEquals(HttpRequestThread.WHAT_HTTP_RESPONSE_200, m.what);
		assertEquals(5, m.arg1);
		// The body arrives Base64-coded, so it is decoded before it is parsed as JSON.
		assertEquals("1", JSON.parseObject(Base64Coder.decode((String) m.obj)).getString("ID"));

		// a GET with an expiry: a second within it is what the cache holds (here a stand-in body), no request
		ExpiredMemCache<String> cache = new ExpiredMemCache<String>();
		String url = "http://sw.placeapi.example/api/place/placeDetail?placeID=2&t=" + System.nanoTime();
		m = run(get(cache, h, url, 600));
		assertEquals(6, m.arg1);
		String body = (String) m.obj;
		assertEquals(2, JSON.parseObject(Base64Coder.decode(body)).getIntValue("ID"));
		// An entry put with a 600-second expiry is returned without a request, so the posted body
		// is exactly the cached value.
		cache.put(url, "cached", 600);
		assertEquals("cached", run(get(cache, h, url, 600)).obj);
		// an entry past its expiry (1 s): a new request is made
		cache.put(url, "expired", 1);
		// The entry was put with a 1-second expiry; sleeping 1100 ms takes it past that, so the
		// thread fetches again and posts the server's body.
		Thread.sleep(1100);
		assertEquals(body, run(get(cache, h, url, 1)).obj);

		// Nothing answers on port 9, so the thread posts a network error rather than a response.
		assertEquals(HttpRequestThread.WHAT_NETWORK_ERROR, run(new HttpRequestThread(cache, h, "http://sw.example:9/api/place/placeDetail?placeID=2")).what);
		// A missing page reaches the server but is not a normal response, so a different message
		// type is posted than for a network error.
		assertEquals(HttpRequestThread.WHAT_SERVER_RESPONSE_ERR, run(new HttpRequestThread(cache, h, "http://sw.example/pics/none.png")).what);
	}

	@Test
	public void base64CoderRoundTripsAndParseJsonAlertsOnNonJson() {
		// short (under 8 coded characters), Chinese in UTF-8, long
		for (String text : new String[] { "abc", "北京朝阳区体育馆，羽毛球场地三号",
				"{\"errorCode\":0,\"list\":[" + "x".repeat(1000) + "]}" }) {
			assertEquals(text, Base64Coder.decode(Base64Coder.encodeString(text)));
		}
		// These fixed codes pin the exact coded form, so a change in the coding's layout fails
		// here even when the round trip still works.
		assertEquals("JjYW", Base64Coder.encodeString("abc"));
		assertEquals("cmU=d2hlzRncvB3c", Base64Coder.encodeString("sportswhere"));

		Activity activity = Robolectric.setupActivity(Activity.class);
		JSONObject json = ApiUtil.parseJSON(activity, "{\"errorCode\":0}", null);
		assertEquals(0, json.getIntValue("errorCode"));
		// Valid JSON is parsed and opens no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A body that is not JSON returns null and shows the alert_network_err dialog.
		assertNull(ApiUtil.parseJSON(activity, "<html>502 Bad Gateway</html>", null));
		assertEquals(activity.getString(R.string.alert_network_err),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
