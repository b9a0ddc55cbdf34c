/*
 * Renders check-ins as rows with the place name and picture, an optional rating, an optional
 * thumbnail, the time, the note and a comment count. getView reuses or inflates a row, looks up
 * its child views and hides the parts a check-in lacks. When a full-size picture exists, tapping
 * the thumbnail opens PicZoomActivity with that picture.
 */
package com.cydaren.sportswhere.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydaren.sportswhere.PicZoomActivity;
import com.cydaren.sportswhere.R;
import com.cydaren.sportswhere.SportsWhereApplication;
import com.cydaren.sportswhere.model.CheckIn;
import com.cydaren.sportswhere.widget.AsyncImageView;

import java.util.List;

/**
 * 用户签到 ListView 的adapter
 *  
 */
public class UserCheckInAdapter extends ArrayAdapter<CheckIn> {
	private final Activity context;
	private final List<CheckIn> parser_list;
    
	SportsWhereApplication myApp;
	public UserCheckInAdapter(Activity context,List<CheckIn> parser_list,SportsWhereApplication myApp) {
		super(context, R.layout.user_checkin_item, parser_list);
		this.parser_list=parser_list;
		this.context=context;
		this.myApp=myApp;
	}
	
	static class ViewHolder {
	    protected TextView tv_nick_name;
	    protected TextView tv_checkin_time;
	    protected TextView tv_content;
	    protected View layout_pic;
	    protected AsyncImageView image_pic;
	    protected AsyncImageView image_place_pic;
	    protected RatingBar rating_vote;
	    protected TextView tv_comment_count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listener created below can capture it. Each listener keeps
		// the check-in of the position it was bound for.
		final CheckIn c=parser_list.get(position);
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.user_checkin_item, null);
		}
	      
		// Child views are looked up again on every call rather than read from the row's tag.
		ViewHolder viewHolder=new ViewHolder();
		viewHolder.tv_nick_name = (TextView) rowView.findViewById(R.id.tv_nick_name);
		viewHolder.image_place_pic = (AsyncImageView) rowView.findViewById(R.id.image_place_pic);
		viewHolder.rating_vote = (RatingBar) rowView.findViewById(R.id.rating_vote);
		viewHolder.image_pic = (AsyncImageView) rowView.findViewById(R.id.image_pic);
		viewHolder.tv_checkin_time = (TextView) rowView.findViewById(R.id.tv_checkin_time);
		viewHolder.tv_content = (TextView) rowView.findViewById(R.id.tv_content);
		viewHolder.tv_comment_count = (TextView) rowView.findViewById(R.id.tv_comment_count);
		viewHolder.layout_pic = rowView.findViewById(R.id.layout_pic);
		
		viewHolder.tv_nick_name.setText(c.place_name);
		viewHolder.image_place_pic.setUrl(c.place_pic);
		
		// A rate of zero or below counts as no rating, so the bar is hidden. For example, 0.0
		// hides it, while 3.5 makes the bar visible and sets it to 3.5.
		if(c.rate<=0.0F){
			viewHolder.rating_vote.setVisibility(View.GONE);
			
		}else{
			viewHolder.rating_vote.setVisibility(View.VISIBLE);
			viewHolder.rating_vote.setRating(c.rate);
		}
		
		// The whole picture container is toggled, not just the image, and it is hidden when
		// thumb_pic is null or empty.
		if (!TextUtils.isEmpty(c.thumb_pic)) {
			viewHolder.layout_pic.setVisibility(View.VISIBLE);
			viewHolder.image_pic.setUrl(c.thumb_pic);
		} else {
			viewHolder.layout_pic.setVisibility(View.GONE);
		}
		viewHolder.tv_checkin_time.setText(c.create);
		viewHolder.tv_content.setText(c.note);
		
		// A count of zero or less shows a plus sign in place of a number.
		if(Integer.valueOf(c.comment_count)<=0){
			viewHolder.tv_comment_count.setText("+");
		}else{
			viewHolder.tv_comment_count.setText(c.comment_count);
		}
		
		// The click listener is only set when a full picture exists, and cleared otherwise so a
		// reused row keeps none from before.
		if (!TextUtils.isEmpty(c.pic)) {// 显示大图
			viewHolder.image_pic.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							PicZoomActivity.class);
					// The full picture is passed under the extra key "Pic", so the receiving
					// activity has to read that same key.
					intent.putExtra("Pic", c.pic);
					context.startActivity(intent);
				}
			});
		} else {
			viewHolder.image_pic.setOnClickListener(null);
		}
		
		rowView.setTag(viewHolder);
	    
	    return rowView;
	}
}
