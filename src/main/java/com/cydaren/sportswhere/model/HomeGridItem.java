/*
 * Pairs a drawable resource id and a label with a click listener.
 */
package com.cydaren.sportswhere.model;

import android.view.View;

public class HomeGridItem {
	public int drawable_id;
	public String name;
	public View.OnClickListener listener;
}
