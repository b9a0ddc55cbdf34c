/*
 * Binds a list of User objects to rows of the fans_item layout, one row per position, showing each
 * user's nickname and loading the user's picture from a URL into an AsyncImageView.
 */
package com.cydaren.sportswhere.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cydaren.sportswhere.R;
import com.cydaren.sportswhere.SportsWhereApplication;
import com.cydaren.sportswhere.model.User;
import com.cydaren.sportswhere.widget.AsyncImageView;

import java.util.List;

public class AttentionsAdapter extends ArrayAdapter<User> {
	private final List<User> userList;
	private final Activity context;
	SportsWhereApplication myApp;

	public AttentionsAdapter(Activity context, List<User> user_list,
			SportsWhereApplication myApp) {
		super(context, R.layout.fans_item, user_list);
		this.userList = user_list;
		this.context = context;
		this.myApp = myApp;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The position indexes the list given to the constructor, which is the same list handed to
		// ArrayAdapter, so it must be within that list's range.
		final User user = userList.get(position);
		if (view == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.fans_item, null);
		}
		// The views are looked up again on every call, whether the row was just inflated or
		// recycled, and the holder records the user id and position before it is stored as the
		// view's tag.
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.tv_nick_name = (TextView) view
				.findViewById(R.id.tv_nick_name);
		viewHolder.image_user_pic = (AsyncImageView) view
				.findViewById(R.id.image_user_pic);
		viewHolder.fans_id = user.getId();
		viewHolder.position = position;

		viewHolder.tv_nick_name.setText(user.getNick_name());
		viewHolder.image_user_pic.setUrl(user.getPic());
		view.setTag(viewHolder);
		return view;
	}

	static class ViewHolder {
		protected TextView tv_nick_name;
		protected AsyncImageView image_user_pic;
		protected String fans_id;
		protected int position;
	}
}
