package com.cydaren.sportswhere;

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
import com.cydaren.sportswhere.adapter.MyMessagesFragmentAdapter;
import com.cydaren.sportswhere.base64.Base64Coder;
import com.cydaren.sportswhere.model.MyMessages;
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

/**
 * Lists the user's messages in pages of pageSize, ten by default; the footer loads the next page
 * and is hidden once count is reached.
 */
public class MyMessagesFragment extends ListFragment {
	View loading_layout;
	private View loading_view;
	View list_footer_view;
	View tv_msg;
	private int pageNum = 0;
	private int pageSize = 10;
	ArrayList<MyMessages> messages_list = new ArrayList<MyMessages>();
	private SportsWhereApplication myApp;
	/**
	 * The application comes through the constructor because requests need its encrypt and uid
	 * values.
	 */
	public MyMessagesFragment(SportsWhereApplication myApp) {
		this.myApp = myApp;
	}
	/** The system recreates the fragment with this one; onCreate then takes the application. */
	public MyMessagesFragment() {
	}
	/**
	 * Called to do initial creation of a fragment. This is called after
	 * onAttach(Activity) and before onCreateView(LayoutInflater, ViewGroup,
	 * Bundle).
	 * 
	 * Note that this can be called while the fragment's activity is still in
	 * the process of being created. As such, you can not rely on things like
	 * the activity's content view hierarchy being initialized at this point. If
	 * you want to do work once the activity itself is created, see
	 * onActivityCreated(Bundle).
	 * 
	 * @param savedInstanceState
	 *            If the fragment is being re-created from a previous saved
	 *            state, this is the state.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (SportsWhereApplication) getActivity().getApplication();
	}

	/**
	 * Called to have the fragment instantiate its user interface view. This is
	 * optional, and non-graphical fragments can return null (which is the
	 * default implementation). This will be called between onCreate(Bundle) and
	 * onActivityCreated(Bundle).
	 * 
	 * If you return a View from here, you will later be called in
	 * onDestroyView() when the view is being released.
	 * 
	 * @param inflater
	 *            The LayoutInflater object that can be used to inflate any views
	 *            in the fragment,
	 * @param container
	 *            If non-null, this is the parent view that the fragment's UI
	 *            should be attached to. The fragment should not add the view
	 *            itself, but this can be used to generate the LayoutParams of
	 *            the view.
	 * @param savedInstanceState
	 *            If non-null, this fragment is being re-constructed from a
	 *            previous saved state as given here.
	 * 
	 * @return Return the View for the fragment's UI, or null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.danymic_fragment, container, false);
		loading_view = view.findViewById(R.id.loading_layout);
		// Inflated with no parent, since addFooterView attaches it; the list only exists after
		// onActivityCreated.
		list_footer_view = inflater.inflate(R.layout.list_footer, null);
		tv_msg = list_footer_view.findViewById(R.id.tv_msg);
		loading_layout = list_footer_view.findViewById(R.id.loading);
		tv_msg.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The next page is requested with the current pageNum, which only moves forward
				// when a page comes.
				new getMyMessagesTask().execute();
				tv_msg.setVisibility(View.GONE);
				loading_layout.setVisibility(View.VISIBLE);
			}
			
		});
		// The first page loads here, and each call to onCreateView starts another request.
		new getMyMessagesTask().execute();
		return view;
	}

	/**
	 * Called when the fragment's activity has been created and this fragment's
	 * view hierarchy instantiated. It can be used to do final initialization
	 * once these pieces are in place, such as retrieving views or restoring
	 * state. It is also useful for fragments that use setRetainInstance(boolean)
	 * to retain their instance, as this callback tells the fragment when it is
	 * fully associated with the new activity instance. This is called after
	 * onCreateView(LayoutInflater, ViewGroup, Bundle) and before
	 * onViewStateRestored(Bundle).
	 * 
	 * @param savedInstanceState
	 *            If the fragment is being re-created from a previous saved
	 *            state, this is the state.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The footer must be added before setListAdapter; on older platforms addFooterView throws
		// once an adapter is set.
		getListView().addFooterView(list_footer_view, null, false);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The footer row is added as not selectable, so only message rows reach this method.
		MyMessages m = messages_list.get(position);
		// Type 2 opens the shared check-in; if the user is not logged in, the target goes to the
		// login screen as the "redirect_intent" extra.
		if(m.type == 2){//分享条目
			Intent comment_intent = new Intent(getActivity(), CheckInCommentActivity2.class);
			comment_intent.putExtra("checkinID", m.link_id);
			comment_intent.putExtra("backActivityName", getString(R.string.title_dynamic));
			if(!myApp.isLogin()){
				Intent login_intent = new Intent(getActivity(), LoginActivity.class);
				login_intent.putExtra("redirect_intent", comment_intent);
				startActivity(login_intent);
			}else{
				startActivity(comment_intent);
			}
		}else if(m.type == 3){//留言条目
			Intent msg_intent = new Intent(getActivity(), SendPrivateMsgActivity.class);
			msg_intent.putExtra("recvUserID", m.user_id);
			msg_intent.putExtra("recvUserName", m.nick_name);
			msg_intent.putExtra("replyMsgID", m.id);
			if(!myApp.isLogin()){
				Intent login_intent = new Intent(getActivity(), LoginActivity.class);
				myApp.setRedirect_intent(msg_intent);
				startActivity(login_intent);
			}else{
				startActivity(msg_intent);
			}
		}
	}
	
	private class getMyMessagesTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// The full-screen loader appears only while the list is empty; later pages use the
			// loader in the footer.
			if (View.GONE == loading_view.getVisibility()
					&& messages_list.size() == 0) {
				loading_view.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			HttpPost httpPost = new HttpPost("https://api.sports.example/api/user/userMessage");
			List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
			requestParams.add(new BasicNameValuePair("encrypt", myApp.getEncrypt()));
			requestParams.add(new BasicNameValuePair("uid", myApp.getLoginUserId()));
			requestParams
					.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
			requestParams
					.add(new BasicNameValuePair("pageNum", String.valueOf(pageNum)));
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(requestParams,
						"UTF-8"));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					result = EntityUtils.toString(httpResponse.getEntity());
					if(result != null && !"".equals(result)){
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

		protected void onPostExecute(String result) {
			JSONObject jsonObj = JSON.parseObject(result);
			tv_msg.setVisibility(View.VISIBLE);
			loading_layout.setVisibility(View.GONE);
			loading_view.setVisibility(View.GONE);
			if (jsonObj == null) {
				ApiUtil.popupAlert(getActivity(), R.string.alert_network_err,
						null);
			} else {
				if (0 == jsonObj.getIntValue("errorCode")) {
					// pageNum goes up only for a page that came, so a failed page is asked again.
					pageNum++;
					JSONArray results = jsonObj.getJSONArray("messages");
					int size = results.size();
					if (size > 0) {
						for (int i = 0; i < size; i++) {
							JSONObject json_message = results.getJSONObject(i);
							MyMessages message = new MyMessages();
							message.id = json_message.getString("ID");
							message.user_id = json_message.getString("UserID");
							message.nick_name = json_message.getString("NickName");
							message.user_pic = json_message.getString("UserPicM");
							message.type = json_message.getIntValue("Type");
							message.link_id = json_message.getString("LinkID");
							message.msg = json_message.getString("Msg");
							message.refer_msg = json_message.getString("ReferMsg");
							message.create = json_message.getString("Creat");
							messages_list.add(message);
						}
					}
					int count = jsonObj.getIntValue("count");
					// The footer stays visible only while the server's total count is above the
					// number of messages loaded.
					if (count > messages_list.size()) {
						list_footer_view.setVisibility(View.VISIBLE);
					} else {
						list_footer_view.setVisibility(View.GONE);
					}
				}
				// The task can finish after the fragment is detached; getActivity() is null then
				// and the list is not touched.
				if (getActivity() != null) {
					setListAdapter(new MyMessagesFragmentAdapter(myApp, getActivity(), messages_list));
					// This scrolls to the first row of the page just loaded; with pageNum 2 and
					// pageSize 10 it is row 10.
					int displayPosition = (pageNum - 1) * pageSize;
					getListView().setSelection(displayPosition);
				}
			}
		}
	}
}
