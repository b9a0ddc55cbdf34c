/*
 * Shows the check-ins of one place a page at a time. onCreate reads place_id and place_name from
 * the intent, adds a footer and starts CheckInTask for the first page. Each task posts placeID,
 * pageNum and pageSize and appends the parsed rows to parser_list. It advances pageNum on success
 * and hides the footer once every record is loaded. Tapping the footer text fetches the next page.
 * A row tap opens the comment screen for that check-in, and the comment count it returns is
 * written back into the row.
 */
package com.cydaren.sportswhere;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobclick.android.MobclickAgent;
import com.cydaren.sportswhere.adapter.CheckInAdapter;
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

/**
 * 
 * 
 * 点名列表页面
 *
 */
public class CheckInListActivity extends ListActivity {
	private final CheckInListActivity thiz=this;
	/**
	 * Request code for the comment screen; onActivityResult acts only on this code together with
	 * RESULT_OK.
	 */
	private final int COMMENT_REQ=2;
	
	View list_footer_view;
	TextView tv_msg;
	View loading_layout;
	SportsWhereApplication myApp;
	ArrayList<CheckIn> parser_list=new ArrayList<CheckIn>();
	/**
	 * Number of pages loaded so far. It is sent as the requested page and raised by one after each
	 * successful reply, so the first request asks for page 0.
	 */
	int pageNum=0;//当前页面
	int pageSize=10;//分页容量
	String place_id;
	String place_name;
	
