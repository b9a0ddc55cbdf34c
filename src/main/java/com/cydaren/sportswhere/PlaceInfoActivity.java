/*
 * Shows the place description passed in the "description" extra, or a fixed prompt text when it is
 * missing. The back button only finishes this screen, returning to the caller.
 */
package com.cydaren.sportswhere;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;

public class PlaceInfoActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.place_info_activity);

        TextView btnBack = (TextView) findViewById(R.id.title_back_btn);
        btnBack.setText(R.string.place_xiangqing);
        btnBack.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PlaceInfoActivity.this.finish();
            }
        });

        TextView tv_xiangqing = (TextView) findViewById(R.id.tv_xiangqing);
        String description = getIntent().getStringExtra("description");
        // A null and an empty extra are treated the same, matching the place.info value that
        // PlaceDetailActivity may send.
        if (description == null || "".equals(description))
        {
            tv_xiangqing.setText("还没有商户详情，快去添加吧！");
        }
        else
        {
            tv_xiangqing.setText(description);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reports resume and pause to the analytics agent, the same way PlaceDetailActivity does.
        MobclickAgent.onResume(this);
    }

    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
