/*
 * Fills a grid with one AsyncImageView per PlacePicture and hands each cell the picture's
 * thumb_path, so the image view does its own loading and caching.
 */
package com.cydaren.sportswhere.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cydaren.sportswhere.R;
import com.cydaren.sportswhere.SportsWhereApplication;
import com.cydaren.sportswhere.model.PlacePicture;
import com.cydaren.sportswhere.widget.AsyncImageView;

import java.util.List;

/**
 * 地点图片的网格，每格一张缩略图
 */
public class GridPicAdapter extends ArrayAdapter<PlacePicture> {
	private final Activity context;

	public GridPicAdapter(Activity context, List<PlacePicture> pictures,
			SportsWhereApplication myApp) {
		super(context, R.layout.grid_item, pictures);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled cell is reused as it is and only a new one is inflated; setUrl with the path
		// the view already shows or is loading keeps that image instead of restarting.
		if (view == null) {
			view = context.getLayoutInflater().inflate(R.layout.grid_item, parent, false);
		}
		AsyncImageView image = (AsyncImageView) view.findViewById(R.id.grid_item_image);
		image.setUrl(getItem(position).thumb_path);
		return view;
	}
}