	TextView textTitle,btn_sift;
	View process_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkin_list_activity);
		process_layout = findViewById(R.id.process_layout);
		myApp=(SportsWhereApplication)this.getApplication();
		if(!myApp.isLogin()){
			Intent login_intent=new Intent(this,LoginActivity.class);
			startActivity(login_intent);
		}
		
		textTitle=(TextView) findViewById(R.id.textTitle);
		textTitle.setText(R.string.title_checkin_list);
		list_footer_view=LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		tv_msg=(TextView) list_footer_view.findViewById(R.id.tv_msg);
		place_id=getIntent().getStringExtra("place_id");
		place_name=getIntent().getStringExtra("place_name");
		//先获取第一页数据
		new CheckInTask().execute();
		// Starts the next page; the footer swaps its text for the loading view until onPostExecute
		// restores them. loading_layout is assigned further down in onCreate, before any click can
		// happen.
		tv_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取第N页数据
				new CheckInTask().execute();
				tv_msg.setVisibility(View.GONE);
				loading_layout.setVisibility(View.VISIBLE);
			}
		});
		btn_sift=(TextView) findViewById(R.id.btn_sift);
		btn_sift.setVisibility(View.VISIBLE);
		btn_sift.setText(R.string.btn_check_in);
		btn_sift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the check-in screen for this place, passing the place id and name. Without
				// a login, the intent is stored on the application as the redirect target.
				Intent intent=new Intent(thiz,CheckInActivity.class);
				intent.putExtra("backActivityName",thiz.getString(R.string.title_checkin_list));
				intent.putExtra("place_id", String.valueOf(place_id));
				intent.putExtra("place_name", place_name);
				if(!myApp.isLogin()){//未登录
					Intent login_intent=new Intent(thiz,LoginActivity.class);
					myApp.setRedirect_intent(intent);
					startActivity(login_intent);
				}else{
					startActivity(intent);
				}
			}
		});
		loading_layout=list_footer_view.findViewById(R.id.loading);
		// Added with isSelectable false, so the footer is not a clickable row and only its tv_msg
		// responds to taps.
		getListView().addFooterView(list_footer_view, null, false);
		
		TextView btnBack=(TextView) findViewById(R.id.title_back_btn);
		btnBack.setText( getIntent().getStringExtra("backActivityName"));
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thiz.finish();
			}
		});
		
		Drawable divider_line=getResources().getDrawable(R.drawable.divider_line);
		this.getListView().setDivider(divider_line);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		//跳转到评论详情页面
		Intent comment_intent=new Intent(thiz,CheckInCommentActivity.class);
		// The list has no header, so position indexes parser_list directly. position is also sent
		// along so the result can name the row.
		comment_intent.putExtra("check_in", parser_list.get(position));
		comment_intent.putExtra("position", position);
		comment_intent.putExtra("backActivityName", getString(R.string.title_checkin_list));
		if(!myApp.isLogin()){//未登录
			Intent login_intent=new Intent(thiz,LoginActivity.class);
			login_intent.putExtra("redirect_intent", comment_intent);
			startActivity(login_intent);
		}else{
			startActivityForResult(comment_intent, COMMENT_REQ);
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
		// The comment screen reports its comment count and echoes back the position; a position
		// outside the list is ignored.
		if(requestCode==COMMENT_REQ&&resultCode==RESULT_OK){
			//评论数量
			int count=data.getIntExtra("comment_count", 0);
			//点击的position
			int p=data.getIntExtra("position", 0);
			if(p<parser_list.size()&&p>=0){
				CheckIn c_in=parser_list.get(p);
				c_in.comment_count=String.valueOf(count);
				// The adapter is rebuilt to redraw the changed count, then the list scrolls back
				// to that row.
				ArrayAdapter<CheckIn> adapter = new CheckInAdapter(this,this.parser_list,this.myApp);
				setListAdapter(adapter);
				getListView().setSelection(p);
			}
		}
	}
	/**
	 * 获取点名数据
	 *
	 */
	private class CheckInTask extends AsyncTask<String,Void,String>{
		
		@Override
		protected void onPreExecute() {
			
			// The full-screen progress view covers only the first load; later pages use the
			// footer's loading view.
			if(parser_list.size()>0){
				process_layout.setVisibility(View.GONE);
			}else{
				process_layout.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			// Null on a non-200 status or a caught exception; a non-empty body is passed through
			// Base64Coder.decode.
			String result=null;
			HttpPost httpPost=new HttpPost("http://sw.example/api/place/checkInList");
			List<BasicNameValuePair> requestParams=new ArrayList<BasicNameValuePair>();
			requestParams.add(new BasicNameValuePair("placeID", place_id));
			requestParams.add(new BasicNameValuePair("pageNum", String.valueOf(pageNum)));
			requestParams.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(requestParams, HTTP.UTF_8));
				DefaultHttpClient httpClient=new DefaultHttpClient();
				HttpResponse response=httpClient.execute(httpPost);
				if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
					result=EntityUtils.toString(response.getEntity());
					if(result!=null&&!"".equals(result)){
						result=Base64Coder.decode(result);
					}
					return result;
				}
				return result;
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
			JSONObject jsonObj=JSON.parseObject(result);
			// The footer text and loading view are reset first, whatever the outcome, so a failed
			// page can be retried by tapping again.
			tv_msg.setVisibility(View.VISIBLE);
			loading_layout.setVisibility(View.GONE);
			if(jsonObj==null){//网络连接错误
				ApiUtil.popupAlert(thiz, R.string.alert_network_err,null);
			}else{
				if(jsonObj.getIntValue("errorCode")==0){
					// pageNum advances only on success, so a failed request asks for the same page
					// again next time.
					pageNum++;
					JSONArray list=jsonObj.getJSONArray("list");
					if(jsonObj.getIntValue("count")==0){//总记录数为0
						tv_msg.setText(R.string.checkin_none);
						list_footer_view.setVisibility(View.VISIBLE);
						tv_msg.setEnabled(false);
					}else{
						// Hides the footer once the loaded pages cover the total. With count 25,
						// after the second page 2×10=20 keeps it, and after the third page 3×10=30
						// hides it.
						if(jsonObj.getIntValue("count")<=pageNum*pageSize){//总记录数小于等于当前页×每页数量
							list_footer_view.setVisibility(View.GONE);
						}
					}
					int size=list.size();
					if(size>0){
						CheckInListParser parser=new CheckInListParser();
						for(int i=0;i<size;i++){
							parser_list.add(parser.parse(list.getJSONObject(i)));
						}
					}
				}
				// Every new row is appended to parser_list, and a fresh adapter over it shows all
				// pages loaded so far.
				ArrayAdapter<CheckIn> adapter = new CheckInAdapter(thiz,parser_list,myApp);
				setListAdapter(adapter);
				
				// Scrolls to the first row of the newest page. After page 3 loads, pageNum is 3,
				// so the position is (3−1)×10=20.
				int displayPosition = (pageNum - 1) * pageSize;
				getListView().setSelection(displayPosition); 
			}
		}
	}
}
