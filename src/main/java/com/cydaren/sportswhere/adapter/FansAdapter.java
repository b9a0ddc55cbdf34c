/*
 * Shows a list of User objects as fans_item rows, each with the user's nickname and a picture
 * loaded from a URL, and tags each row with a holder that carries the user id.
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

public class FansAdapter extends ArrayAdapter<User> {
	private final List<User> userList;
	private final Activity context;
	SportsWhereApplication myApp;

	public FansAdapter(Activity context, List<User> user_list,
			SportsWhereApplication myApp) {
		super(context, R.layout.fans_item, user_list);
		this.userList = user_list;
		this.context = context;
		this.myApp = myApp;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Rows come from the list given to the constructor, which is also passed to ArrayAdapter,
		// so position indexes it directly.
		final User user = userList.get(position);
		if (view == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.fans_item, null);
		}
		// Each call builds a fresh holder and finds the views again, so a recycled row gets the
		// current user's name, picture and id.
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.tv_nick_name = (TextView) view
				.findViewById(R.id.tv_nick_name);
		viewHolder.image_user_pic = (AsyncImageView) view
				.findViewById(R.id.image_user_pic);
		viewHolder.fans_id = user.getId();
		viewHolder.tv_nick_name.setText(user.getNick_name());
		viewHolder.image_user_pic.setUrl(user.getPic());
		view.setTag(viewHolder);
		return view;
	}

	static class ViewHolder {
		protected TextView tv_nick_name;
		protected AsyncImageView image_user_pic;
		protected String fans_id;
	}
}
