package com.cydaren.sportswhere;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: does the launcher's part under Robolectric. It gives the device a location,
 * launches WelcomeActivity, lets the splash pass, and prints the home screen that comes up.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		TestSupport.device();
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		ShadowActivity splash = shadowOf(welcome);
		// Waits for the splash to finish instead of sleeping a fixed time; the next intent is
		// recorded only by then.
		TestSupport.waitFor(welcome::isFinishing);
		Intent next = splash.getNextStartedActivity();
		// Robolectric does not launch the started activity, so the home screen is built from the
		// recorded intent.
		SportsListActivity home = Robolectric.buildActivity(SportsListActivity.class, next).setup().get();
		ListView list = home.getListView();
		TestSupport.waitFor(() -> list.getAdapter() != null);
		System.out.println(((TextView) home.findViewById(R.id.textTitle)).getText());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a new row each time.
			android.view.View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.tv_sports_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_place_count)).getText());
		}
	}
}
