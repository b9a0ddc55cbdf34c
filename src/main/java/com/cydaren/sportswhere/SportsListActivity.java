/*
 * Home list of sports, each with the number of places near the current location. The sports are
 * read from the local database first. SportsPlaceCountTask then posts the latitude, longitude and
 * a radius, and merges the returned counts into the same Sports objects before the adapter is set.
 * Tapping a row opens the place list for that sport with its id, count and name.
 */
package com.cydaren.sportswhere;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobclick.android.MobclickAgent;
import com.cydaren.provider.XjContentProvider;
import com.cydaren.sportswhere.adapter.SportsAdapter;
import com.cydaren.sportswhere.http.AbstractHttpApi;
import com.cydaren.sportswhere.model.Sports;
import com.cydaren.sportswhere.util.ApiUtil;
import com.cydaren.util.InitLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 运动列表页面(首页)：每项运动附近的场馆数量，"全部"在最前
 *
 */
public class SportsListActivity extends ListActivity {
	private final SportsListActivity thiz = this;
	SportsWhereApplication myApp;
	ArrayList<Sports> sportsList;
	View process_layout;
	InitLayout initLayout;
	/**
	 * 搜索半径(米)，与场馆列表相同
	 */
	int meter_num = 5000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sports_list_activity);
		myApp = (SportsWhereApplication) getApplication();
		process_layout = findViewById(R.id.process_layout);

		TextView textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText(R.string.title_sports);
		findViewById(R.id.title_back_btn).setVisibility(View.GONE);

		initLayout = new InitLayout();
		initLayout.init_bottom_bar(this, R.id.menu_sports);

		// 本地数据库中的运动，"全部"在第一项
		XjContentProvider provider = new XjContentProvider(this);
		// The list's order is the row order, so a row position in onListItemClick indexes straight
		// into it.
		sportsList = provider.getALLSports();
		provider.close();

		Drawable divider_line = getResources().getDrawable(R.drawable.divider_line);
		getListView().setDivider(divider_line);

		// With no known location, getLat and getLon return 0, so the request is sent for 0,0.
		new SportsPlaceCountTask().execute(String.valueOf(myApp.getLat()),
				String.valueOf(myApp.getLon()), String.valueOf(meter_num));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The count passed on is whatever the task merged in, or the value loaded from the
		// database if the request failed.
		Sports sports = sportsList.get(position);
		Intent intent = new Intent(thiz, PlaceListActivity.class);
		intent.putExtra("sports_id", sports.getId());
		intent.putExtra("place_count", sports.getPlace_count());
		intent.putExtra("title_name", sports.getName());
		intent.putExtra("backActivityName", getString(R.string.title_sports));
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		initLayout.loadMessageNum();	//加载消息数量
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取附近每项运动的场馆数量
	 *
	 */
	private class SportsPlaceCountTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			process_layout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// params: lat, lon, meter_num
			List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
			requestParams.add(new BasicNameValuePair("lat", params[0]));
			requestParams.add(new BasicNameValuePair("lon", params[1]));
			requestParams.add(new BasicNameValuePair("meter_num", params[2]));
			return AbstractHttpApi.post("http://server.example/api/place/getSportsPlaceCount", requestParams);
		}

		@Override
		protected void onPostExecute(String result) {
			// The adapter is set below in the error branches too, so a failed request still shows
			// the local sports.
			process_layout.setVisibility(View.GONE);
			JSONObject jsonObj = JSON.parseObject(result);
			if (jsonObj == null) {// 网络连接错误
				ApiUtil.popupAlert(thiz, R.string.alert_network_err, null);
			} else if (jsonObj.getIntValue("errorCode") == 0) {
				JSONArray list = jsonObj.getJSONArray("list");
				int all_count = 0;
				// Each returned entry updates every Sports with a matching id. Its count is added
				// to the total even when no local sport matches. For example, entries with counts
				// 3 and 5 give a total of 8.
				for (int i = 0; i < list.size(); i++) {
					JSONObject json_count = list.getJSONObject(i);
					String sports_id = json_count.getString("sports_id");
					int place_count = json_count.getIntValue("place_count");
					for (Sports sports : sportsList) {
						if (sports_id != null && sports_id.equals(sports.getId())) {
							sports.setPlace_count(place_count);
						}
					}
					all_count += place_count;
				}
				// "全部"：附近所有场馆
				sportsList.get(0).setPlace_count(all_count);
			}
			ArrayAdapter<Sports> adapter = new SportsAdapter(thiz, sportsList);
			setListAdapter(adapter);
		}
	}
}
