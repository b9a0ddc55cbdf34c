/*
 * These tests drive the user-centre, fan, follow and per-user check-in screens under Robolectric
 * against a live backend. They create fresh users through the same encoded form API the app uses.
 * fresh registers a user, follow and checkIn seed data, and loginAs signs that user in; start,
 * centre and listed then build an activity and wait for its asynchronous load before anything is
 * asserted. After a click, next pops the intent the activity started, and that intent feeds the
 * next start. Each test calls TestSupport.device first, and the network-failure test calls it
 * again in finally after backendDown, so that test's backend-down state does not outlive it.
 */
package com.cydaren.sportswhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydaren.sportswhere.base64.Base64Coder;
import com.cydaren.sportswhere.model.User;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The user centre, follows, fans and a user's check-ins, with fresh users. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
	/**
	 * Shared password for every registered user; loginAs only works because fresh registers with
	 * this same value.
	 */
	static final String PW = "pass1234";

	/** Posts to the backend as the app does; only to set up data. */
	static JSONObject api(String path, Object... kv) throws Exception {
		HttpPost post = new HttpPost("https://sports.example/api/" + path);
		List<BasicNameValuePair> ps = new ArrayList<BasicNameValuePair>();
		// kv holds alternating keys and values, so ("uid", 5, "rate", 4) becomes uid=5 and rate=4;
		// an odd count makes kv[i + 1] throw ArrayIndexOutOfBoundsException, and non-string values
		// such as 7 are sent through String.valueOf as "7".
		for (int i = 0; i < kv.length; i += 2)
			ps.add(new BasicNameValuePair((String) kv[i], String.valueOf(kv[i + 1])));
		post.setEntity(new UrlEncodedFormEntity(ps, "UTF-8"));
		// The response body is Base64 text, so it is decoded before fastjson parses it; the parsed
		// object carries fields such as ID, encrypt, EMail and NickName that the other helpers
		// read.
		return JSON.parseObject(Base64Coder.decode(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity())));
	}

	/** A fresh user (ID, encrypt, EMail, NickName). */
	static JSONObject fresh() throws Exception {
		// nanoTime in the address makes each e-mail unique, so registration does not collide with
		// accounts left by earlier runs.
		return api("user/register", "email", "p" + System.nanoTime() + "@people.example", "password", PW);
	}

	static JSONObject follow(JSONObject fan, JSONObject u) throws Exception {
		// uid and encrypt identify the acting fan, and attedUserID is the user being followed.
		return api("user/addAttention", "uid", fan.get("ID"), "encrypt", fan.get("encrypt"), "attedUserID", u.get("ID"));
	}

	/** A check-in at place 7, which no other test reads. */
	static JSONObject checkIn(JSONObject u, String note) throws Exception {
		// The returned object's ID is what later serves as checkinID when a test opens or comments
		// on this check-in.
		return api("place/checkIn", "uid", u.get("ID"), "encrypt", u.get("encrypt"), "placeID", 7, "rate", 4, "note", note);
	}

	static SportsWhereApplication loginAs(JSONObject u) {
		// Signs in with the e-mail the backend returned at registration and hands back the
		// application, so tests can read or alter the logged-in user.
		return TestSupport.login(u.getString("EMail"), PW);
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup runs the activity through create, start and resume, so its onCreate loading has
		// already been kicked off when this returns.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static Intent next(Activity a) {
		// Pops the next started intent without waiting, giving null if nothing was started; it
		// fits clicks that start an activity synchronously.
		return shadowOf(a).getNextStartedActivity();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static <T extends ListActivity> T listed(T a) {
		// The adapter is set only once the first page has arrived, so a non-null adapter means the
		// rows can be read.
		TestSupport.waitFor(() -> a.getListAdapter() != null);
		return a;
	}

	/** The text of view id in row i of the list, as the list shows it. */
	static String row(ListView lv, int i, int id) {
		// Passing a null convertView makes the adapter inflate a fresh row, so the text is read
		// exactly as rendered, without the ListView laying anything out.
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}

	static UserCenterActivity centre(Intent i) {
		UserCenterActivity c = start(UserCenterActivity.class, i);
		// The scroll view becomes visible only after the user's data has loaded, so nick name and
		// counts are filled in before any assertion reads them.
		TestSupport.waitFor(() -> c.findViewById(R.id.sv_user_center).getVisibility() == View.VISIBLE);
		return c;
	}

	@Test
	public void userCentreShowsNickPictureAndCounts() throws Exception {
		TestSupport.device();
		// Without a login, the centre sends the user to LoginActivity and stores itself as the
		// redirect intent.
		UserCenterActivity out = Robolectric.setupActivity(UserCenterActivity.class);
		assertEquals(LoginActivity.class.getName(), next(out).getComponent().getClassName());
		assertTrue(out.isFinishing()); // the login opens it again
		assertEquals(UserCenterActivity.class.getName(), ((SportsWhereApplication) out.getApplication()).getRedirect_intent().getComponent().getClassName());

		JSONObject me = fresh();
		checkIn(me, "早上跑步");
		loginAs(me);
		// The user's own centre is reached from the settings screen's personal-info row rather
		// than started directly.
		SetUpActivity setUp = Robolectric.setupActivity(SetUpActivity.class);
		setUp.findViewById(R.id.layout_person_info).performClick();
		UserCenterActivity own = centre(next(setUp));
		assertEquals(me.getString("NickName"), text(own, R.id.tv_nick_name));
		// "(1)" comes from the single check-in made before login; this user has no follows or
		// fans.
		assertEquals("(1)", text(own, R.id.tv_checkin_count));
		assertEquals("(0)", text(own, R.id.tv_attention_count));
		assertEquals("(0)", text(own, R.id.tv_fans_count));
		// The follow buttons are hidden on one's own centre and shown on another user's.
		assertEquals(View.GONE, own.findViewById(R.id.layout_btn).getVisibility());

		// another's, as an avatar opens it
		UserCenterActivity other = centre(new Intent(setUp, UserCenterActivity.class).putExtra("viewUserID", "1"));
		// User 1 is a seeded account whose nick name is fixed.
		assertEquals("张伟", text(other, R.id.tv_nick_name));
		assertEquals(View.VISIBLE, other.findViewById(R.id.layout_btn).getVisibility());
		assertEquals("关注", text(other, R.id.btn_attention));
		// u1.png is as big as the placeholder: known by its colour
		ImageView pic = other.findViewById(R.id.image_user_pic);
		// The pixel test requires a BitmapDrawable whose top-left pixel equals the expected ARGB
		// value, since width cannot tell this picture from the placeholder.
		TestSupport.waitFor(() -> pic.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) pic.getDrawable()).getBitmap().getPixel(0, 0) == 0xFF4A90E2);

		// Clearing toasts first keeps an earlier toast from satisfying the wait below.
		ShadowToast.reset();
		// No user has ID 99999, so the load ends with a toast and the loading layout is hidden.
		UserCenterActivity unknown = start(UserCenterActivity.class, new Intent(setUp, UserCenterActivity.class).putExtra("viewUserID", "99999"));
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, unknown.findViewById(R.id.loading_layout).getVisibility());
	}

	@Test
	public void followAndUnfollowFromTheCentre() throws Exception {
		TestSupport.device();
		JSONObject him = fresh(), me = fresh();
		SportsWhereApplication app = loginAs(me);
		// The same intent is reused later to build a second, freshly loaded centre for the same
		// user.
		Intent hisCentre = new Intent(app, UserCenterActivity.class).putExtra("viewUserID", him.getString("ID"));
		UserCenterActivity c = centre(hisCentre);
		// One click follows him; the button text flips to the unfollow label once the request
		// succeeds.
		c.findViewById(R.id.btn_attention).performClick();
		TestSupport.waitFor(() -> text(c, R.id.btn_attention).equals("取消关注"));
		// His fan list, sized by fans_count 1, must now hold exactly one row, the logged-in user.
		FansListActivity fans = listed(start(FansListActivity.class, new Intent(app, FansListActivity.class)
				.putExtra("viewUserID", him.getString("ID")).putExtra("fans_count", 1)));
		assertEquals(1, fans.getListAdapter().getCount());
		assertEquals(me.getString("ID"), ((User) fans.getListAdapter().getItem(0)).getId());
		// With no viewUserID, the follow list shows the logged-in user's own follows.
		AttentionsListActivity mine = listed(start(AttentionsListActivity.class,
				new Intent(app, AttentionsListActivity.class).putExtra("attention_count", 1)));
		assertEquals(him.getString("ID"), ((User) mine.getListAdapter().getItem(0)).getId());

		// A second click unfollows; a fresh centre then reloads the fan count as "(0)".
		c.findViewById(R.id.btn_attention).performClick();
		TestSupport.waitFor(() -> text(c, R.id.btn_attention).equals("关注"));
		UserCenterActivity again = centre(hisCentre);
		assertEquals("(0)", text(again, R.id.tv_fans_count));

		// Corrupting the in-memory encrypt token makes the next follow request fail
		// authentication: a toast appears and the button keeps its label.
		app.getLoginUser().encrypt = "wrong";
		ShadowToast.reset();
		again.findViewById(R.id.btn_attention).performClick();
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("关注", text(again, R.id.btn_attention));
	}

	@Test
	public void fansAndFollowsListsPageByCountAndOpenCentres() throws Exception {
		TestSupport.device();
		JSONObject star = fresh(), fan = null;
		// Eleven fresh users follow star; fan ends up holding the last of them, who then logs in.
		for (int i = 0; i < 11; i++)
			follow(fan = fresh(), star);
		SportsWhereApplication app = loginAs(fan);
		UserCenterActivity c = centre(new Intent(app, UserCenterActivity.class).putExtra("viewUserID", star.getString("ID")));
		assertEquals("(11)", text(c, R.id.tv_fans_count));
		c.findViewById(R.id.layout_fans).performClick();
		// The first page holds 10 of the 11 fans, so the footer with the load-more text stays
		// visible at row index 10.
		FansListActivity fans = listed(start(FansListActivity.class, next(c)));
		assertEquals(10, fans.getListAdapter().getCount());
		assertEquals(View.VISIBLE, fans.list_footer_view.getVisibility());
		assertFalse(fans.getListView().getAdapter().isEnabled(10)); // the footer row reaches no fan
		// Tapping the footer text fetches the second page; once the rows reach the count of 11,
		// the footer is hidden.
		fans.tv_msg.performClick();
		TestSupport.waitFor(() -> fans.getListAdapter().getCount() == 11);
		assertEquals(View.GONE, fans.list_footer_view.getVisibility());
		// Tapping row 1 opens that fan's centre with the fan's ID as viewUserID.
		fans.getListView().performItemClick(null, 1, 1);
		Intent row = next(fans);
		assertEquals(UserCenterActivity.class.getName(), row.getComponent().getClassName());
		assertEquals(((User) fans.getListAdapter().getItem(1)).getId(), row.getStringExtra("viewUserID"));

		UserCenterActivity fanCentre = centre(row);
		fanCentre.findViewById(R.id.layout_attention).performClick();
		// This fan follows only star, so one row fills the count on the first page and the footer
		// is hidden at once.
		AttentionsListActivity follows = listed(start(AttentionsListActivity.class, next(fanCentre)));
		assertEquals(1, follows.getListAdapter().getCount());
		assertEquals(View.GONE, follows.list_footer_view.getVisibility());
		assertFalse(follows.getListView().getAdapter().isEnabled(1)); // the footer row reaches no one
		follows.getListView().performItemClick(null, 0, 0);
		assertEquals(star.getString("ID"), next(follows).getStringExtra("viewUserID"));

		// next does not wait, so the null check confirms the click started nothing synchronously.
		fanCentre.findViewById(R.id.layout_fans).performClick(); // no fans: nothing opens
		assertNull(next(fanCentre));
	}

	@Test
	public void listsOfferThePageAgainWhenTheNetworkFails() throws Exception {
		TestSupport.device();
		JSONObject me = fresh();
		checkIn(me, "断网前");
		SportsWhereApplication app = loginAs(me);
		// Each list is loaded while the backend is still up, so only the later page requests meet
		// the failure.
		FansListActivity fans = listed(start(FansListActivity.class, new Intent(app, FansListActivity.class)));
		AttentionsListActivity follows = listed(start(AttentionsListActivity.class, new Intent(app, AttentionsListActivity.class)));
		UserCheckInListActivity checkIns = listed(start(UserCheckInListActivity.class, new Intent(app, UserCheckInListActivity.class)));
		PlaceListActivity places = start(PlaceListActivity.class, new Intent(app, PlaceListActivity.class).putExtra("place_count", 3));
		// place_count 3 means all three places must be loaded before the backend goes down.
		TestSupport.waitFor(() -> places.placeList.size() == 3);
		try {
			// From here on, requests fail until the finally block calls TestSupport.device again.
			TestSupport.backendDown();
			// the next page of each list, and both tabs of the dynamic screen, fail
			for (View more : new View[] { fans.tv_msg, follows.tv_msg, checkIns.tv_msg, places.tv_msg })
				more.performClick();
			// DynamicActivity is started after the failure, so both fragments fail on their first
			// load.
			DynamicActivity d = start(DynamicActivity.class, new Intent(app, DynamicActivity.class));
			MyMessagesFragment messages = (MyMessagesFragment) d.mAdapter.getItem(0);
			DynamicFragment dynamic = (DynamicFragment) d.mAdapter.getItem(1);
			// Each fragment's loader is taken both from its view and from its field, and all of
			// them must end hidden.
			View[] loaders = { messages.getView().findViewById(R.id.loading_layout), messages.loading_layout,
					dynamic.getView().findViewById(R.id.loading_layout), dynamic.loading_layout, fans.loading_layout,
					follows.loading_layout, checkIns.loading_layout, places.loading_layout };
			// All loaders being hidden means every failed request has finished before the
			// load-more texts are checked.
			TestSupport.waitFor(() -> java.util.Arrays.stream(loaders).allMatch(v -> v.getVisibility() == View.GONE));
			for (View tv : new View[] { messages.tv_msg, dynamic.tv_msg, fans.tv_msg, follows.tv_msg, checkIns.tv_msg, places.tv_msg })
				assertEquals(View.VISIBLE, tv.getVisibility()); // asks the page again
		} finally {
			TestSupport.device();
		}
	}

	@Test
	public void userCheckInsPageWithTheirPlaces() throws Exception {
		TestSupport.device();
		// The first check-in is kept for its ID; the loop adds ten more, 11 in all.
		JSONObject him = fresh(), me = fresh(), first = checkIn(him, "第1次");
		for (int i = 2; i <= 11; i++)
			checkIn(him, "第" + i + "次");
		SportsWhereApplication app = loginAs(me);
		// The logged-in user has no check-ins, so the list is empty and tv_msg shows the
		// checkin_none string.
		UserCheckInListActivity none = listed(start(UserCheckInListActivity.class, new Intent(app, UserCheckInListActivity.class)));
		assertEquals(0, none.getListAdapter().getCount());
		assertEquals(app.getString(R.string.checkin_none), none.tv_msg.getText().toString());

		UserCenterActivity c = centre(new Intent(app, UserCenterActivity.class).putExtra("viewUserID", him.getString("ID")));
		c.findViewById(R.id.layout_check_in).performClick();
		UserCheckInListActivity list = listed(start(UserCheckInListActivity.class, next(c)));
		assertEquals(10, list.getListAdapter().getCount());
		ListView lv = list.getListView();
		// Rows are newest first: row 0 holds the 11th note, and its tv_nick_name view shows the
		// place's name.
		assertEquals("望京健身中心", row(lv, 0, R.id.tv_nick_name));
		assertEquals("第11次", row(lv, 0, R.id.tv_content));
		assertFalse(lv.getAdapter().isEnabled(10)); // the footer row reaches no check-in
		list.tv_msg.performClick();
		TestSupport.waitFor(() -> list.getListAdapter().getCount() == 11);
		assertEquals(View.GONE, list.list_footer_view.getVisibility());
		// After the second page, position 10 is the oldest check-in, the first one made.
		lv.performItemClick(null, 10, 10);
		Intent open = next(list);
		assertEquals(CheckInCommentActivity2.class.getName(), open.getComponent().getClassName());
		assertEquals(first.getString("ID"), open.getStringExtra("checkinID"));
		// back from the check-in with its new comment: that row's count changes, not the first row's
		api("place/submitCheckInComment", "uid", me.get("ID"), "encrypt", me.get("encrypt"), "checkinID", first.get("ID"), "note", "加油");
		CheckInCommentActivity2 detail = start(CheckInCommentActivity2.class, open);
		TestSupport.waitFor(() -> detail.parser_list.size() == 1);
		detail.finish();
		// The detail's result intent is fed back to the list as an activity result; only row 10's
		// count becomes "1", while row 0, which has no comments, still shows "+".
		shadowOf(list).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertEquals("1", row(lv, 10, R.id.tv_comment_count));
		assertEquals("+", row(lv, 0, R.id.tv_comment_count));
	}
}
