/*
 * Renders check-ins as danymic_item rows showing the author's name and picture, the time, the
 * place name after "@ ", the note, a comment count, an optional rating and an optional picture.
 * Tapping the picture opens the full image in a zoom screen. Tapping the author's picture opens
 * that user's page, going through the login screen first when the application reports no login.
 * Rows are recycled, so visibilities, URLs and listeners are set on every call.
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

public class DynamicFragmentAdapter extends ArrayAdapter<CheckIn> {
	private final List<CheckIn> parser_list;
	private final Activity context;

	SportsWhereApplication myApp;

	/**
	 * The application object comes first here, before the activity, which is the reverse of the
	 * parameter order in the other check-in adapters.
	 */
	public DynamicFragmentAdapter(SportsWhereApplication myApp,
			Activity context, List<CheckIn> parser_list) {
		super(context, R.layout.danymic_item, parser_list);
		this.parser_list = parser_list;
		this.context = context;
		this.myApp = myApp;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final CheckIn c = parser_list.get(position);
		if (view == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.danymic_item, null);
		}
		ViewHolder viewHolder = new ViewHolder();

		viewHolder.tv_nick_name = (TextView) view
				.findViewById(R.id.tv_nick_name);
		viewHolder.tv_checkin_time = (TextView) view
				.findViewById(R.id.tv_checkin_time);
		viewHolder.tv_place_name = (TextView) view
				.findViewById(R.id.tv_place_name);
		viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
		viewHolder.tv_comment_count = (TextView) view
				.findViewById(R.id.tv_comment_count);
		viewHolder.rating_vote = (RatingBar) view
				.findViewById(R.id.rating_vote);
		viewHolder.image_user_pic = (AsyncImageView) view
				.findViewById(R.id.image_user_pic);
		viewHolder.image_pic = (AsyncImageView) view
				.findViewById(R.id.image_pic);

		viewHolder.layout_pic = view.findViewById(R.id.layout_pic);

		// The place name gets an "@ " prefix, so a place named "Gym" appears as "@ Gym"; a null
		// name shows "@ null" through string concatenation.
		viewHolder.tv_place_name.setText("@ " + c.place_name);
		viewHolder.tv_nick_name.setText(c.nick_name);
		viewHolder.tv_checkin_time.setText(c.create);
		viewHolder.tv_content.setText(c.note);
		// Zero or fewer comments shows "+" in place of the count; a count of 2 shows 2.
		if (Integer.valueOf(c.comment_count) <= 0) {
			viewHolder.tv_comment_count.setText("+");
		} else {
			viewHolder.tv_comment_count.setText(c.comment_count);
		}
		// A non-positive rate hides the rating bar, so a recycled row loses an earlier item's
		// stars. A positive rate shows the bar and sets the rating.
		if (c.rate <= 0) {
			viewHolder.rating_vote.setVisibility(View.GONE);
		} else {
			viewHolder.rating_vote.setVisibility(View.VISIBLE);
			viewHolder.rating_vote.setRating(c.rate);
		}
		viewHolder.image_user_pic.setUrl(c.user_picM);
		// A missing thumbnail hides the picture area and sets a null URL on the image view, so no
		// URL from a recycled row carries over.
		if (!TextUtils.isEmpty(c.thumb_pic)) {
			viewHolder.layout_pic.setVisibility(View.VISIBLE);
			viewHolder.image_pic.setUrl(c.thumb_pic);
		} else {
			viewHolder.layout_pic.setVisibility(View.GONE);
			viewHolder.image_pic.setUrl(null);
		}
		// Without a full picture the listener is cleared, so a recycled view keeps none bound to
		// an earlier item.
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
		viewHolder.image_user_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent user_center_intent = new Intent(context,
						UserCenterActivity.class);
				user_center_intent.putExtra("viewUserID", c.user_id);
				// When logged out, the login screen is started with the user-page intent as its
				// "redirect_intent" extra; when logged in, the user page opens directly.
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

	static class ViewHolder {
		protected TextView tv_nick_name;
		protected TextView tv_checkin_time;
		protected TextView tv_place_name;
		protected TextView tv_content;
		protected TextView tv_comment_count;
		protected RatingBar rating_vote;
		protected AsyncImageView image_user_pic;
		protected AsyncImageView image_pic;
		protected View layout_pic;
	}
}
