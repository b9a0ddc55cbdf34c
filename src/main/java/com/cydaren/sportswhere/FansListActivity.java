/*
 * Lists a user's fans in pages of ten, loaded by an AsyncTask that POSTs credentials, the page and
 * an optional viewUserID, Base64-decodes the reply and appends the parsed users to userList.
 * userList backs the adapter and is indexed by item clicks, which open the user center for that
 * fan. A footer message loads the next page when tapped, and the fans_count extra from the intent
 * decides when the footer hides. A back button finishes the activity and can show a label passed
 * as backActivityName.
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
import com.cydaren.sportswhere.adapter.FansAdapter;
import com.cydaren.sportswhere.base64.Base64Coder;
import com.cydaren.sportswhere.model.User;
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
import org.apache.http.util.EntityUtils;

public class FansListActivity extends ListActivity {
	TextView textTitle;
	String fans_count;
	SportsWhereApplication myApp;
	/**
	 * Alias for this activity, used as the Context inside the inner task and the listeners.
	 */
	private FansListActivity thiz = this;
	private String viewUserID;
	ArrayList<User> userList = new ArrayList<User>();
	/**
	 * Index of the next page to request; onPostExecute increments it after each successful load.
	 */
	int pageNum = 0; //代表获取第几页的数据 0代表第一页
	int pageSize = 10;// 每页取的数据量
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fans_list_activity);
		myApp=(SportsWhereApplication)this.getApplication(); 
    	// When logged out, only the login screen is started; the list, the footer and the task are
    	// not set up.
    	if(! myApp.isLogin()){
			Intent login_intent=new Intent(this,LoginActivity.class);
			startActivity(login_intent);
    	}else{
			viewUserID = this.getIntent().getStringExtra("viewUserID");
			textTitle = (TextView)findViewById(R.id.textTitle);
			process_layout = findViewById(R.id.process_layout);
			list_footer_view = LayoutInflater.from(thiz).inflate(R.layout.list_footer, null);
			tv_msg = list_footer_view.findViewById(R.id.tv_msg);
			// Stored as a string and parsed back with Integer.valueOf when deciding whether more
			// pages remain; without the extra it is 0, so the footer hides after the first load.
			fans_count = String.valueOf(getIntent().getIntExtra("fans_count", 0));
			// onPreExecute runs synchronously inside execute() and touches only process_layout,
			// assigned above; loading_layout is needed only in onPostExecute, which runs after
			// onCreate returns.
			new FansTask().execute();
			
			tv_msg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new FansTask().execute();
					FansListActivity.this.tv_msg.setVisibility(View.GONE);
					loading_layout.setVisibility(View.VISIBLE);
				}
			});
			loading_layout = list_footer_view.findViewById(R.id.loading);
			// The footer is unselectable and is attached before any adapter exists, since
			// setListAdapter first runs in onPostExecute.
			this.getListView().addFooterView(list_footer_view, null, false);
			
			TextView btnBack = (TextView)findViewById(R.id.title_back_btn);
			String str_back  = getIntent().getStringExtra("backActivityName");
			// The back button keeps its layout text unless a non-empty label was passed in.
			if(!TextUtils.isEmpty(str_back)){
				btnBack.setText(str_back);
			}
			
			btnBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FansListActivity.this.finish();
				}
			});
	
			Drawable  divider_line = getResources().getDrawable(R.drawable.divider_line);
			this.getListView().setDivider(divider_line);
    	}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent user_center_intent=new Intent(this,UserCenterActivity.class);
		// position indexes userList; the footer is unselectable, so its clicks do not reach this
		// handler.
		user_center_intent.putExtra("viewUserID", userList.get(position).getId());
		if(! myApp.isLogin()){
			Intent login_intent=new Intent(this,LoginActivity.class);
			login_intent.putExtra("redirect_intent", user_center_intent);
			startActivity(login_intent);
    	}else{
    		startActivity(user_center_intent);
    	}
	}
	
	private class FansTask extends AsyncTask<String, Void, String>{
		@Override
		protected void onPreExecute() {
			// The full-screen progress view shows only for the first page; later pages rely on the
			// footer spinner.
			if(userList.size() > 0){
				process_layout.setVisibility(View.GONE);
			}else{
				process_layout.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			HttpPost httpPost=new HttpPost("https://sports.example/api/user/getFansList");
			List<BasicNameValuePair> requestParams=new ArrayList<BasicNameValuePair>();
			requestParams.add(new BasicNameValuePair("encrypt",myApp.getEncrypt()));
			requestParams.add(new BasicNameValuePair("uid",myApp.getLoginUserId()));
			requestParams.add(new BasicNameValuePair("pageNum",String.valueOf(pageNum)));
			requestParams.add(new BasicNameValuePair("pageSize",String.valueOf(pageSize)));
			// viewUserID is sent only when the intent supplied a non-empty one.
			if(!TextUtils.isEmpty(viewUserID)){
				requestParams.add(new BasicNameValuePair("viewUserID",viewUserID));
			}
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(requestParams,"UTF-8"));
				DefaultHttpClient httpClient = new DefaultHttpClient();
		        HttpResponse response = httpClient.execute(httpPost);
				//若状态码为200 ok
		        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
					result = EntityUtils.toString(response.getEntity());
					if(result!=null && !"".equals(result)){
			    		result= Base64Coder.decode(result);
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
			if(jsonObj==null){
				ApiUtil.popupAlert(thiz,R.string.alert_network_err,null);
			}else{
				int code = jsonObj.getIntValue("errorCode");
			    if(code ==0){
			    	pageNum++;
			    	JSONArray users = jsonObj.getJSONArray("fans");
			    	
			    	// For example, with fans_count 25: after page 3 pageNum is 3, and 3*10 = 30 >=
			    	// 25, so the footer hides; nothing in this class shows it again.
			    	if(Integer.valueOf(fans_count) <= pageNum * pageSize ){
				    	list_footer_view.setVisibility(View.GONE);
				    }
			    	int size = users.size();
			    	if(size > 0){    	
			    		for (int i = 0; i < size; i++) {
			    			JSONObject json_user = users.getJSONObject(i);
			    			User user = new User();
			    			// Maps the server's ID, UserPicM, NickName and isAttentioned fields
			    			// onto each User.
			    			user.setId(json_user.getString("ID"));
			    			user.setPic(json_user.getString("UserPicM"));
			    			user.setNick_name(json_user.getString("NickName"));
			    			user.isAttentioned = json_user.getBooleanValue("isAttentioned");
			    			userList.add(user);
			    		}
			    	}
			    }
			    // Runs for any parsed reply, even one with a non-zero errorCode, rebuilding the
			    // adapter over the whole list; the selection then lands on the first row of the
			    // latest page, for example row 10 after page 2.
			    ArrayAdapter<User> adapter = new FansAdapter(thiz, userList,myApp);
			    setListAdapter(adapter);
			    int displayPosition = (pageNum - 1) * pageSize;
			    getListView().setSelection(displayPosition);
			}
		}
	}
	
	/**
	 * Set in onCreate: the footer, its message and spinner views, and the full-screen progress
	 * view.
	 */
	View list_footer_view;
	View tv_msg;
	View process_layout;
	View loading_layout;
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
