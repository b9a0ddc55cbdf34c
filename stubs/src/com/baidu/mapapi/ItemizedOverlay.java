// Stand-in for the Baidu map SDK's ItemizedOverlay: draws a marker at each item and hands a tap on a
// marker to onTap(index).
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable mDefaultMarker;
	private final List<Item> mItems = new ArrayList<Item>();
	private Item mFocus;

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	/**
	 * Sets the bounds so that (0, 0) is the middle of the drawable's bottom edge.
	 */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		return balloon;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		mItems.clear();
		int size = size();
		for (int i = 0; i < size; i++)
			mItems.add(createItem(i));
	}

	public final Item getItem(int position) {
		return mItems.get(position);
	}

	public void setFocus(Item item) {
		mFocus = item;
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		Point point = new Point();
		Rect bounds = mDefaultMarker.getBounds();
		// The last item is drawn on top, so it is hit first.
		for (int i = mItems.size() - 1; i >= 0; i--) {
			projection.toPixels(mItems.get(i).getPoint(), point);
			if (bounds.contains(tap.x - point.x, tap.y - point.y))
				return onTap(i);
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		Point point = new Point();
		for (Item item : mItems) {
			if (item != mFocus)
				drawMarker(canvas, projection, item, point);
		}
		// The focused item is drawn last, on top of the others.
		if (mFocus != null)
			drawMarker(canvas, projection, mFocus, point);
	}

	private void drawMarker(Canvas canvas, Projection projection, Item item, Point point) {
		projection.toPixels(item.getPoint(), point);
		canvas.save();
		canvas.translate(point.x, point.y);
		mDefaultMarker.draw(canvas);
		canvas.restore();
	}
}
