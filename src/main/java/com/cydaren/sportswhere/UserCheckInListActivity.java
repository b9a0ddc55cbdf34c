/*
 * Shows a paged list of check-ins fetched from the server. CheckInTask posts the login credentials
 * and the current page number, Base64-decodes the reply, parses its JSON and appends the items to
 * parser_list, then rebuilds the adapter over that list. A list footer serves both as the "load
 * more" button and as the end-of-list or empty message. Tapping an item opens the comment screen
 * for a result, and the comment count it returns is written back into the matching item.
 */
package com.cydaren.sportswhere;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobclick.android.MobclickAgent;
import com.cydaren.sportswhere.adapter.UserCheckInAdapter;
import com.cydaren.sportswhere.base64.Base64Coder;
import com.cydaren.sportswhere.model.CheckIn;
import com.cydaren.sportswhere.parsers.json.CheckInListParser;
import com.cydaren.sportswhere.util.ApiUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class UserCheckInListActivity extends ListActivity {
	/**
	 * Lets anonymous listeners and the inner task refer to the activity, since "this" inside them
	 * means the inner object.
	 */
	private final UserCheckInListActivity thiz = this;
	
	SportsWhereApplication myApp;
	TextView textTitle;
	
	// 针对ListView分页
	private final int USER_COMMENT_REQ = 2;
	/**
	 * Holds every page loaded so far, in order, and list row positions index straight into it
	 * because the footer comes after all items.
	 */
	ArrayList<CheckIn> parser_list = new ArrayList<CheckIn>();
	/**
	 * Zero-based index of the page the next request asks for; it only advances after a reply with
	 * errorCode 0, so a failed request retries the same page.
	 */
	int pageNum=0;
	int pageSize = 10;
	
	View list_footer_view;
	
	TextView tv_msg;
	View loading_layout;
	View process_layout;
	
	/**
	 * When empty, the request leaves out the viewUserID parameter.
	 */
	private String viewUserID;// 非必填
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
        setContentView(R.layout.user_checkin_list);
        
        process_layout = findViewById(R.id.process_layout);
		
        myApp = (SportsWhereApplication)getApplication();
		
		// When logged out, only the login screen is started, and this activity keeps its bare
		// layout without loading any list.
		if (!myApp.isLogin()) {
			Intent login_intent = new Intent(thiz, LoginActivity.class);			
			startActivity(login_intent);
		} else {
			viewUserID = getIntent().getStringExtra("viewUserID");
			
			textTitle = (TextView)findViewById(R.id.textTitle);
			textTitle.setText(R.string.title_checkin_list);
			
			list_footer_view = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
			tv_msg = (TextView)list_footer_view.findViewById(R.id.tv_msg);
			new CheckInTask().execute();
			
			// loading_layout is assigned a few lines below; this listener only reads it when
			// tapped, which happens after onCreate has returned.
			tv_msg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					new CheckInTask().execute();
					tv_msg.setVisibility(View.GONE);
					loading_layout.setVisibility(View.VISIBLE);
				}				
			});
	        loading_layout = list_footer_view.findViewById(R.id.loading);
	        // The footer is not selectable, so tapping it never reaches onListItemClick. It is
	        // also added before any adapter is set, because the adapter is first set in
	        // onPostExecute.
	        getListView().addFooterView(list_footer_view, null, false);
			
			
	        TextView btnBack = (TextView) findViewById(R.id.title_back_btn);
			
			String str_back = getIntent().getStringExtra("backActivityName");
			if (!TextUtils.isEmpty(str_back)) {
				btnBack.setText(str_back);
			}
			
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					thiz.finish();
				}
			});
			
			Drawable divider_line = getResources().getDrawable(R.drawable.divider_line);
			getListView().setDivider(divider_line);
		}
	}	

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent comment_intent = new Intent(thiz, CheckInCommentActivity2.class);
		// The position is sent along so the returned result can be matched back to the same
		// parser_list entry.
		comment_intent.putExtra("checkinID", parser_list.get(position).id);	
		comment_intent.putExtra("position", position);
		comment_intent.putExtra("backActivityName", getString(R.string.title_checkin_list));
		if (!myApp.isLogin()) {
			Intent login_intent = new Intent(thiz, LoginActivity.class);					
			// When logged out, the comment intent travels inside the login intent as
			// redirect_intent and is started without a request code, so no result comes back here.
			login_intent.putExtra("redirect_intent", comment_intent);			
			startActivity(login_intent);
		} else {
			startActivityForResult(comment_intent, USER_COMMENT_REQ);
		}
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (USER_COMMENT_REQ==requestCode && resultCode == Activity.RESULT_OK) {
			int count =  data.getIntExtra("comment_count", 0);
			int pos = data.getIntExtra("position", 0);
			// Ignores a returned position that falls outside parser_list.
			if (pos < parser_list.size() && pos >= 0) {
				CheckIn c_in = parser_list.get(pos);
				c_in.comment_count = String.valueOf(count);
				
				// Rebuilding the adapter over the updated list redraws the new count, and
				// setSelection scrolls back to the edited row.
				ArrayAdapter<CheckIn> adapter = new UserCheckInAdapter(thiz, parser_list, myApp);
		        setListAdapter(adapter);
		        getListView().setSelection(pos);
			}			
		}
	}

	// 分页加载用户签到列表
	private class CheckInTask extends AsyncTask<String, Void, String> {
		
		@Override
        protected void onPreExecute() {
            // 如果进行的是 上拉，则不显示正常的进度条
            if (parser_list.size()>0)
                process_layout.setVisibility(View.GONE);
            else
                process_layout.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

		@Override
		protected String doInBackground(String... params) {
			// Stays null on a non-200 status or any caught exception, and onPostExecute treats
			// that as a network error.
			String result = null;
			HttpPost httpPost = new HttpPost("https://sw.company.example/api/user/checkinList");
			List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
			
			requestParams.add(new BasicNameValuePair("encrypt", myApp.getEncrypt()));
			requestParams.add(new BasicNameValuePair("uid", myApp.getLoginUserId()));
			
			requestParams.add(new BasicNameValuePair("pageNum", String.valueOf(pageNum)));
			requestParams.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
			
			if (!TextUtils.isEmpty(viewUserID)) {
				requestParams.add(new BasicNameValuePair("viewUserID", viewUserID));
			}
			
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(requestParams,HTTP.UTF_8));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpPost);
				if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
					result = EntityUtils.toString(response.getEntity());
					if (result!=null && !"".equals(result)) {
						// The response body is Base64-encoded text and is only decoded when it is
						// not empty.
						result = Base64Coder.decode(result);
					}	
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (org.apache.http.ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			process_layout.setVisibility(View.GONE);
			
			JSONObject jsonObj = JSON.parseObject(result);				
            // The footer goes back to its tappable state whatever the outcome, so the user can
            // retry or load more.
            tv_msg.setVisibility(View.VISIBLE);
            loading_layout.setVisibility(View.GONE);
			if (jsonObj == null) {
				 ApiUtil.popupAlert(thiz, R.string.alert_network_err, null);
			} else {
	            
				if (jsonObj!=null && jsonObj.getIntValue("errorCode")==0) {
					pageNum++;
					JSONArray list = jsonObj.getJSONArray("list");
					// count is the total across all pages. For example, with count 25 and pageSize
					// 10, the footer stays after pages 1 and 2 (10 and 20 are below 25), and it is
					// hidden after page 3 because 25 <= 30.
					if (jsonObj.getIntValue("count")==0){
						tv_msg.setText(R.string.checkin_none);
						list_footer_view.setVisibility(View.VISIBLE);
						// Disabling the message stops a tap from requesting again when there is
						// nothing to load.
						tv_msg.setEnabled(false);
					} else if(jsonObj.getIntValue("count")<= pageNum*pageSize){
						list_footer_view.setVisibility(View.GONE);
					}
					
					int size = list.size();
					if(size>0){
						CheckInListParser parser = new CheckInListParser();
					    for(int i=0; i<size; i++) {
					    	parser_list.add(parser.parseForUser(list.getJSONObject(i)));
					    }
					}
					
				}
				ArrayAdapter<CheckIn> adapter = new UserCheckInAdapter(thiz, parser_list, myApp);
		        setListAdapter(adapter);
		        // This is the first row of the page just loaded: after the second page, pageNum is
		        // 2, so the list scrolls to row (2-1)*10 = 10.
		        int displayPosition = (pageNum-1) * pageSize;
		        getListView().setSelection(displayPosition);  
			}			
		}
	}
}
