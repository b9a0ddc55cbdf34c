/*
 * Shows a place's pictures as swipeable full pages, starting at a given index, with the title
 * showing the position over the total. The picture list and the start index come from intent
 * extras. The pager adapter builds one image view per page from that list, and the page listener
 * keeps the title in step as the user swipes.
 */
package com.cydaren.sportswhere;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.cydaren.sportswhere.model.PlacePicture;
import com.cydaren.sportswhere.widget.AsyncImageView;

import java.util.ArrayList;

/**
 * 
 * 场馆图片浏览：左右滑动查看parser_list中的图片，从current_item开始
 *
 */
public class PlacePicsActivity extends Activity {
	private final PlacePicsActivity thiz = this;
	ArrayList<PlacePicture> parser_list;
	ViewPager mPager;
	TextView textTitle;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_pics_activity);

		// The list must be present, because getCount and showIndex both call size on it.
		parser_list = (ArrayList<PlacePicture>) getIntent().getSerializableExtra("parser_list");
		int current_item = getIntent().getIntExtra("current_item", 0);

		textTitle = (TextView) findViewById(R.id.textTitle);
		TextView btnBack = (TextView) findViewById(R.id.title_back_btn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thiz.finish();
			}
		});

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new PicsPagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		mPager.setCurrentItem(current_item);
		// Called directly because moving to the page already shown, such as index 0, raises no
		// page-selected event, and the title would stay blank.
		showIndex(current_item);
	}

	/**
	 * 标题显示 当前/总数
	 */
	private void showIndex(int position) {
		// The position counts from zero but is shown counting from one: position 2 of 5 pictures
		// reads "3/5".
		textTitle.setText((position + 1) + "/" + parser_list.size());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private class PicsPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return parser_list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			AsyncImageView image = (AsyncImageView) getLayoutInflater().inflate(R.layout.pics_fragment, container, false);
			image.setUrl(parser_list.get(position).path);
			container.addView(image);
			// The page's key is the view itself. That is why isViewFromObject compares by identity
			// and destroyItem casts the key back to a View.
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
