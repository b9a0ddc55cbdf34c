/*
 * Drives the check-in screens end to end under Robolectric by clicking real views and then
 * starting whatever intent the previous screen recorded. Most tests begin with register, which
 * signs a fresh user up, logs them in and sets app. The helpers chain together: placeDetail and
 * checkInList build screens, next takes the last started intent, start checks that intent's target
 * before building the activity, and checkIn, submit and send fill in and submit the forms. Notes
 * carry System.nanoTime so each test finds its own rows among check-ins that earlier tests left on
 * the same place.
 */
package com.cydaren.sportswhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydaren.sportswhere.model.CheckIn;
import com.cydaren.sportswhere.model.CheckInComment;
import com.cydaren.sportswhere.model.MyMessages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Checking in at a place, its check-in list, the comments on a check-in, commenting and replying. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {
	/** Place 1 (not near the device) takes most of this class's check-ins (assertions are relative to them); place 8 has none. */
	static final int PLACE = 1, EMPTY_PLACE = 8;
	/**
	 * Set by register from the sign-up activity's application, so register must run before
	 * placeDetail or any other helper that builds an intent with app; until then it is null.
	 */
	SportsWhereApplication app;

	@Before
	public void setUp() {
		TestSupport.device();
	}

	@Test
	public void checkInFromThePlaceDetailThroughLogin() {
		String email = register();
		// register leaves the new user logged in, so the flag is cleared here to make the detail's
		// button go through LoginActivity; the credentials typed below are the ones register used.
		app.setLogin(false);
		PlaceDetailActivity detail = placeDetail(PLACE);
		detail.findViewById(R.id.btn_sift).performClick();
		Intent login = next(detail);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity loginActivity = start(LoginActivity.class, login);
		((EditText) loginActivity.findViewById(R.id.et_user_name)).setText(email);
		((EditText) loginActivity.findViewById(R.id.et_password)).setText("123456");
		loginActivity.findViewById(R.id.btn_login).performClick();
		// Login finishes asynchronously, so the test waits on the application's flag before
		// reading the intent the login screen started.
		TestSupport.waitFor(app::isLogin);

		// After a login, the login screen itself starts the check-in screen, so the intent is
		// taken from loginActivity and not from the detail.
		CheckInActivity checkIn = start(CheckInActivity.class, next(loginActivity));
		assertEquals(text(detail, R.id.tv_place_name), text(checkIn, R.id.tv_place_name));
		// This first click has no note yet, so it must show the comment_is_not_null toast and
		// leave the screen open.
		checkIn.findViewById(R.id.btn_sift).performClick();
		assertEquals(checkIn.getString(R.string.comment_is_not_null), ShadowToast.getTextOfLatestToast());
		assertFalse(checkIn.isFinishing());
		String note = "打卡" + System.nanoTime();
		((RatingBar) checkIn.findViewById(R.id.rate_vote)).setRating(4);
		((EditText) checkIn.findViewById(R.id.et_content)).setText(note);
		checkIn.findViewById(R.id.btn_sift).performClick();
		// The screen finishes only once the submit has gone through, so finishing is the signal
		// that the check-in exists.
		TestSupport.waitFor(checkIn::isFinishing);

		// A new detail is built because the first one was rendered before this check-in existed.
		detail = placeDetail(PLACE);
		assertEquals(note, text(detail, R.id.tv_content));
		// "+" is what the detail shows for a check-in that has no comments yet.
		assertEquals("+", text(detail, R.id.tv_comment_count));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rating_vote).getVisibility());
		detail.findViewById(R.id.layout_checkin).performClick();
		CheckInListActivity list = start(CheckInListActivity.class, next(detail));
		TestSupport.waitFor(() -> list.getListAdapter() != null);
		// A null convertView makes the adapter inflate a fresh row; position 0 is the newest
		// check-in, which is this one.
		View row = list.getListAdapter().getView(0, null, list.getListView());
		assertEquals(note, text(row, R.id.tv_content));
		// The rating of 4 set on the check-in screen must come back exactly, so the delta is 0.
		assertEquals(4f, ((RatingBar) row.findViewById(R.id.rating_vote)).getRating(), 0);
	}

	@Test
	public void checkInListPagesOnAndOpensTheComments() {
		register();
		CheckInListActivity empty = checkInList(EMPTY_PLACE);
		// Place 8 has no check-ins, so tv_msg shows checkin_none and is disabled so that it cannot
		// ask for another page.
		assertEquals(empty.getString(R.string.checkin_none), empty.tv_msg.getText().toString());
		assertFalse(empty.tv_msg.isEnabled());
		assertEquals(0, empty.getListAdapter().getCount());

		CheckInListActivity first = checkInList(PLACE);
		first.findViewById(R.id.btn_sift).performClick();
		Intent checkIn = next(first);
		String note = null;
		// The same intent is started ten times and each run finishes its own CheckInActivity; note
		// keeps only the last, newest one.
		for (int i = 0; i < 10; i++)
			note = checkIn(checkIn, i + "号" + System.nanoTime());
		CheckInListActivity list = checkInList(PLACE);
		// The first page holds exactly ten rows, so the place's older check-ins appear only after
		// the footer loads the next page.
		assertEquals(10, list.getListAdapter().getCount());
		View row = row(list, 0);
		assertEquals(note, text(row, R.id.tv_content));
		// The expected count is the format filled with "10", matching the ten check-ins this user
		// has just made.
		assertEquals(list.getString(R.string.checkin_count_format, "10"), text(row, R.id.tv_checkin_count));
		assertEquals("+", text(row, R.id.tv_comment_count));
		// These check-ins have no picture, so the row's picture layout is gone.
		assertEquals(View.GONE, row.findViewById(R.id.layout_pic).getVisibility());
		assertEquals(View.VISIBLE, list.list_footer_view.getVisibility());
		// Position 10 is the footer row behind the first ten check-ins, and the list adapter
		// reports it as not enabled.
		assertFalse(list.getListView().getAdapter().isEnabled(10)); // a tap on the footer row reaches no check-in
		list.tv_msg.performClick();
		// A click on tv_msg loads the next page; the count rising past 10 shows that it arrived.
		TestSupport.waitFor(() -> list.getListAdapter().getCount() > 10);
		// After paging, the last item is the place's oldest check-in, whose note is known in
		// advance.
		CheckIn oldest = (CheckIn) list.getListAdapter().getItem(list.getListAdapter().getCount() - 1);
		assertEquals("场地很好，灯光也亮", oldest.note);
		// The footer is hidden once the last page has loaded.
		assertEquals(View.GONE, list.list_footer_view.getVisibility());

		list.getListView().performItemClick(row, 0, 0);
		// The list starts the comments screen for a result, so its intent is read with
		// getNextStartedActivityForResult rather than next.
		Intent comments = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(CheckInCommentActivity.class.getName(), comments.getComponent().getClassName());
		// The whole CheckIn travels in the "check_in" extra, so the comments screen needs no
		// second lookup.
		assertEquals(note, ((CheckIn) comments.getSerializableExtra("check_in")).note);
	}

	@Test
	public void commentsOfACheckInUnderItsHeader() {
		register();
		CheckInListActivity list = checkInList(2);
		int p = 0;
		// The check-in with id "1" is found by scanning, because newer check-ins on place 2 can
		// push it down the first page.
		while (!"1".equals(((CheckIn) list.getListAdapter().getItem(p)).id))
			p++;
		list.getListView().performItemClick(row(list, p), p, p);
		CheckInCommentActivity comments = start(CheckInCommentActivity.class,
				shadowOf(list).getNextStartedActivityForResult().intent);
		TestSupport.waitFor(() -> comments.getListAdapter() != null);
		// The comments screen shows the check-in's author and note in its header, above the
		// comment rows.
		assertEquals("李娜", text(comments, R.id.tv_nick_name));
		assertEquals("周末打球，人挺多", text(comments, R.id.tv_content));
		int n = comments.getListAdapter().getCount();
		// The last two rows are a reply, shown with the reply prefix and the replied-to nick, then
		// the plain comment that follows it.
		assertEquals("回复【张伟】:好的，周六见", text(row(comments, n - 2), R.id.tv_content));
		assertEquals("下次叫上我", text(row(comments, n - 1), R.id.tv_content));

		// at place 4, which no other test lists: place 2's first page keeps check-in 1
		CheckInListActivity other = checkInList(4);
		other.findViewById(R.id.btn_sift).performClick();
		String note = checkIn(next(other), "无人评论" + System.nanoTime());
		// This user is fresh and has made only the one check-in at place 4, so row 0 of their own
		// list is that check-in.
		UserCheckInListActivity mine = start(UserCheckInListActivity.class, new Intent(app, UserCheckInListActivity.class));
		TestSupport.waitFor(() -> mine.getListAdapter() != null);
		mine.getListView().performItemClick(null, 0, 0);
		// CheckInCommentActivity2 is opened from the user's list rather than with a CheckIn
		// object; the unknown-id case in another test passes it only a "checkinID" extra.
		CheckInCommentActivity2 byId = start(CheckInCommentActivity2.class,
				shadowOf(mine).getNextStartedActivityForResult().intent);
		TestSupport.waitFor(() -> byId.getListAdapter() != null);
		assertEquals(note, text(byId, R.id.tv_content));
		// A check-in with no comments puts comment_none into tv_msg.
		assertEquals(byId.getString(R.string.comment_none), byId.tv_msg.getText().toString());
		assertEquals("去场馆", text(byId, R.id.btn_sift));
		byId.findViewById(R.id.btn_sift).performClick();
		Intent place = next(byId);
		assertEquals(PlaceDetailActivity.class.getName(), place.getComponent().getClassName());
		// The venue button opens the detail of the check-in's place, passed as the int extra
		// "place_id".
		assertEquals(4, place.getIntExtra("place_id", 0));
	}

	@Test
	public void commentThenReplyTellsTheOwner() {
		// The first user owns the check-in; the email is kept so that the owner can log back in
		// later.
		String owner = register();
		String ownerNick = app.getLoginUser().getNick_name();
		CheckInListActivity list = checkInList(PLACE);
		list.findViewById(R.id.btn_sift).performClick();
		String note = checkIn(next(list), "求评论" + System.nanoTime());

		// A second register replaces the logged-in user, so the comment below comes from a
		// different account than the check-in's owner.
		register();
		String nick = app.getLoginUser().getNick_name();
		list = checkInList(PLACE);
		// The owner's check-in is the newest on place 1, so it is row 0.
		list.getListView().performItemClick(row(list, 0), 0, 0);
		Intent toComments = shadowOf(list).getNextStartedActivityForResult().intent;
		CheckInCommentActivity comments = start(CheckInCommentActivity.class, toComments);
		TestSupport.waitFor(() -> comments.getListAdapter() != null);
		comments.findViewById(R.id.btn_submit).performClick();
		// An empty text shows the comment_is_not_null toast, and the submit screen stays open for
		// send to reuse.
		SumitCheckInCommentActivity submit = submit(comments, "");
		assertEquals(submit.getString(R.string.comment_is_not_null), ShadowToast.getTextOfLatestToast());
		assertFalse(submit.isFinishing());
		String comment = "说得好" + System.nanoTime();
		send(comments, submit, comment);
		assertEquals(1, comments.getListAdapter().getCount());
		// A single comment fits on one page, so no footer view is added.
		assertEquals(0, comments.getListView().getFooterViewsCount());
		assertEquals(comment, text(row(comments, 0), R.id.tv_content));
		comments.findViewById(R.id.title_back_btn).performClick();
		// Robolectric does not deliver activity results by itself, so the back button's result is
		// handed to the list by hand; the list then changes the row's count from "+" to "1".
		shadowOf(list).receiveResult(toComments, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
		assertEquals("1", text(row(list, 0), R.id.tv_comment_count));

		app.setLogin(false);
		TestSupport.login(owner, "123456");
		DynamicActivity dynamic = Robolectric.setupActivity(DynamicActivity.class);
		// Item 0 of the pager adapter is the messages tab.
		MyMessagesFragment messages = (MyMessagesFragment) dynamic.mAdapter.getItem(0);
		TestSupport.waitFor(() -> messages.getListAdapter() != null);
		MyMessages message = messages.messages_list.get(0);
		// A comment on the owner's check-in reaches the owner as a type 2 message that carries the
		// comment text.
		assertEquals(2, message.type);
		assertEquals(comment, message.msg);
		messages.getListView().performItemClick(null, 0, 0);
		// A tap on that message opens the check-in by id, and the intent is recorded on the
		// DynamicActivity.
		CheckInCommentActivity2 byId = start(CheckInCommentActivity2.class, next(dynamic));
		TestSupport.waitFor(() -> byId.getListAdapter() != null);
		assertEquals(note, text(byId, R.id.tv_content));
		row(byId, 0).findViewById(R.id.btn_comment).performClick();
		// A null text only opens the reply screen, so its hint can be checked before send fills it
		// in.
		SumitCheckInCommentActivity reply = submit(byId, null);
		assertEquals("回复【" + nick + "】:", ((EditText) reply.findViewById(R.id.et_comment_content)).getHint().toString());
		send(byId, reply, "谢谢");
		assertEquals("回复【" + nick + "】:谢谢", text(row(byId, 0), R.id.tv_content));
		// The new row is the owner's reply, shown with the reply prefix; its own reply button is
		// gone and the nick is the owner's.
		assertEquals(View.GONE, row(byId, 0).findViewById(R.id.btn_comment).getVisibility());
		assertEquals(ownerNick, text(row(byId, 0), R.id.tv_nick_name));
	}

	@Test
	public void checkInPictureOpensTheFullPicture() {
		register();
		CheckInListActivity list = checkInList(2);
		int p = 0;
		while (!"1".equals(((CheckIn) list.getListAdapter().getItem(p)).id))
			p++;
		View row = row(list, p);
		// Check-in "1" has a picture, so its row shows the picture layout and the picture can be
		// tapped.
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout_pic).getVisibility());
		row.findViewById(R.id.image_pic).performClick();
		Intent zoom = next(list);
		assertEquals(PicZoomActivity.class.getName(), zoom.getComponent().getClassName());
		assertEquals("http://sw.example/pics/k1.png", zoom.getStringExtra("Pic")); // the full picture, not k1_s
	}

	@Test
	public void refusedCheckInStaysAndUnratedOneHidesItsStars() {
		register();
		CheckInListActivity list = checkInList(PLACE);
		list.findViewById(R.id.btn_sift).performClick();
		CheckInActivity checkIn = start(CheckInActivity.class, next(list));
		String encrypt = app.getLoginUser().encrypt;
		// A wrong encrypt makes the server refuse the check-in; the original value is kept so it
		// can be put back afterwards.
		app.getLoginUser().encrypt = "expired";
		String note = "未评分" + System.nanoTime();
		((EditText) checkIn.findViewById(R.id.et_content)).setText(note);
		checkIn.findViewById(R.id.btn_sift).performClick();
		// The refusal arrives asynchronously, so the test waits for its toast text before checking
		// that the screen is still open.
		TestSupport.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(checkIn.isFinishing());
		app.getLoginUser().encrypt = encrypt;
		// The second click resends the same note, still in the field, now with the real encrypt,
		// and that one goes through.
		checkIn.findViewById(R.id.btn_sift).performClick();
		TestSupport.waitFor(checkIn::isFinishing);
		CheckInListActivity after = checkInList(PLACE);
		View row = row(after, 0);
		assertEquals(note, text(row, R.id.tv_content));
		// No rating was set on this check-in, so the row hides its stars.
		assertEquals(View.GONE, row.findViewById(R.id.rating_vote).getVisibility());

		Intent unknown = new Intent(app, CheckInCommentActivity2.class).putExtra("checkinID", "999999");
		CheckInCommentActivity2 gone = start(CheckInCommentActivity2.class, unknown);
		TestSupport.waitFor(() -> gone.getListAdapter() != null);
		assertEquals(0, gone.getListAdapter().getCount());
		// With an unknown id the check-in does not load, leaving an empty list and a disabled
		// venue button.
		assertFalse(gone.findViewById(R.id.btn_sift).isEnabled());
	}

	/** Opens a place's check-in list as its detail's check-in row does. */
	CheckInListActivity checkInList(int placeId) {
		PlaceDetailActivity detail = placeDetail(placeId);
		detail.findViewById(R.id.layout_checkin).performClick();
		CheckInListActivity list = start(CheckInListActivity.class, next(detail));
		TestSupport.waitFor(() -> list.getListAdapter() != null);
		return list;
	}

	/** Checks in with the check-in screen's intent, rating 3 and this note; returns the note. */
	String checkIn(Intent intent, String note) {
		// Rating 3 is fixed here; only checkInFromThePlaceDetailThroughLogin checks a rating, and
		// it sets its own.
		CheckInActivity checkIn = start(CheckInActivity.class, intent);
		((RatingBar) checkIn.findViewById(R.id.rate_vote)).setRating(3);
		((EditText) checkIn.findViewById(R.id.et_content)).setText(note);
		checkIn.findViewById(R.id.btn_sift).performClick();
		TestSupport.waitFor(checkIn::isFinishing);
		return note;
	}

	/** Opens the comment screen that from started for result, and submits text (when given). */
	SumitCheckInCommentActivity submit(Activity from, String text) {
		SumitCheckInCommentActivity submit = start(SumitCheckInCommentActivity.class,
				shadowOf(from).peekNextStartedActivityForResult().intent);
		if (text != null) {
			((EditText) submit.findViewById(R.id.et_comment_content)).setText(text);
			submit.findViewById(R.id.btn_sift).performClick();
		}
		return submit;
	}

	/** Sends text from the comment screen and hands its result back to the list it came from. */
	static void send(ListActivity from, SumitCheckInCommentActivity submit, String text) {
		((EditText) submit.findViewById(R.id.et_comment_content)).setText(text);
		submit.findViewById(R.id.btn_sift).performClick();
		TestSupport.waitFor(submit::isFinishing);
		// Result code 1 with the new comment in "CHECK_COMMENT" is what the submit screen returns
		// on success.
		assertEquals(1, shadowOf(submit).getResultCode());
		CheckInComment comment = (CheckInComment) shadowOf(submit).getResultIntent().getSerializableExtra("CHECK_COMMENT");
		assertEquals(text, comment.note);
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, 1,
				shadowOf(submit).getResultIntent());
		// The returned comment must now be at position 0 of the list it came from, so new comments
		// are added at the top.
		assertEquals(comment.id, ((CheckInComment) from.getListAdapter().getItem(0)).id);
	}

	static View row(ListActivity list, int position) {
		return list.getListAdapter().getView(position, null, list.getListView());
	}

	/** Signs a fresh user up through SignInActivity (which logs them in); returns the email. */
	String register() {
		String email = "u" + System.nanoTime() + "@ci.example";
		((SportsWhereApplication) RuntimeEnvironment.getApplication()).setLogin(false);
		SignInActivity sign = Robolectric.setupActivity(SignInActivity.class);
		((EditText) sign.findViewById(R.id.et_user_name)).setText(email);
		((EditText) sign.findViewById(R.id.et_password)).setText("123456");
		((EditText) sign.findViewById(R.id.et_confirm)).setText("123456");
		sign.findViewById(R.id.btn_sign).performClick();
		app = (SportsWhereApplication) sign.getApplication();
		TestSupport.waitFor(app::isLogin);
		return email;
	}

	PlaceDetailActivity placeDetail(int placeId) {
		Intent intent = new Intent(app, PlaceDetailActivity.class).putExtra("place_id", placeId);
		PlaceDetailActivity detail = start(PlaceDetailActivity.class, intent);
		// The place name is filled only once the detail has loaded, so a non-empty name means the
		// screen is ready.
		TestSupport.waitFor(() -> text(detail, R.id.tv_place_name).length() > 0);
		return detail;
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Checking the target class first makes a wrong intent fail here with a clear message,
		// instead of building the wrong screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent next(Activity activity) {
		// getNextStartedActivity takes the intent out of the queue, so a second call returns the
		// next started intent, or null if there is none.
		return shadowOf(activity).getNextStartedActivity();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
