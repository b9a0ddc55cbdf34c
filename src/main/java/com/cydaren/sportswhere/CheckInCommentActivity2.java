/*
 * Shows one check-in and its comments. onCreate wires the title bar, the list header views and the
 * buttons, reads the check-in id from the launching intent, and starts CheckInCommentDetailTask.
 * That task posts the id and decodes the reply. On success it fills the header from "checkinInfo",
 * stores the check-in in c, appends each comment to parser_list and rebuilds the adapter. A
 * comment submitted in SumitCheckInCommentActivity comes back through onActivityResult and is put
 * at the top of the same list. On finish the comment count goes back to the caller with the list
 * position it passed in.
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
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobclick.android.MobclickAgent;
import com.cydaren.sportswhere.adapter.CheckInCommentAdapter;
import com.cydaren.sportswhere.base64.Base64Coder;
import com.cydaren.sportswhere.model.CheckIn;
import com.cydaren.sportswhere.model.CheckInComment;
import com.cydaren.sportswhere.parsers.json.CheckInCommentListParser;
import com.cydaren.sportswhere.parsers.json.CheckInListParser;
import com.cydaren.sportswhere.util.ApiUtil;
import com.cydaren.sportswhere.widget.AsyncImageView;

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
 * 点名评论页面
 *
 */
public class CheckInCommentActivity2 extends ListActivity {
	/**
	 * Outer activity reference for the anonymous listeners and the task, where this would mean the
	 * inner object.
	 */
	private final CheckInCommentActivity2 thiz=this;
	/**
	 * Comments in display order. Newly submitted ones go in at index 0, and finish reports its
	 * size as the comment count.
	 */
	ArrayList<CheckInComment> parser_list=new ArrayList<CheckInComment>();
	//用户发表评论
	public static final int REQUEST_SUBMIT_COMMENT=1;
	View list_footer_view,list_header_view;
	View loading_layout;
	TextView tv_msg;
	Button btn_submit;
	
	TextView textTitle,btn_sift;
	TextView tv_nick_name,tv_checkin_time,tv_content;
	RatingBar rating_vote;
	AsyncImageView image_user_pic,image_pic;
	View layout_pic,layout_comment;
	SportsWhereApplication myApp;
	/**
	 * The check-in shown in the header. It is assigned only when the detail task succeeds, and the
	 * click listeners read its id, place, user and picture.
	 */
	CheckIn c;
	
	View process_layout;
	
