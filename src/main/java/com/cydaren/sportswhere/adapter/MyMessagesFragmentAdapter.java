/*
 * Renders MyMessages items as mymessages_item rows showing the sender's nickname and picture, the
 * creation time, the message text and, when present, a quoted referenced message. Tapping the
 * sender's picture opens that user's page. When the application reports no login, the login screen
 * opens first, with the page request as its "redirect_intent" extra. The row count is read live
 * from the list held here.
 */
package com.cydaren.sportswhere.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cydaren.sportswhere.LoginActivity;
import com.cydaren.sportswhere.R;
import com.cydaren.sportswhere.SportsWhereApplication;
import com.cydaren.sportswhere.UserCenterActivity;
import com.cydaren.sportswhere.model.MyMessages;
import com.cydaren.sportswhere.widget.AsyncImageView;

import java.util.List;

public class MyMessagesFragmentAdapter extends ArrayAdapter<MyMessages> {
	private final List<MyMessages> messages;
	private final Activity context;
	SportsWhereApplication myApp;
	
	public MyMessagesFragmentAdapter(SportsWhereApplication myApp,
			Activity context, List<MyMessages> messages) {
		super(context, R.layout.mymessages_item, messages);
		this.messages = messages;
		this.context = context;
		this.myApp = myApp;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final MyMessages message = messages.get(position);
		if (view == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.mymessages_item, null);
		}
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		viewHolder.tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		viewHolder.tv_refer_msg = (TextView) view
				.findViewById(R.id.tv_refer_msg);
		// The container around the quoted message is found by the id linearLayout3 and is shown or
		// hidden together with the quote text.
		viewHolder.layout_refer_msg = view.findViewById(R.id.linearLayout3);
		viewHolder.tv_create = (TextView) view.findViewById(R.id.tv_create);
		viewHolder.image_user_pic = (AsyncImageView) view
				.findViewById(R.id.image_user_pic);

		viewHolder.tv_nickname.setText(message.nick_name);
		viewHolder.tv_create.setText(message.create);
		viewHolder.tv_msg.setText(message.msg);

		// Both the quote view and its container are toggled, because hiding only the text would
		// leave the container visible in the row.
		if (!TextUtils.isEmpty(message.refer_msg)) {
			viewHolder.tv_refer_msg.setVisibility(View.VISIBLE);
			viewHolder.layout_refer_msg.setVisibility(View.VISIBLE);
			viewHolder.tv_refer_msg.setText(message.refer_msg);
		} else {
			viewHolder.tv_refer_msg.setVisibility(View.GONE);
			viewHolder.layout_refer_msg.setVisibility(View.GONE);
		}

		viewHolder.image_user_pic.setUrl(message.user_pic);
		// The listener captures this call's message, so after recycling a click opens the user of
		// the row now shown.
		viewHolder.image_user_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent user_center_intent = new Intent(context,
						UserCenterActivity.class);
				user_center_intent.putExtra("viewUserID", message.user_id);
				if (!myApp.isLogin()) {
					Intent login_intent = new Intent(context,
							LoginActivity.class);
					login_intent.putExtra("redirect_intent",
							user_center_intent);
					context.startActivity(login_intent);
				} else {
					context.startActivity(user_center_intent);
				}
			}
		});
		view.setTag(viewHolder);
		return view;
	}

	/**
	 * Returns the size of the list passed to the constructor, read on each call, so the count
	 * always matches the list that getView indexes.
	 */
	@Override
	public int getCount() {
		return messages.size();
	}

	static class ViewHolder {
		protected TextView tv_nickname;
		protected TextView tv_msg;
		protected TextView tv_refer_msg;
		protected TextView tv_create;
		protected AsyncImageView image_user_pic;
		protected View layout_refer_msg;

	}
}
