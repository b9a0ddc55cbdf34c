package com.cydaren.sportswhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Checking in at a place, its check-in list, the comments on a check-in, commenting and replying. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {
	/** Place 1 (not near the device) takes this class's check-ins; place 8 has none. */
	static final int PLACE = 1, EMPTY_PLACE = 8;
	SportsWhereApplication app;

	@Before
	public void setUp() {
		TestSupport.device();
	}

	@Test
	public void checkInFromThePlaceDetailThroughLogin() {
		String email = register();
		app.setLogin(false);
		PlaceDetailActivity detail = placeDetail();
		detail.findViewById(R.id.btn_sift).performClick();
		Intent login = next(detail);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity loginActivity = start(LoginActivity.class, login);
		((EditText) loginActivity.findViewById(R.id.et_user_name)).setText(email);
		((EditText) loginActivity.findViewById(R.id.et_password)).setText("123456");
		loginActivity.findViewById(R.id.btn_login).performClick();
		TestSupport.waitFor(app::isLogin);

		CheckInActivity checkIn = start(CheckInActivity.class, next(loginActivity));
		assertEquals(text(detail, R.id.tv_place_name), text(checkIn, R.id.tv_place_name));
		checkIn.findViewById(R.id.btn_sift).performClick();
		assertEquals(checkIn.getString(R.string.comment_is_not_null), ShadowToast.getTextOfLatestToast());
		assertFalse(checkIn.isFinishing());
		String note = "打卡" + System.nanoTime();
		((RatingBar) checkIn.findViewById(R.id.rate_vote)).setRating(4);
		((EditText) checkIn.findViewById(R.id.et_content)).setText(note);
		checkIn.findViewById(R.id.btn_sift).performClick();
		TestSupport.waitFor(checkIn::isFinishing);

		detail = placeDetail();
		assertEquals(note, text(detail, R.id.tv_content));
		assertEquals("+", text(detail, R.id.tv_comment_count));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rating_vote).getVisibility());
		detail.findViewById(R.id.layout_checkin).performClick();
		CheckInListActivity list = start(CheckInListActivity.class, next(detail));
		TestSupport.waitFor(() -> list.getListAdapter() != null);
		View row = list.getListAdapter().getView(0, null, list.getListView());
		assertEquals(note, text(row, R.id.tv_content));
		assertEquals(4f, ((RatingBar) row.findViewById(R.id.rating_vote)).getRating(), 0);
	}

	/** Signs a fresh user up through SignInActivity (which logs them in); returns the email. */
	String register() {
		String email = "u" + System.nanoTime() + "@ci.example";
		SignInActivity sign = Robolectric.setupActivity(SignInActivity.class);
		((EditText) sign.findViewById(R.id.et_user_name)).setText(email);
		((EditText) sign.findViewById(R.id.et_password)).setText("123456");
		((EditText) sign.findViewById(R.id.et_confirm)).setText("123456");
		sign.findViewById(R.id.btn_sign).performClick();
		app = (SportsWhereApplication) sign.getApplication();
		TestSupport.waitFor(app::isLogin);
		return email;
	}

	PlaceDetailActivity placeDetail() {
		Intent intent = new Intent(app, PlaceDetailActivity.class).putExtra("place_id", PLACE);
		PlaceDetailActivity detail = start(PlaceDetailActivity.class, intent);
		TestSupport.waitFor(() -> text(detail, R.id.tv_place_name).length() > 0);
		return detail;
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
