/*
 * Lists SportsSelects items as rows of a name and a checkbox, reusing recycled rows and the
 * ViewHolder tagged on them when they were first inflated.
 */
package com.cydaren.sportswhere.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydaren.sportswhere.R;
import com.cydaren.sportswhere.model.SportsSelects;

import java.util.List;

/**
 * Sports Select ListView 的adapter
 *  
 */
public class SportsSelectAdapter extends ArrayAdapter<SportsSelects> {
	private final Activity context;
	private final List<SportsSelects> sportsList;
    
	public SportsSelectAdapter(Activity context,List<SportsSelects> sportsList) {
		super(context, R.layout.sports_selects_item, sportsList);
		this.sportsList=sportsList;
		this.context=context;
	}
	
	static class ViewHolder {
	    protected TextView tv_sports_name;
	    protected CheckBox check_sports;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.sports_selects_item, null);
			//---get the holder---
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tv_sports_name = (TextView) rowView.findViewById(R.id.tv_sports_name);
			viewHolder.check_sports = (CheckBox) rowView.findViewById(R.id.check_sports);
			rowView.setTag(viewHolder);
		}
	      
		ViewHolder holder = (ViewHolder) rowView.getTag();
	    holder.tv_sports_name.setText(sportsList.get(position).name);
	    // The checkbox is set from the item's isChecked flag on every bind, so a recycled row
	    // never shows the check state of the item it held before. The model field, not the widget,
	    // decides what is shown.
	    holder.check_sports.setChecked(sportsList.get(position).isChecked);
	   

		return rowView;
	}
	
}
