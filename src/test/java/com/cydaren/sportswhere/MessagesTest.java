/*
 * Covers the dynamic screen's two tabs, private messages and the bottom bar, with data prepared
 * through PeopleTest's API helpers (fresh users, check-ins, follows, comments and messages) before
 * anyone logs in. loginAs then puts a user into the application, and the screens are built and
 * checked. The messages tab and the dynamic tab are items 0 and 1 of DynamicActivity's pager
 * adapter and load asynchronously, so messages waits for the first tab's adapter before anything
 * reads it.
 */
package com.cydaren.sportswhere;

import static com.cydaren.sportswhere.PeopleTest.api;
import static com.cydaren.sportswhere.PeopleTest.checkIn;
import static com.cydaren.sportswhere.PeopleTest.fresh;
import static com.cydaren.sportswhere.PeopleTest.loginAs;
import static com.cydaren.sportswhere.PeopleTest.next;
import static com.cydaren.sportswhere.PeopleTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cydaren.sportswhere.model.CheckIn;
import com.cydaren.sportswhere.model.MyMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The dynamic tabs, private messages and the bottom bar, with fresh users. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	static JSONObject send(JSONObject from, JSONObject to, String msg) throws Exception {
		// Sends a private message through the API as from, signed with from's ID and encrypt, to
		// to's ID.
		return api("user/sendMessage", "uid", from.get("ID"), "encrypt", from.get("encrypt"), "recvUserID", to.get("ID"), "msg", msg);
	}

	static MyMessagesFragment messages(DynamicActivity d) {
		MyMessagesFragment f = (MyMessagesFragment) d.mAdapter.getItem(0);
		TestSupport.waitFor(() -> f.getListAdapter() != null);
		return f;
	}

	static String cls(Intent i) {
		return i.getComponent().getClassName();
	}

	@Test
	public void dynamicTabsListMessagesAndFollowedCheckIns() throws Exception {
		TestSupport.device();
		DynamicActivity out = Robolectric.setupActivity(DynamicActivity.class);
		// With no one logged in, DynamicActivity finishes at once and leaves an intent for itself
		// in the application as the redirect after login.
		assertTrue(out.isFinishing()); // the login opens it again
		assertEquals(DynamicActivity.class.getName(), cls(((SportsWhereApplication) out.getApplication()).getRedirect_intent()));
		JSONObject me = fresh(), him = fresh(), mine = checkIn(me, "我的签到");
		// His comment on my check-in gives me a type 2 message; the private message sent after it
		// gives a type 3 one.
		api("place/submitCheckInComment", "uid", him.get("ID"), "encrypt", him.get("encrypt"), "checkinID", mine.get("ID"), "note", "不错");
		send(him, me, "你好");
		PeopleTest.follow(me, him);
		JSONObject his = checkIn(him, "他的签到");
		SportsWhereApplication app = loginAs(me);
		DynamicActivity d = start(DynamicActivity.class, new Intent(app, DynamicActivity.class));
		// a tap on each type: privateMessageReachesTheReceiver (3), CheckInTest.commentThenReplyTellsTheOwner (2)
		ListView lv = messages(d).getListView();
		// The ListView's adapter also counts the footer row, so two messages give a count of 3.
		assertEquals(2, lv.getAdapter().getCount() - 1);
		assertFalse(lv.getAdapter().isEnabled(2)); // the footer row reaches no message
		// The message sent later comes first, so the list runs newest first.
		assertEquals(3, ((MyMessages) lv.getAdapter().getItem(0)).type);
		assertEquals(2, ((MyMessages) lv.getAdapter().getItem(1)).type);

		d.findViewById(R.id.tv_danymic).performClick();
		// A click on the dynamic tab's text moves the pager to page 1 and swaps the two underline
		// views.
		assertEquals(1, d.mPager.getCurrentItem());
		assertEquals(View.VISIBLE, d.findViewById(R.id.v_danymic).getVisibility());
		assertEquals(View.INVISIBLE, d.findViewById(R.id.v_my_messages).getVisibility());
		DynamicFragment dyn = (DynamicFragment) d.mAdapter.getItem(1);
		TestSupport.waitFor(() -> dyn.getListAdapter() != null);
		assertEquals(1, dyn.getListAdapter().getCount());
		assertEquals("他的签到", ((CheckIn) dyn.getListAdapter().getItem(0)).note);
		assertFalse(dyn.getListView().getAdapter().isEnabled(1)); // the footer row reaches no check-in
		dyn.getListView().performItemClick(null, 0, 0);
		// A tap on a followed check-in opens it by its "checkinID" extra.
		assertEquals(his.getString("ID"), next(d).getStringExtra("checkinID"));
		// Setting the pager directly swaps the underlines too, so they follow the page and not
		// only the clicks.
		d.mPager.setCurrentItem(0);
		assertEquals(View.VISIBLE, d.findViewById(R.id.v_my_messages).getVisibility());
		assertEquals(View.INVISIBLE, d.findViewById(R.id.v_danymic).getVisibility());

		// a rotation: the system recreates both tabs with no arguments, and they load again
		DynamicActivity r = Robolectric.buildActivity(DynamicActivity.class, new Intent(app, DynamicActivity.class)).setup().recreate().get();
		// FragmentPagerAdapter tags its fragments as "android:switcher:" plus the pager's id and
		// the position, so the recreated messages tab can be found by that tag.
		MyMessagesFragment restored = (MyMessagesFragment) r.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		TestSupport.waitFor(() -> restored.getListAdapter() != null);
		// getListAdapter has no footer row, so the two messages count as 2 here.
		assertEquals(2, restored.getListAdapter().getCount());
	}

	@Test
	public void privateMessageReachesTheReceiver() throws Exception {
		TestSupport.device();
		JSONObject him = fresh(), me = fresh();
		SportsWhereApplication app = loginAs(me);
		UserCenterActivity c = PeopleTest.centre(new Intent(app, UserCenterActivity.class).putExtra("viewUserID", him.getString("ID")));
		c.findViewById(R.id.btn_private_msg).performClick();
		SendPrivateMsgActivity s = start(SendPrivateMsgActivity.class, next(c));
		s.findViewById(R.id.btn_sift).performClick();
		// An empty message shows the msg_is_not_null toast, and the screen stays open for the real
		// text.
		assertEquals(app.getString(R.string.msg_is_not_null), ShadowToast.getTextOfLatestToast());
		((EditText) s.findViewById(R.id.et_comment_content)).setText("周末打球？");
		s.findViewById(R.id.btn_sift).performClick();
		TestSupport.waitFor(s::isFinishing);
		assertEquals(app.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());

		app.setLogin(false);
		loginAs(him);
		DynamicActivity d = start(DynamicActivity.class, new Intent(app, DynamicActivity.class));
		MyMessagesFragment got = messages(d);
		assertEquals("周末打球？", ((MyMessages) got.getListAdapter().getItem(0)).msg);
		// For the receiver, a tap on a message opens SendPrivateMsgActivity set up as a reply.
		got.getListView().performItemClick(null, 0, 0);
		Intent answer = next(d);
		assertEquals(SendPrivateMsgActivity.class.getName(), cls(answer));
		SendPrivateMsgActivity reply = start(SendPrivateMsgActivity.class, answer);
		((EditText) reply.findViewById(R.id.et_comment_content)).setText("好的");
		reply.findViewById(R.id.btn_sift).performClick();
		TestSupport.waitFor(reply::isFinishing);

		// a reply to a message that is not one's own: the backend's errorMessage, the screen stays
		SendPrivateMsgActivity wrong = start(SendPrivateMsgActivity.class, new Intent(app, SendPrivateMsgActivity.class)
				.putExtra("recvUserID", me.getString("ID")).putExtra("replyMsgID", "1"));
		((EditText) wrong.findViewById(R.id.et_comment_content)).setText("嗯");
		// Older toasts would meet the non-null wait at once, so they are cleared before the click.
		ShadowToast.reset();
		wrong.findViewById(R.id.btn_sift).performClick();
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("回复的留言不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(wrong.isFinishing());

		app.setLogin(false);
		loginAs(me);
		DynamicActivity mineD = start(DynamicActivity.class, new Intent(app, DynamicActivity.class));
		ListView lv = messages(mineD).getListView();
		// His reply is my newest message, and its row also shows the message it answered in
		// tv_refer_msg.
		assertEquals("好的", PeopleTest.row(lv, 0, R.id.tv_msg));
		assertEquals("周末打球？", PeopleTest.row(lv, 0, R.id.tv_refer_msg));
	}

	@Test
	public void bottomBarOpensScreensAndCountsNewMessages() throws Exception {
		TestSupport.device();
		JSONObject me = fresh(), him = fresh();
		send(him, me, "在吗");
		SportsWhereApplication app = loginAs(me);
		// The controller is kept so the same SetUpActivity can be paused and resumed after the
		// messages have been viewed.
		ActivityController<SetUpActivity> ctl = Robolectric.buildActivity(SetUpActivity.class).setup();
		SetUpActivity setUp = ctl.get();
		View num = setUp.findViewById(R.id.layout_num);
		assertTrue(setUp.findViewById(R.id.menu_setup).isSelected());
		// The badge appears only after the asynchronous count returns.
		TestSupport.waitFor(() -> num.getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) setUp.findViewById(R.id.tv_num)).getText().toString());

		setUp.findViewById(R.id.menu_sports).performClick();
		assertEquals(SportsListActivity.class.getName(), cls(next(setUp)));
		// menu_near: PlacesTest.nearButtonPagesAllPlacesUntilTheCountAndOpensOne
		setUp.findViewById(R.id.menu_dynamic).performClick();
		DynamicActivity d = start(DynamicActivity.class, next(setUp));
		assertTrue(d.findViewById(R.id.menu_dynamic).isSelected());
		messages(d);
		// After the messages tab has loaded, resuming the bar screen reloads the count, and with
		// no new messages the badge hides.
		ctl.pause().resume();
		TestSupport.waitFor(() -> num.getVisibility() == View.GONE);
		d.findViewById(R.id.menu_setup).performClick();
		// The setup button on the dynamic screen leads back to SetUpActivity.
		assertEquals(SetUpActivity.class.getName(), cls(next(d)));
	}
}
