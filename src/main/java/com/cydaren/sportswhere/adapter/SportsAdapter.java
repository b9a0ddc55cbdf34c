/*
 * Shows each Sports entry as a row with its name and a formatted count of places. Rows are
 * inflated only when the ListView offers no recycled view, and the ViewHolder stored in the tag at
 * that time is read back on every call.
 */
package com.cydaren.sportswhere.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cydaren.sportswhere.R;
import com.cydaren.sportswhere.model.Sports;

import java.util.List;

/**
 * 运动 的 ListView的Adapter
 *  
 */
public class SportsAdapter extends ArrayAdapter<Sports> {
  private final Activity context;
  private final List<Sports> sportsList;
  public SportsAdapter(Activity context,List<Sports> sportsList) {
	super(context, R.layout.sports_list_item, sportsList);
	this.sportsList=sportsList;
	this.context=context;
  }
  
  static class ViewHolder {
    protected TextView tv_sports_name;
    protected TextView tv_place_count;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = null;
    // The holder is created and tagged only together with a freshly inflated view, so a recycled
    // row must already carry one from an earlier call for the getTag cast below to work.
    if (convertView == null) {

      LayoutInflater inflater = context.getLayoutInflater();
      view = inflater.inflate(R.layout.sports_list_item, null);
      // configure view holder
      ViewHolder viewHolder = new ViewHolder();
      viewHolder.tv_sports_name = (TextView) view.findViewById(R.id.tv_sports_name);
      viewHolder.tv_place_count = (TextView) view.findViewById(R.id.tv_place_count);
      view.setTag(viewHolder);
    } else {
      view = convertView;
    }

    ViewHolder holder = (ViewHolder) view.getTag();
    holder.tv_sports_name.setText(sportsList.get(position).getName());
    
    // The pattern is looked up on every call and takes the place count as its one argument.
    String tv_place_count_format=context.getResources().getString(R.string.tv_place_count_format);
    String place_count=String.format(tv_place_count_format, sportsList.get(position).getPlace_count());
    holder.tv_place_count.setText(place_count);

    return view;
  }
}
