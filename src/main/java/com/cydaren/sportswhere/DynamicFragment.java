/*
 * Shows check-ins for the logged-in user's uid in pages of ten, fetched by an AsyncTask over HTTP
 * POST and appended to parser_list, which backs the list adapter and is indexed by the click and
 * result handlers. The first load starts when the view is created; later pages load when the
 * footer's message view is tapped, and the footer hides once the server's total count is reached.
 * Tapping an item opens the comment screen for a result, and the returned comment count is written
 * back into that item.
 */
package com.cydaren.sportswhere;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydaren.sportswhere.adapter.DynamicFragmentAdapter;
import com.cydaren.sportswhere.base64.Base64Coder;
import com.cydaren.sportswhere.model.CheckIn;
import com.cydaren.sportswhere.model.Comment;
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
import org.apache.http.util.EntityUtils;

public class DynamicFragment extends ListFragment{
	private SportsWhereApplication myApp;
	/**
	 * Accumulates every page loaded so far; list positions index straight into it.
	 */
	ArrayList<CheckIn> parser_list = new ArrayList<CheckIn>();
	
	private int pageNum = 0;
	
	private int pageSize = 10;
	
	ArrayList<Comment> messages_list = new ArrayList<Comment>();
	
	/**
	 * Request code that ties the comment screen's result back to onActivityResult.
	 */
	private final int COMMENT_REQ = 2;
	
	private View loading_view;
	
	
	
	/**
	 * 构造函数
	 * @param myApp 必须是SportsWhereApplication的实例
	 */
	public DynamicFragment( SportsWhereApplication  myApp) {
		super();
		this.myApp = myApp;
	}
	
