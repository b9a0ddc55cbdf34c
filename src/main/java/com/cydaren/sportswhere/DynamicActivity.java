/*
 * Hosts a two-page swipeable screen behind a login check: if no user is logged in it hands off to
 * LoginActivity, otherwise it builds a ViewPager whose adapter supplies a messages list at
 * position 0 and a check-in feed at position 1. Tapping either tab heading moves the pager, and
 * the pager's page-change callback toggles the matching indicator view, so headings and indicators
 * stay in step whether the user taps or swipes. Both fragments receive the shared
 * SportsWhereApplication instance.
 */
package com.cydaren.sportswhere;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mobclick.android.MobclickAgent;
import com.cydaren.util.InitLayout;

import java.util.ArrayList;

public class DynamicActivity extends FragmentActivity{
	/**
	 * Pager positions that getItem and onPageSelected both switch on; TAB_INDEX_COUNT must equal
	 * the number of cases getItem handles, or the extra position hits the throwing default branch.
	 */
	private static final int TAB_MY_MESSAGES = 0;
	private static final int TAB_DYNAMIC = 1;
	private static final int TAB_INDEX_COUNT = 2;
	
	InitLayout initLayout;
	/**
	 * Tab heading views that move the pager when tapped; the v_ fields below are indicator views,
	 * one shown per selected page.
	 */
	private View tv_my_messages;
	private View tv_danymic;
	private View v_my_messages;
	private View v_danymic;
	
	ViewPager mPager;
	
	ViewPagerAdapter mAdapter;
	
	int pageNum = 0; //代表获取第几页的数据 0代表第一页
	
	int pageSize = 10;// 每页取的数据量
	
	ArrayList<String> picList = new ArrayList<String>();
	
	SportsWhereApplication myApp;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so each visible period of this screen is
		// reported.
		MobclickAgent.onResume(this);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApp=(SportsWhereApplication)this.getApplication(); 
    	if(! myApp.isLogin()){
			Intent login_intent=new Intent(this,LoginActivity.class);
			// finish() follows so that no copy of this screen without a content view stays under
			// the login screen.
			myApp.setRedirect_intent(getIntent()); // 登录后重新打开本页
			startActivity(login_intent);
			finish();
    	}else{
	        setContentView(R.layout.danymic_activity);
	        
	        initLayout=new InitLayout();
	        initLayout.init_bottom_bar(this, R.id.menu_dynamic);
	        
	      	mPager=(ViewPager)this.findViewById(R.id.pager);
	      	v_danymic = this.findViewById(R.id.v_danymic);
	      	v_my_messages = this.findViewById(R.id.v_my_messages);
	      	
	      	tv_danymic=  this.findViewById(R.id.tv_danymic);
	      	tv_my_messages = this.findViewById(R.id.tv_my_messages);
	      	tv_danymic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(TAB_DYNAMIC);
				}
			});
	      	tv_my_messages.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(TAB_MY_MESSAGES);
				}
			});
	      	
	      	mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Fires for tab taps (through setCurrentItem) and for swipes alike, so the
					// indicator state is set in this one place.
					if(position==TAB_MY_MESSAGES){
						v_danymic.setVisibility(View.INVISIBLE);
						v_my_messages.setVisibility(View.VISIBLE);
					}else if(position==TAB_DYNAMIC){
						v_danymic.setVisibility(View.VISIBLE);
						v_my_messages.setVisibility(View.INVISIBLE);
					}
				}
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}
				@Override
				public void onPageScrollStateChanged(int state) {
				}
	      		
			});
	      	
	        mAdapter=  new ViewPagerAdapter(getSupportFragmentManager());
	        mPager.setAdapter(mAdapter);
        }
    }

    /**
     * Keeps one fragment per tab and creates it on first request; FragmentPagerAdapter calls
     * getItem only when the FragmentManager holds no fragment for that position yet.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

		private DynamicFragment dynamic_fragment;
		private MyMessagesFragment mymessages_fragment;

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			ListFragment fragment;
			switch (position) {
			case TAB_MY_MESSAGES:
				if (mymessages_fragment == null) {
					mymessages_fragment = new MyMessagesFragment(myApp);
				}
				fragment = mymessages_fragment;
				break;
			case TAB_DYNAMIC:
				if (dynamic_fragment == null) {
					dynamic_fragment = new DynamicFragment(myApp);
				}
				fragment = dynamic_fragment;
				break;
			// Any position other than 0 or 1 is a programming error, since getCount reports
			// exactly two pages.
			default:
				throw new IllegalStateException("No fragment at position "
						+ position);
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return TAB_INDEX_COUNT;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
