package com.cydaren.sportswhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydaren.sportswhere.widget.AsyncImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** Set-up from the bottom bar, and the screens it opens; the picture zoom. */
@RunWith(RobolectricTestRunner.class)
public class SetUpActivityTest {
	/** Clicks the view of id in activity and returns the intent it started. */
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Robolectric records started activities instead of launching them, so the next started
		// intent is read back from the shadow.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	private static SetUpActivity setUp() {
		TestSupport.device();
		SportsListActivity home = Robolectric.setupActivity(SportsListActivity.class);
		TestSupport.waitFor(() -> home.getListAdapter() != null); // its place-count task ends
		Intent intent = click(home, R.id.menu_setup);
		return Robolectric.buildActivity(SetUpActivity.class, intent).setup().get();
	}

	@Test
	public void setUpOpensPersonInfoAboutAndCompanyPage() {
		SetUpActivity setUp = setUp();
		assertEquals("设置", ((TextView) setUp.findViewById(R.id.textTitle)).getText().toString());
		assertEquals(AboutMeActivity.class.getName(), click(setUp, R.id.layout_about).getComponent().getClassName());
		assertEquals(CydaRenActivity.class.getName(), click(setUp, R.id.layout_cydaren).getComponent().getClassName());
		// TestSupport.login idles the looper until the application reports isLogin, so the
		// following click already sees a logged-in app.
		TestSupport.login("lina@sports.example", "123456");
		Intent center = click(setUp, R.id.layout_person_info);
		assertEquals(UserCenterActivity.class.getName(), center.getComponent().getClassName());
		// The user centre is expected to receive the set-up screen's title string as its
		// backActivityName extra.
		assertEquals("设置", center.getStringExtra("backActivityName"));
	}

	@Test
	public void aboutMailsUsAndGoesBack() {
		Intent intent = click(setUp(), R.id.layout_about);
		AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class, intent).setup().get();
		// Sharing is wrapped in a chooser, so the ACTION_SEND intent is read from the chooser's
		// EXTRA_INTENT rather than taken directly.
		Intent chooser = click(about, R.id.linearLayout1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertEquals(about.getString(R.string.about_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(about.isFinishing());

		// A fresh AboutMeActivity is built from the same intent because the first one is already
		// finishing after sending mail.
		about = Robolectric.buildActivity(AboutMeActivity.class, intent).setup().get();
		TextView back = (TextView) about.findViewById(R.id.title_back_btn);
		assertEquals("设置", back.getText().toString());
		back.performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void companyPageKeepsLinksInsideAndGoesBackInHistory() {
		CydaRenActivity page = Robolectric.buildActivity(CydaRenActivity.class, click(setUp(), R.id.layout_cydaren))
				.setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView1);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://m.company.example", shadow.getLastLoadedUrl());
		// The shadow's history is filled by hand so that going back has an earlier entry to return
		// to.
		shadow.pushEntryToHistory("http://m.company.example");

		// Returning true means the WebView client handles the link itself, and the last loaded URL
		// shows that it loaded the link in the same page.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://m.company.example/news"));
		assertEquals("http://m.company.example/news", shadow.getLastLoadedUrl());
		shadow.pushEntryToHistory("http://m.company.example/news");

		// back goes back in the page's history, then leaves
		pressBack(page);
		assertEquals("http://m.company.example", web.getUrl());
		assertFalse(page.isFinishing());
		pressBack(page);
		assertTrue(page.isFinishing());
	}

	/**
	 * Both the down and the up event are sent, so back handling that acts on either half of the
	 * key press is reached.
	 */
	private static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void touch(AsyncImageView view, int action, float... xy) {
		// Arguments are x,y pairs, one per pointer, and pointer ids equal their indices; for
		// example (100, 100, 200, 100) makes two pointers. An odd trailing value is dropped.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// After the pointer arrays come metaState 0, buttonState 0, x and y precision 1, then
		// deviceId, edgeFlags, source and flags, all 0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void picZoomLoadsPinchesAndDragsOrAlerts() {
		TestSupport.device();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicZoomActivity.class);
		intent.putExtra("Pic", "http://sw.example/pics/g1.png");
		PicZoomActivity zoom = Robolectric.buildActivity(PicZoomActivity.class, intent).setup().get();
		AsyncImageView img = (AsyncImageView) zoom.findViewById(R.id.image_pic);
		// The served picture is 320 pixels wide, so that width shows the download has replaced
		// whatever the view held at first.
		TestSupport.waitFor(() -> img.getDrawable().getIntrinsicWidth() == 320);

		// two fingers 100 apart move to 200 apart around (150, 100): twice the size
		touch(img, MotionEvent.ACTION_DOWN, 100, 100);
		// Pointer index 1 is shifted into the action's index bits, so this event reports the
		// second finger going down.
		touch(img, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
		touch(img, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
		touch(img, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 250, 100);
		touch(img, MotionEvent.ACTION_UP, 50, 100);
		// then one finger drags by (30, 20)
		touch(img, MotionEvent.ACTION_DOWN, 10, 10);
		touch(img, MotionEvent.ACTION_MOVE, 40, 30);
		touch(img, MotionEvent.ACTION_UP, 40, 30);
		float[] v = new float[9];
		img.getImageMatrix().getValues(v);
		// Fingers move from 100 to 200 apart with their midpoint fixed at (150, 100), which is a
		// scale of 2 about that point. The translation is then 150 − 2·150 = −150 and 100 − 2·100
		// = −100, and the drag adds (30, 20). These values hold if the matrix starts as the
		// identity.
		assertEquals(2f, v[Matrix.MSCALE_X], 0.001f);
		assertEquals(2f, v[Matrix.MSCALE_Y], 0.001f);
		assertEquals(-150f + 30f, v[Matrix.MTRANS_X], 0.001f);
		assertEquals(-100f + 20f, v[Matrix.MTRANS_Y], 0.001f);

		// The same intent is reused with a picture name that this test expects to fail to load.
		intent.putExtra("Pic", "http://sw.example/pics/none.png");
		PicZoomActivity failed = Robolectric.buildActivity(PicZoomActivity.class, intent).setup().get();
		// The failure alert comes from a background load, so the test waits for it instead of
		// checking at once.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(failed.getString(R.string.alert_network_err), shadowOf(alert).getMessage().toString());
	}
}
