/*
 * Shows a paged list of the users someone follows, loaded from a remote API. onCreate sends a
 * logged-out user to LoginActivity; otherwise it wires the views and starts the first
 * AttentionsTask. Each later page is requested by tapping the footer message. The task posts
 * credentials and paging parameters and Base64-decodes the reply. It then appends the parsed users
 * to the shared userList, advances pageNum and rebuilds the adapter over the whole list. The
 * footer hides once pageNum*pageSize reaches the expected total passed in the intent.
 */
package com.cydaren.sportswhere;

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
import com.cydaren.sportswhere.adapter.AttentionsAdapter;
import com.cydaren.sportswhere.base64.Base64Coder;
import com.cydaren.sportswhere.model.User;
import com.cydaren.sportswhere.util.ApiUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AttentionsListActivity extends ListActivity{

	
	
	/**
	 * Accumulates users from every page loaded so far; list positions index straight into it.
	 */
	ArrayList<User> userList = new ArrayList<User>();
	SportsWhereApplication myApp;
	View list_footer_view;
	TextView textTitle;
	View process_layout;
	View loading_layout;
	View tv_msg;
	private String viewUserID;
	String attentions_count;
	/**
	 * Count of pages loaded successfully, sent as the next page index, so the first request asks
	 * for page 0.
	 */
	int pageNum = 0;
	int pageSize = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fans_list_activity);
		
		myApp = (SportsWhereApplication)getApplication();
		
		// When not logged in, none of the views below are set up; only LoginActivity is started.
		if(!myApp.isLogin()){
			Intent login_intent = new Intent(this, LoginActivity.class);
			startActivity(login_intent);
			
		}else{
			viewUserID = getIntent().getStringExtra("viewUserID");
			textTitle = (TextView)findViewById(R.id.textTitle);
			//加载列表页脚
			list_footer_view = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
			process_layout = findViewById(R.id.process_layout);
			tv_msg = list_footer_view.findViewById(R.id.tv_msg);
			// Expected total of followed users; a missing extra gives "0", so the footer hides
			// after the first successful page.
			attentions_count = String.valueOf(getIntent().getIntExtra("attention_count", 0));
			
			new AttentionsTask().execute();
			
			tv_msg.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// Loads the next page, and the spinner swap below runs at once. loading_layout
					// is assigned further down in onCreate, before any click can reach this
					// listener.
					new AttentionsTask().execute();
					
					tv_msg.setVisibility(View.GONE);
					loading_layout.setVisibility(View.VISIBLE);
				}
			});
			
			loading_layout = list_footer_view.findViewById(R.id.loading);
			// Passing false makes the footer unselectable, so taps on it reach tv_msg rather than
			// onListItemClick.
			getListView().addFooterView(list_footer_view, null, false);
			
			
			TextView btnBack = (TextView) findViewById(R.id.title_back_btn);
			String str_back = getIntent().getStringExtra("backActivityName");
			if (! TextUtils.isEmpty(str_back))
				btnBack.setText(str_back);
			btnBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			
			//加载分界线
			Drawable divider_line = getResources().getDrawable(R.drawable.divider_line); 
			getListView().setDivider(divider_line);  
		 
		}
	}
	
	 @Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
			
			Intent user_center_intent = new Intent(this, UserCenterActivity.class);
			
			user_center_intent.putExtra("viewUserID", userList.get(position).getId());
			
			if(!myApp.isLogin()){
				Intent login_intent = new Intent(this, LoginActivity.class);
				login_intent.putExtra("redirect_intent", user_center_intent);
				startActivity(login_intent);
				
			}else{
				startActivity(user_center_intent);
			}
	        
	};
	
	
	
	private class AttentionsTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			
			// The full-screen progress view appears only while the list is still empty; later
			// pages use the footer spinner instead.
			if(userList.size()>0){
				process_layout.setVisibility(View.GONE);
			}else{
				process_layout.setVisibility(View.VISIBLE);
			}
			
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			String result = null;
			
			HttpPost httpPost = new HttpPost("https://sw.example/api/user/getAttentionList");
			
			List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
			requestParams.add(new BasicNameValuePair("encrypt", myApp.getEncrypt()));
			requestParams.add(new BasicNameValuePair("uid", myApp.getLoginUserId()));
			requestParams.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
			requestParams.add(new BasicNameValuePair("pageNum", String.valueOf(pageNum)));
			// viewUserID is sent only when the intent supplied a non-empty one; otherwise the
			// request carries just the logged-in uid.
			if( !TextUtils.isEmpty(viewUserID) ){
				requestParams.add(new BasicNameValuePair("viewUserID", viewUserID));
			}
			try {
				HttpEntity requestEntity = new UrlEncodedFormEntity(requestParams, HTTP.UTF_8);
				
				httpPost.setEntity(requestEntity);
				
				HttpClient httpClient = new DefaultHttpClient();
		        HttpResponse response = httpClient.execute(httpPost); 
		        
		        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
		        	result = EntityUtils.toString(response.getEntity());
		        	if(result!=null && !("".equals(result))){
		        		result = Base64Coder.decode(result);
		        	}
		        }
		        
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ParseException e) {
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
			tv_msg.setVisibility(View.VISIBLE);
			loading_layout.setVisibility(View.GONE);
			// A null jsonObj, as after a failed request, shows the network alert and leaves the
			// list unchanged.
			if( jsonObj == null){
				ApiUtil.popupAlert(AttentionsListActivity.this, R.string.alert_network_err, null);
			}else{
				
				// pageNum advances only on errorCode 0, so a page that failed is requested again
				// on the next tap.
				if(jsonObj.getIntValue("errorCode")==0){
					pageNum++;
					JSONArray users = jsonObj.getJSONArray("attentions");
					
					// With attention_count 25 and pageSize 10, the check is 25 <= 10 after page
					// one and 25 <= 20 after page two. It becomes 25 <= 30 after page three, and
					// the footer is hidden then.
					if(Integer.valueOf(attentions_count) <= (pageNum*pageSize)){
						list_footer_view.setVisibility(View.GONE);
					}
					
					int size = users.size();
					if(size>0){
						for(int i=0;i<size;i++){
							JSONObject json_user = users.getJSONObject(i);
							User user = new User();
							user.setId(json_user.getString("ID"));
							user.setPic(json_user.getString("UserPicM"));
							user.setNick_name(json_user.getString("NickName"));
							user.isAttentioned = json_user.getBooleanValue("isAttentioned");
							
							userList.add(user);
						}
					}
						
				}
				
				// A new adapter over the whole userList is set each time, which resets the scroll
				// position; the selection below moves it back.
				ArrayAdapter<User> adapter = new AttentionsAdapter(AttentionsListActivity.this, userList,myApp);
			
				setListAdapter(adapter);
				
				// After the second page pageNum is 2, so the list jumps to row 10, the first user
				// of that page.
				int displayPosition = (pageNum-1)*pageSize;
				getListView().setSelection(displayPosition);
			}
			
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
}
