/*
 * Drives the bottom menu bar used by several screens: init_bottom_bar stores the activity and
 * application, marks the current menu and wires the others to open their screens. The near menu
 * first posts a count request in the background, sums the per-sport place counts and opens the
 * place list with that total. loadMessageNum shows a new-message badge for a logged-in user.
 * init_bottom_bar must run before loadMessageNum or any click, since both use the stored activity
 * and application.
 */
package com.cydaren.util;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cydaren.sportswhere.DynamicActivity;
import com.cydaren.sportswhere.PlaceListActivity;
import com.cydaren.sportswhere.R;
import com.cydaren.sportswhere.SetUpActivity;
import com.cydaren.sportswhere.SportsListActivity;
import com.cydaren.sportswhere.SportsWhereApplication;
import com.cydaren.sportswhere.http.AbstractHttpApi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 底部菜单栏：运动、附近、动态、设置，以及新消息数
 */
public class InitLayout {
	/**
	 * The four menu ids in bar order; each is looked up and used with no null check, so each must
	 * exist in the activity's layout.
	 */
	private static final int[] MENU_IDS = { R.id.menu_sports, R.id.menu_near, R.id.menu_dynamic, R.id.menu_setup };
	/**
	 * 附近场馆的搜索半径(米)，与场馆列表相同
	 */
	private static final int METER_NUM = 5000;

	private Activity activity;
	private SportsWhereApplication myApp;

	/**
	 * @param selectedMenuId 当前页面对应的菜单id，没有对应的菜单时为-1
	 */
	public void init_bottom_bar(Activity activity, int selectedMenuId) {
		this.activity = activity;
		this.myApp = (SportsWhereApplication) activity.getApplication();
		for (int id : MENU_IDS) {
			View menu = activity.findViewById(id);
			// The selected item gets no click listener, so tapping the current screen's menu does
			// nothing; with -1 every item is clickable.
			if (id == selectedMenuId) {
				menu.setSelected(true);
				menu.setBackgroundColor(0xff555555);
			} else {
				menu.setOnClickListener(menu_listener);
			}
		}
	}

	/**
	 * One listener serves every menu and tells them apart by view id; any other id does nothing.
	 */
	private final View.OnClickListener menu_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_sports:
				activity.startActivity(new Intent(activity, SportsListActivity.class));
				break;
			case R.id.menu_near:
				// 先取附近全部场馆的数量，场馆列表据此分页
				new NearPlaceCountTask().execute(String.valueOf(myApp.getLat()),
						String.valueOf(myApp.getLon()), String.valueOf(METER_NUM));
				break;
			case R.id.menu_dynamic:
				activity.startActivity(new Intent(activity, DynamicActivity.class));
				break;
			case R.id.menu_setup:
				activity.startActivity(new Intent(activity, SetUpActivity.class));
				break;
			}
		}
	};

	/**
	 * 登录后显示新消息数
	 */
	public void loadMessageNum() {
		View layout_num = activity.findViewById(R.id.layout_num);
		// When logged out, the badge is hidden at once and no request is made.
		if (!myApp.isLogin()) {
			layout_num.setVisibility(View.GONE);
			return;
		}
		new MessageNumTask().execute(myApp.getLoginUserId(), myApp.getEncrypt());
	}

	/**
	 * POST请求，返回Base64解码后的JSON，失败时为null
	 */
	private static JSONObject post(String url, String[] names, String[] values) {
		List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
		// Names and values pair up by index, so values must be at least as long as names.
		for (int i = 0; i < names.length; i++) {
			requestParams.add(new BasicNameValuePair(names[i], values[i]));
		}
		try {
			// Text that is not JSON also ends as null, so callers have a single failure case to
			// test.
			return JSON.parseObject(AbstractHttpApi.post(url, requestParams));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private class NearPlaceCountTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			// params: lat, lon, meter_num
			return post("http://server.example/api/place/getSportsPlaceCount",
					new String[] { "lat", "lon", "meter_num" }, params);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObj) {
			// The total stays 0 when the request fails, errorCode is non-zero or list is missing,
			// and the list still opens; a list of [{place_count:3},{place_count:5}] gives 8.
			int place_count = 0;
			if (jsonObj != null && jsonObj.getIntValue("errorCode") == 0) {
				JSONArray list = jsonObj.getJSONArray("list");
				for (int i = 0; list != null && i < list.size(); i++) {
					place_count += list.getJSONObject(i).getIntValue("place_count");
				}
			}
			// 全部运动，没有返回按钮
			Intent intent = new Intent(activity, PlaceListActivity.class);
			intent.putExtra("place_count", place_count);
			intent.putExtra("title_name", activity.getString(R.string.title_near_venues));
			activity.startActivity(intent);
		}
	}

	private class MessageNumTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			// params: uid, encrypt
			return post("https://sports.example/api/user/newMessageCount",
					new String[] { "uid", "encrypt" }, params);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObj) {
			View layout_num = activity.findViewById(R.id.layout_num);
			int count = 0;
			if (jsonObj != null && jsonObj.getIntValue("errorCode") == 0) {
				count = jsonObj.getIntValue("count");
			}
			// A failed request, a non-zero errorCode or a count of 0 all hide the badge; a count
			// of 3 shows "3".
			if (count > 0) {
				((TextView) activity.findViewById(R.id.tv_num)).setText(String.valueOf(count));
				layout_num.setVisibility(View.VISIBLE);
			} else {
				layout_num.setVisibility(View.GONE);
			}
		}
	}
}