	/**
	 * 系统重建时用的构造函数，myApp在onCreate中取得
	 */
	public DynamicFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces any value given to the constructor with the host activity's application, so
		// both constructors end with the same object.
		myApp = (SportsWhereApplication) getActivity().getApplication();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.danymic_fragment, container,false);
		loading_view = view.findViewById(R.id.loading_layout);
		
		// The footer holds a tap-to-load-more message and a spinner that swap visibility while a
		// page loads.
		list_footer_view = inflater.inflate(R.layout.list_footer, null);
		tv_msg = list_footer_view.findViewById(R.id.tv_msg);
		loading_layout = list_footer_view.findViewById(R.id.loading);
    	   
		tv_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pageNum already points at the next page, because onPostExecute increments it
				// after each successful load.
				new getDynamicTask().execute();
				DynamicFragment.this.tv_msg.setVisibility(View.GONE);
				DynamicFragment.this.loading_layout.setVisibility(View.VISIBLE);
			}
		}); 
		// Starts the first page load at once; the footer is attached later in onActivityCreated,
		// after the list view exists.
		new getDynamicTask().execute();
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Passing false makes the footer unselectable, so onListItemClick positions only cover
		// check-in rows.
		getListView().addFooterView(list_footer_view, null, false);
	}
	View tv_msg;
	View list_footer_view;
	View loading_layout;

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent comment_intent=new Intent(getActivity(),CheckInCommentActivity2.class);
		// position indexes parser_list directly; the same position travels to the comment screen
		// and comes back in its result.
		comment_intent.putExtra("checkinID", parser_list.get(position).id);//checkinID
		comment_intent.putExtra("position", position);
		comment_intent.putExtra("backActivityName", getString(R.string.title_dynamic));
		// When logged out, the comment intent rides along as redirect_intent for the login screen
		// instead of being started.
		if(! myApp.isLogin()){
			Intent login_intent=new Intent(getActivity(),LoginActivity.class);
			login_intent.putExtra("redirect_intent", comment_intent);
			startActivity(login_intent);
    	}else{
    		startActivityForResult(comment_intent,COMMENT_REQ);
    	}
	}
	
	private class getDynamicTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// 首次加载时显示整页的加载视图
			if(View.GONE == loading_view.getVisibility() && parser_list.size() == 0){
				loading_view.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			HttpPost httpPost=new HttpPost("https://sports.example/api/user/careCheckIns");
			List<BasicNameValuePair> requestParams=new ArrayList<BasicNameValuePair>();
			requestParams.add(new BasicNameValuePair("encrypt",myApp.getEncrypt()));
			requestParams.add(new BasicNameValuePair("uid",myApp.getLoginUserId()));
			
			requestParams.add(new BasicNameValuePair("pageNum",String.valueOf(pageNum)));
			requestParams.add(new BasicNameValuePair("pageSize",String.valueOf(pageSize)));
			
			// Any status other than 200, or any caught exception, leaves result null, which
			// onPostExecute reports as a network error.
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(requestParams,"UTF-8"));
				DefaultHttpClient httpClient = new DefaultHttpClient();
		        HttpResponse response = httpClient.execute(httpPost);
				//若状态码为200 ok
		        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
					result = EntityUtils.toString(response.getEntity());
					if(result!=null && !"".equals(result)){
			    		// Non-empty bodies arrive Base64-encoded and are decoded to the JSON text
			    		// before returning.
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
			JSONObject jsonObj = JSON.parseObject(result);
			// Loading indicators are reset on every outcome, success or failure, so the footer
			// message is tappable again.
			tv_msg.setVisibility(View.VISIBLE);
			loading_layout.setVisibility(View.GONE);
			loading_view.setVisibility(View.GONE);
			if(jsonObj==null){
				ApiUtil.popupAlert(getActivity(),R.string.alert_network_err,null);
			}else{
				int code = jsonObj.getIntValue("errorCode");
			    if(code ==0){
			    	// Advanced before items are appended, so the next request asks for the
			    	// following page; on a non-zero errorCode it stays put and a retry refetches
			    	// the same page.
			    	pageNum++;
			    	JSONArray results = jsonObj.getJSONArray("list");
			    	int size = results.size();
			    	if(size > 0){
			    		CheckInListParser parser = new CheckInListParser();
			    		for (int i = 0; i < size; i++) {
			    			JSONObject json_message = results.getJSONObject(i);
			    			CheckIn c_in = parser.parseCareCheckIns(json_message);
			    			parser_list.add(c_in);
						}
			    	}
			    	
			    	int count = jsonObj.getIntValue("count");
			    	// For example, with count 25: after two pages parser_list holds 20 and the
			    	// footer stays; after the third it holds 25 and the footer hides.
			    	if( count > parser_list.size() ){
			    		list_footer_view.setVisibility(View.VISIBLE);
			    	}else{
			    		list_footer_view.setVisibility(View.GONE);
			    	}
			    	
			    }
			    Activity ctx = getActivity();
			    // getActivity() is null if the fragment was detached while the request ran, so the
			    // list is rebuilt only while attached.
			    if(ctx != null){
			    	setListAdapter(new DynamicFragmentAdapter(myApp, ctx,parser_list));
				    // Scrolls to the first row of the page just loaded: after the second page
				    // pageNum is 2, so the selection is (2-1)*10 = 10.
				    int displayPosition = (pageNum - 1) * pageSize;
				    getListView().setSelection(displayPosition);
			    }
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(getActivity() != null){
			if(requestCode == COMMENT_REQ ){
				// A cancelled or otherwise non-OK result leaves the list untouched.
				if(Activity.RESULT_OK != resultCode){
					return ;
				}
				int count = data.getIntExtra("comment_count", 0);
				int p = data.getIntExtra("position", 1);
				// Updates the stored check-in in place, then rebuilds the adapter and returns the
				// list to the same row.
				CheckIn c_in = parser_list.get(p);
				c_in.comment_count = String.valueOf(count);
				setListAdapter(new DynamicFragmentAdapter(myApp, getActivity(),parser_list));
				getListView().setSelection(p);
			}
		}
	}
}
