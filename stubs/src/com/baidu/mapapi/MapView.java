// Stand-in for the Baidu map SDK's MapView: no map tiles; it keeps the centre and zoom, draws its
// overlays on a plain background, places child views by MapView.LayoutParams, and offers a tap to
// the overlays, the top one first.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	// 默认中心：北京
	GeoPoint mCenter = new GeoPoint(39915000, 116404000);
	int mZoom = 12;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	private final Projection mProjection = new Projection(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public Projection getProjection() {
		return mProjection;
	}

	/**
	 * No zoom controls are drawn.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * Overlays are always drawn; there is no zooming animation.
	 */
	public void setDrawOverlayWhenZooming(boolean on) {
	}

	void refresh() {
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point point = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = lp.x;
			int y = lp.y;
			if (lp.point != null) {
				mProjection.toPixels(lp.point, point);
				x += point.x;
				y += point.y;
			}
			int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			if (horizontal == Gravity.RIGHT)
				x -= w;
			else if (horizontal == Gravity.CENTER_HORIZONTAL)
				x -= w / 2;
			int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			if (vertical == Gravity.BOTTOM)
				y -= h;
			else if (vertical == Gravity.CENTER_VERTICAL)
				y -= h / 2;
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE9);
		for (Overlay overlay : new ArrayList<Overlay>(mOverlays))
			overlay.draw(canvas, this, false);
		super.dispatchDraw(canvas);
	}

	/**
	 * Unlike the SDK's MapView, dragging does not pan and pinching does not zoom here; only a
	 * lifted finger counts, as a tap.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = mProjection.fromPixels((int) event.getX(), (int) event.getY());
			for (int i = mOverlays.size() - 1; i >= 0; i--) {
				if (mOverlays.get(i).onTap(p, this))
					break;
			}
			invalidate();
		}
		return true;
	}

	/**
	 * Puts a child at a map point (or, with a null point, at view pixels) shifted by x and y, with the
	 * alignment telling which side of the child sits there.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			this(width, height, point, 0, 0, alignment);
		}

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