	/**
	 * Intent extra keys; CHECK_IN_ID carries c.id to the submit screen.
	 */
	public static final String CHECK_IN_ID="CHECK_IN_ID",REPLY_COMMENT_ID="REPLY_COMMENT_ID",REPLY_USER_NICKNAME="REPLY_USER_NICKNAME",REPLY_USER_ID="REPLY_USER_ID";
	private String checkinID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkin_comment_activity);
		process_layout = findViewById(R.id.process_layout);
		myApp=(SportsWhereApplication)this.getApplication();
		// startActivity does not stop onCreate, so the rest of the setup and the load still run
		// behind the login screen.
		if(!myApp.isLogin()){
			Intent login_intent=new Intent(this,LoginActivity.class);
			startActivity(login_intent);
		}
		layout_comment=findViewById(R.id.layout_comment);
		
		textTitle=(TextView) findViewById(R.id.textTitle);
		textTitle.setText(R.string.title_checkin_comment);
		list_header_view=LayoutInflater.from(this).inflate(R.layout.checkin_comment_header, null);
		
		btn_submit=(Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent s_intent=new Intent(thiz,SumitCheckInCommentActivity.class);
				s_intent.putExtra(CHECK_IN_ID, c.id);
				// Without a login the submit intent is stored on the application as the redirect
				// target instead of being started for a result.
				if(!myApp.isLogin()){//如未登录
					Intent login_intent=new Intent(thiz,LoginActivity.class);
					myApp.setRedirect_intent(s_intent);
					startActivity(login_intent);
				}else{
					startActivityForResult(s_intent, REQUEST_SUBMIT_COMMENT); 
				}
			}
		});
		btn_sift=(TextView) findViewById(R.id.btn_sift);
		// Kept disabled until the detail task has filled c, because this button's listener reads
		// c.place_id.
		btn_sift.setEnabled(false);
		btn_sift.setText("去场馆");
		btn_sift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(thiz,PlaceDetailActivity.class);
				// c.place_id is text here. Integer.valueOf turns it into an Integer extra and
				// throws NumberFormatException if it is not a decimal number.
				intent.putExtra("place_id", Integer.valueOf(c.place_id));
				intent.putExtra("backActivityName", getString(R.string.title_checkin_comment));
				startActivity(intent);
			}
		});
		
		tv_nick_name=(TextView) list_header_view.findViewById(R.id.tv_nick_name);
		tv_checkin_time=(TextView) list_header_view.findViewById(R.id.tv_checkin_time);
		tv_content=(TextView) list_header_view.findViewById(R.id.tv_content);
		rating_vote=(RatingBar) list_header_view.findViewById(R.id.rating_vote);
		image_user_pic=(AsyncImageView) list_header_view.findViewById(R.id.image_user_pic);
		image_user_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent user_center_intent=new Intent(thiz,UserCenterActivity.class);
				user_center_intent.putExtra("viewUserID", c.user_id);
				// Unlike the submit button, this path hands the target to the login screen as a
				// "redirect_intent" extra rather than through the application.
				if(!myApp.isLogin()){//未登录
					Intent login_intent=new Intent(thiz,LoginActivity.class);
					login_intent.putExtra("redirect_intent", user_center_intent);
					startActivity(login_intent);
				}else{
					startActivity(user_center_intent);
				}
			}
		});
		image_pic=(AsyncImageView) list_header_view.findViewById(R.id.image_pic);
		image_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(thiz, PicZoomActivity.class);
				intent.putExtra("Pic",c.pic);
				thiz.startActivity(intent);
			}
		});
		layout_pic=list_header_view.findViewById(R.id.layout_pic);
		// Must be read before the task starts, because doInBackground reads checkinID on the
		// worker thread.
		checkinID=getIntent().getStringExtra("checkinID");
		//载入checkin的评论数据
		new CheckInCommentDetailTask().execute();
		
		// The header goes in before any adapter is set. setListAdapter runs only in onPostExecute,
		// which comes after onCreate has returned.
		getListView().addHeaderView(list_header_view);
		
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==REQUEST_SUBMIT_COMMENT){
			CheckInComment cic=(CheckInComment)data.getSerializableExtra("CHECK_COMMENT");
			// An empty list means the "no comments" footer may be showing, so it is removed before
			// the first comment is added.
			if(parser_list.size() == 0){
				getListView().removeFooterView(list_footer_view);
			}
			parser_list.add(0,cic);
			// A new adapter over the same list redraws it with the new comment on top.
			ArrayAdapter<CheckInComment> adapter = new CheckInCommentAdapter(thiz,this.parser_list,this.myApp);
			this.setListAdapter(adapter);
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
	public void finish() {
		Intent intent=new Intent();
		intent.putExtra("comment_count", parser_list.size());
		intent.putExtra("position", getIntent().getIntExtra("position", 0));
		setResult(RESULT_OK,intent);
		super.finish();
	}
	
	/**
	 * 获取checkin详情的异步线程
	 *
	 */
	private class CheckInCommentDetailTask extends AsyncTask<String,Void,String>{
		@Override
		protected void onPreExecute() {
			if(parser_list.size()>0){
				process_layout.setVisibility(View.GONE);
			}else{
				process_layout.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			// Stays null on a non-200 status or any caught exception; onPostExecute treats null as
			// a network error.
			String result=null;
			HttpPost httpPost=new HttpPost("http://sw.example/api/place/checkInCommentListWithDetail");
			List<BasicNameValuePair> requestParams=new ArrayList<BasicNameValuePair>();
			requestParams.add(new BasicNameValuePair("checkinID", checkinID));
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(requestParams, HTTP.UTF_8));
				DefaultHttpClient httpClient=new DefaultHttpClient();
				HttpResponse response=httpClient.execute(httpPost);
				if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
					result=EntityUtils.toString(response.getEntity());
					// An empty body is returned unchanged; only non-empty text is passed through
					// Base64Coder.decode.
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
			// A null parse result, as from a failed request, shows the network alert and leaves
			// the list as it is.
			JSONObject jsonObj=JSON.parseObject(result);
			if(jsonObj==null){//网络连接错误
				ApiUtil.popupAlert(thiz, R.string.alert_network_err,null);
			}else{
				// errorCode 0 means success. Any other code skips filling the header but still
				// sets an adapter over the comments already held.
				if(jsonObj.getIntValue("errorCode")==0){
					layout_comment.setVisibility(View.VISIBLE);
					btn_sift.setVisibility(View.VISIBLE);
					JSONObject json_c=jsonObj.getJSONObject("checkinInfo");
					CheckInListParser parser=new CheckInListParser();
					c=parser.parseCareCheckIns(json_c);
					btn_sift.setEnabled(true);
					tv_nick_name.setText(c.nick_name);
					tv_checkin_time.setText(c.create);
					tv_content.setText(c.note);
					// A rate of zero or below hides the bar instead of drawing it at zero.
					if(c.rate<=0.0f){
						rating_vote.setVisibility(View.GONE);
					}else{
						rating_vote.setRating(c.rate);
					}
					image_user_pic.setUrl(c.user_picM);
					
					// The picture area appears only when a thumbnail URL is present. Tapping it
					// opens c.pic in PicZoomActivity.
					if(!TextUtils.isEmpty(c.thumb_pic)){
						layout_pic.setVisibility(View.VISIBLE);
						image_pic.setUrl(c.thumb_pic);
					}
					
					JSONArray list=jsonObj.getJSONArray("list");
					// With a total of zero, the footer is built here rather than in onCreate, and
					// it holds a disabled "no comments" message.
					if(jsonObj.getIntValue("count")==0){//总记录数为0
						list_footer_view=LayoutInflater.from(thiz).inflate(R.layout.list_footer, null);
						tv_msg=(TextView)list_footer_view.findViewById(R.id.tv_msg);
						loading_layout=list_footer_view.findViewById(R.id.loading);
						getListView().addFooterView(list_footer_view);
						tv_msg.setText(R.string.comment_none);
						list_footer_view.setVisibility(View.VISIBLE);
						tv_msg.setEnabled(false);
					}
					// Each entry of "list" is parsed into a CheckInComment and appended after any
					// comments already held.
					int size=list.size();
					if(size>0){
						CheckInCommentListParser comment_parser=new CheckInCommentListParser();
						for(int i=0;i<size;i++){
							parser_list.add(comment_parser.parse(list.getJSONObject(i)));
						}
					}
				}
				ArrayAdapter<CheckInComment> adapter = new CheckInCommentAdapter(thiz,parser_list,myApp);
				setListAdapter(adapter);
			}
		}
	}
}
