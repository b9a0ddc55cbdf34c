/*
 * Renders check-in records as checkin_item rows showing the author's name and picture, the time,
 * the note, a formatted check-in count, a comment count, an optional star rating and an optional
 * attached picture. Tapping the author's picture opens that user's page. When the application
 * reports no login, the login screen opens first, with the user-page request carried as an extra.
 * Tapping the attached picture opens the full-size image in a zoom screen. Rows are recycled, so
 * every visibility, URL and listener is set on each call and nothing from an earlier item remains.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydaren.sportswhere.LoginActivity;
import com.cydaren.sportswhere.PicZoomActivity;
import com.cydaren.sportswhere.R;
import com.cydaren.sportswhere.SportsWhereApplication;
import com.cydaren.sportswhere.UserCenterActivity;
import com.cydaren.sportswhere.model.CheckIn;
import com.cydaren.sportswhere.widget.AsyncImageView;

import java.util.List;

public class CheckInAdapter extends ArrayAdapter<CheckIn> {
	private final List<CheckIn> parser_list;
	private final Activity context;
	SportsWhereApplication myApp;
	/**
	 * The format string is read once from resources in the constructor and then applied to each
	 * item's check_count in getView.
	 */
	String checkin_count_format;

	public CheckInAdapter(Activity context, List<CheckIn> parser_list,
			SportsWhereApplication myApp) {
		super(context, R.layout.checkin_item, parser_list);
		this.parser_list = parser_list;
		this.context = context;
		this.myApp = myApp;
		checkin_count_format = context.getString(R.string.checkin_count_format);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final CheckIn c = parser_list.get(position);
		if (view == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.checkin_item, null);
		}
		ViewHolder viewHolder = new ViewHolder();

		viewHolder.tv_nick_name = (TextView) view
				.findViewById(R.id.tv_nick_name);
		viewHolder.tv_checkin_time = (TextView) view
				.findViewById(R.id.tv_checkin_time);
		viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
		viewHolder.tv_checkin_count = (TextView) view
				.findViewById(R.id.tv_checkin_count);
		viewHolder.tv_comment_count = (TextView) view
				.findViewById(R.id.tv_comment_count);
		viewHolder.rating_vote = (RatingBar) view
				.findViewById(R.id.rating_vote);
		viewHolder.image_user_pic = (AsyncImageView) view
				.findViewById(R.id.image_user_pic);
		viewHolder.image_pic = (AsyncImageView) view
				.findViewById(R.id.image_pic);

		viewHolder.layout_pic = view.findViewById(R.id.layout_pic);

		viewHolder.tv_nick_name.setText(c.nick_name);
		viewHolder.tv_checkin_time.setText(c.create);
		viewHolder.tv_content.setText(c.note);
		viewHolder.tv_checkin_count.setText(String.format(checkin_count_format,
				c.check_count));
		// A comment count of zero or less shows "+" instead of a number; for example, a count of 0
		// shows "+" and a count of 4 shows 4.
		if (Integer.valueOf(c.comment_count) <= 0) {
			viewHolder.tv_comment_count.setText("+");
		} else {
			viewHolder.tv_comment_count.setText(c.comment_count);
		}

		// A rate of zero or less hides the rating bar. A positive rate, such as 3.5, shows the bar
		// and sets that many stars.
		if (c.rate <= 0) {
			viewHolder.rating_vote.setVisibility(View.GONE);
		} else {
			viewHolder.rating_vote.setVisibility(View.VISIBLE);
			viewHolder.rating_vote.setRating(c.rate);
		}
		viewHolder.image_user_pic.setUrl(c.user_picM);
		// The listener captures the item from this call, so a recycled view always opens the user
		// of the row it now shows.
		viewHolder.image_user_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent user_center_intent = new Intent(context,
						UserCenterActivity.class);
				user_center_intent.putExtra("viewUserID", c.user_id);
				// When no one is logged in, the user-center intent is not started; it is passed to
				// the login screen as the "redirect_intent" extra instead.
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
		// An empty or null thumbnail hides the whole picture area and sets a null URL on the image
		// view, so a recycled row carries no earlier picture URL.
		if (!TextUtils.isEmpty(c.thumb_pic)) {
			viewHolder.layout_pic.setVisibility(View.VISIBLE);
			viewHolder.image_pic.setUrl(c.thumb_pic);
		} else {
			viewHolder.layout_pic.setVisibility(View.GONE);
			viewHolder.image_pic.setUrl(null);
		}
		// Only rows with a full-size picture get a click listener; other rows have theirs cleared,
		// so a recycled view keeps no old listener.
		if (!TextUtils.isEmpty(c.pic)) {
			viewHolder.image_pic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PicZoomActivity.class);
					intent.putExtra("Pic", c.pic);
					context.startActivity(intent);
				}
			});
		} else {
			viewHolder.image_pic.setOnClickListener(null);
		}

		view.setTag(viewHolder);
		return view;
	}

	static class ViewHolder {
		protected TextView tv_nick_name;
		protected TextView tv_checkin_time;
		protected TextView tv_content;
		protected RatingBar rating_vote;
		protected AsyncImageView image_user_pic;
		protected AsyncImageView image_pic;
		protected View layout_pic;
		protected TextView tv_checkin_count;
		protected TextView tv_comment_count;

	}

}
