/*
 * Binds each Place in the supplied list to a row showing its name, detailed address, an optional
 * distance, a thumbnail loaded from a URL and a vote rating. The distance format is read once in
 * the constructor, and getView fills either a recycled row or a newly inflated one on each call.
 */
package com.cydaren.sportswhere.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydaren.sportswhere.R;
import com.cydaren.sportswhere.model.Place;
import com.cydaren.sportswhere.widget.AsyncImageView;

import java.util.List;

/**
 * Place ListView 的 adapter
 *  
 */
public class PlaceAdapter extends ArrayAdapter<Place> {
	private final Activity context;
	private final List<Place> placeList;
    
	/**
	 * Format pattern from resources with one placeholder for the distance text. It is loaded once
	 * because getView runs for every visible row.
	 */
	String distance_format;
	
	public PlaceAdapter(Activity context,List<Place> placeList) {
		super(context, R.layout.place_list_item, placeList);
		this.placeList=placeList;
		this.context=context;
		
		distance_format=context.getResources().getString(R.string.tv_distance_format);
	}
	
	
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		
	    View rowView = convertView;
	    Place place=placeList.get(position);
	    if (rowView == null) {
	      LayoutInflater inflater = context.getLayoutInflater();
	      rowView = inflater.inflate(R.layout.place_list_item, null);
	     
	    }
	    
	    // A new holder is built and every child view is looked up on each call, even for recycled
	    // rows, so the tag set at the end is not read back here.
	    ViewHolder viewHolder=new ViewHolder();
	    viewHolder.tv_name = (TextView) rowView.findViewById(R.id.place_name);
	    viewHolder.tv_addr = (TextView) rowView.findViewById(R.id.textView2);
	    viewHolder.tv_distance = (TextView) rowView.findViewById(R.id.textView3);
	    viewHolder.smallPic = (AsyncImageView) rowView.findViewById(R.id.small_pic);
	    viewHolder.rat_place_vote = (RatingBar) rowView.findViewById(R.id.ratingBar1);
	    
	    viewHolder.tv_name.setText(place.getName());
	    viewHolder.tv_addr.setText(place.getDetailAddr());
	    
	    // A null or empty distance hides the field with GONE. The explicit VISIBLE in the other
	    // branch matters because a recycled row may still be hidden from an earlier place.
	    if(place.getDistance()!=null&&!"".equals(place.getDistance())){
	    	viewHolder.tv_distance.setVisibility(View.VISIBLE);
	    	viewHolder.tv_distance.setText(String.format(distance_format, place.getDistance()));
	    }else{
	    	viewHolder.tv_distance.setVisibility(View.GONE);
	    }
	    
	    viewHolder.smallPic.setUrl(place.getPic());
	    viewHolder.smallPic.setAnimation(AnimationUtils.loadAnimation(
				context, android.R.anim.fade_in));
	   
	    viewHolder.rat_place_vote.setRating(place.getPlace_vote());
	    
	    rowView.setTag(viewHolder);
	    
	    return rowView;
	  }
	  
	  
	  static class ViewHolder {
	    protected TextView tv_name;
	    protected TextView tv_addr;
	    protected TextView tv_distance;
	    protected AsyncImageView smallPic;
	    protected RatingBar rat_place_vote;
	  }
}
