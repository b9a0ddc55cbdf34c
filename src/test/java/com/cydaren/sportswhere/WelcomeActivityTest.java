package com.cydaren.sportswhere;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.cydaren.sportswhere.model.Sports;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	@Test
	public void splashOpensTheSportsOfTheDatabase() {
		TestSupport.device();
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		TestSupport.waitFor(welcome::isFinishing);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(SportsListActivity.class.getName(), next.getComponent().getClassName());

		SportsListActivity home = Robolectric.buildActivity(SportsListActivity.class, next).setup().get();
		ListView list = home.getListView();
		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("全部", ((Sports) list.getAdapter().getItem(0)).getName());
		assertEquals("羽毛球", ((Sports) list.getAdapter().getItem(1)).getName());
		assertEquals("台球", ((Sports) list.getAdapter().getItem(8)).getName());
	}
}
