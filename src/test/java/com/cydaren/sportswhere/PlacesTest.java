/*
 * These tests drive the place screens against the seeded backend. They cover the path from welcome
 * to the sports list, the place list in list and map modes, and the place detail with its phone,
 * address, description and picture screens. They also test ApiUtil's parser and the zone provider
 * directly. setUp calls TestSupport.device before each test. detail builds PlaceDetailActivity and
 * waits for its progress layout to hide, next polls until a background task has started the next
 * activity, and loads waits for a downloaded picture by its width. baidu and center turn
 * coordinates into map points, and the tests compare those points as strings.
 */
package com.cydaren.sportswhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.cydaren.provider.XjContentProvider;
import com.cydaren.sportswhere.model.BusinessArea;
import com.cydaren.sportswhere.model.PlaceDetail;
import com.cydaren.sportswhere.model.Sports;
import com.cydaren.sportswhere.model.Zone;
import com.cydaren.sportswhere.util.ApiUtil;
import com.cydaren.sportswhere.widget.AsyncImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

/** Places: from the sports list to a place's detail, map, pictures and description. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
	@Before
	public void setUp() {
		// Every test starts from the state TestSupport.device sets up.
		TestSupport.device();
	}

	@Test
	public void homeListsSportsWithNearCountsAndOpensTheirPlaces() {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		// Welcome finishes itself after starting the sports list, so waiting for isFinishing means
		// that intent is queued.
		TestSupport.waitFor(welcome::isFinishing);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(SportsListActivity.class.getName(), next.getComponent().getClassName());
		SportsListActivity home = Robolectric.buildActivity(SportsListActivity.class, next).setup().get();
		ListView list = home.getListView();
		TestSupport.waitFor(() -> list.getAdapter() != null);
		// Nine rows: row 0 is the all-sports row and rows 1 to 8 are the seeded sports.
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("羽毛球", ((Sports) list.getAdapter().getItem(1)).getName());
		assertEquals("台球", ((Sports) list.getAdapter().getItem(8)).getName());
		// The row helper joins name and count with a space, so row 0 reads as the total of three
		// nearby places.
		assertEquals("全部 (3)", row(list, 0));
		assertEquals("篮球 (1)", row(list, 2));
		assertEquals("足球 (0)", row(list, 3));

		// Tapping row 2 passes its sport ID as the string "2" and its row count, 1, as
		// place_count.
		list.performItemClick(null, 2, 2);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals("2", intent.getStringExtra("sports_id"));
		assertEquals(1, intent.getIntExtra("place_count", -1));
		PlaceListActivity places = Robolectric.buildActivity(PlaceListActivity.class, intent).setup().get();
		assertEquals("篮球", text(places, R.id.textTitle));
		TextView back = (TextView) places.findViewById(R.id.title_back_btn);
		// The back button is labelled with the previous screen's title, and tapping it finishes
		// the list.
		assertEquals("运动", back.getText().toString());
		back.performClick();
		assertTrue(places.isFinishing());
	}

	@Test
	public void nearButtonPagesAllPlacesUntilTheCountAndOpensOne() {
		SportsListActivity home = Robolectric.setupActivity(SportsListActivity.class);
		// The near button opens the list of every place, with the total of 3 as place_count.
		home.findViewById(R.id.menu_near).performClick();
		Intent intent = next(home);
		assertEquals(3, intent.getIntExtra("place_count", -1));
		ActivityController<PlaceListActivity> controller = Robolectric.buildActivity(PlaceListActivity.class, intent);
		// pageSize is set on the unbuilt activity because setup runs onCreate, which starts the
		// first load with that size.
		controller.get().pageSize = 2; // the seed has 3 places near: two pages of 2
		PlaceListActivity places = controller.setup().get(), list = places;
		assertEquals("附近场馆", text(places, R.id.textTitle));
		assertEquals(View.GONE, places.findViewById(R.id.title_back_btn).getVisibility());
		TestSupport.waitFor(() -> list.placeList.size() == 2);
		ListView lv = (ListView) places.findViewById(R.id.list_place);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("东单篮球场", ((TextView) row.findViewById(R.id.place_name)).getText().toString());
		assertEquals("北京市东城区东单北大街1号", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
		// Distance depends on the device location, so only its format is checked.
		assertTrue(((TextView) row.findViewById(R.id.textView3)).getText().toString().matches("距离\\d+米"));
		assertTrue(((RatingBar) row.findViewById(R.id.ratingBar1)).getRating() > 0);
		// A width of 120 tells the downloaded picture apart from the placeholder.
		loads((AsyncImageView) row.findViewById(R.id.small_pic), 120);
		assertEquals(View.VISIBLE, list.list_footer_view.getVisibility());
		// With two places loaded, index 2 is the footer row.
		assertFalse(lv.getAdapter().isEnabled(2)); // a tap on the footer row reaches no place

		// The second page brings the third place; the list then equals place_count, so the footer
		// is hidden.
		list.tv_msg.performClick();
		TestSupport.waitFor(() -> list.placeList.size() == 3);
		assertEquals(View.GONE, list.list_footer_view.getVisibility());
		assertEquals("天坛游泳馆", list.placeList.get(2).getName());
		lv.performItemClick(null, 2, 2);
		intent = shadowOf(places).getNextStartedActivity();
		assertEquals(PlaceDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The third place in the list has place_id 5 in the seed.
		assertEquals(5, intent.getIntExtra("place_id", 0));
	}

	@Test
	public void mapModeShowsLabelledMarkersWithPopupAndLocates() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceListActivity.class)
				.putExtra("place_count", 3).putExtra("title_name", "附近场馆");
		PlaceListActivity places = Robolectric.buildActivity(PlaceListActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> places.placeList.size() == 3);
		TextView sift = (TextView) places.findViewById(R.id.btn_sift);
		// btn_sift swaps the list for the map, and its label then names the other mode.
		sift.performClick();
		assertEquals(View.VISIBLE, places.findViewById(R.id.layout_mapview).getVisibility());
		assertEquals(View.GONE, places.findViewById(R.id.list_place).getVisibility());
		assertEquals("列表", sift.getText().toString());

		MapView map = (MapView) places.findViewById(R.id.place_mapview);
		// The first overlay holds one marker per place, titled with the place names in list order.
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) map.getOverlays().get(0);
		assertEquals(3, markers.size());
		for (int i = 0; i < 3; i++)
			assertEquals(places.placeList.get(i).getName(), markers.getItem(i).getTitle());

		// The marker's geo point is projected to screen pixels, and a touch-up event 2 pixels
		// above it selects marker 1.
		Point at = map.getProjection().toPixels(markers.getItem(1).getPoint(), null);
		map.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at.x, at.y - 2, 0));
		// The popup shows that place's name and rating; tapping it opens the detail of place 6.
		View popup = places.mPopView;
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals("复兴门乒乓球俱乐部", ((TextView) popup.findViewById(R.id.place_name)).getText().toString());
		assertEquals(places.placeList.get(1).getPlace_vote(), ((RatingBar) popup.findViewById(R.id.ratingBar1)).getRating(), 0.01);
		popup.performClick();
		assertEquals(6, shadowOf(places).getNextStartedActivity().getIntExtra("place_id", 0));

		// After the map is moved elsewhere, the locate button must recentre it on the device
		// location converted to map coordinates.
		map.getController().setCenter(new GeoPoint(30000000, 120000000));
		places.findViewById(R.id.imag_location).performClick();
		assertEquals(baidu(TestSupport.LAT, TestSupport.LON).toString(), center(map).toString());
		sift.performClick();
		assertEquals(View.VISIBLE, places.findViewById(R.id.list_place).getVisibility());
		assertEquals("地图", sift.getText().toString());
	}

	@Test
	public void detailShowsThePlaceAndOpensItsMapAndDescription() {
		PlaceDetailActivity detail = detail(1);
		assertEquals("朝阳公园羽毛球馆", text(detail, R.id.tv_place_name));
		assertEquals("北京市朝阳区朝阳公园南路1号", text(detail, R.id.tv_addr));
		assertEquals("010-65950001", text(detail, R.id.tv_call_number));
		assertTrue(((RatingBar) detail.findViewById(R.id.rat_place_vote)).getRating() > 0);
		// The check-in counts depend on what is stored on the backend, so only their formats are
		// checked.
		assertTrue(text(detail, R.id.tv_count).matches("签到记录（共\\d+条）"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_checkin).getVisibility());
		assertTrue(text(detail, R.id.tv_checkin_count).matches("签到\\d+次"));
		loads((AsyncImageView) detail.findViewById(R.id.place_pic), 120);

		detail.findViewById(R.id.layout_xiangqing).performClick();
		Intent info = shadowOf(detail).getNextStartedActivity();
		// The info screen shows the description extra; rebuilt with an empty description, it shows
		// the placeholder text instead.
		PlaceInfoActivity infoActivity = Robolectric.buildActivity(PlaceInfoActivity.class, info).setup().get();
		assertEquals("室内木地板场地12片，提供球拍租借，营业时间9:00-22:00。", text(infoActivity, R.id.tv_xiangqing));
		info.putExtra("description", "");
		infoActivity = Robolectric.buildActivity(PlaceInfoActivity.class, info).setup().get();
		assertEquals("还没有商户详情，快去添加吧！", text(infoActivity, R.id.tv_xiangqing));

		// no map app installed: the in-app map, centred on the place with its one labelled marker
		detail.findViewById(R.id.layout_addr).performClick();
		Intent mapIntent = shadowOf(detail).getNextStartedActivity();
		assertEquals(PlaceMapActivity.class.getName(), mapIntent.getComponent().getClassName());
		PlaceMapActivity mapActivity = Robolectric.buildActivity(PlaceMapActivity.class, mapIntent).setup().get();
		MapView map = (MapView) mapActivity.findViewById(R.id.place_mapview);
		// The map is centred on the place's own coordinates, converted the same way as the
		// expected point.
		assertEquals(baidu(39.9405f, 116.478f).toString(), center(map).toString());
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) map.getOverlays().get(0);
		assertEquals(1, markers.size());
		assertEquals("朝阳公园羽毛球馆", markers.getItem(0).getTitle());
		mapActivity.findViewById(R.id.title_back_btn).performClick();
		assertTrue(mapActivity.isFinishing());
		// Leaving the map screen clears the place held by the application.
		assertNull(((SportsWhereApplication) mapActivity.getApplication()).getPlace());
	}

	@Test
	public void detailPhonesAddressMapAppsAndUnknownPlace() throws Exception {
		PlaceDetailActivity detail = detail(3);
		// Place 3 has no check-ins, so the empty-check-in view is shown.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_checkin_none).getVisibility());
		detail.findViewById(R.id.layout_tel).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// Place 3 has two phone numbers, so a chooser lists both; picking item 1 dials the second.
		assertEquals(2, chooser.getListView().getAdapter().getCount());
		chooser.getListView().performItemClick(null, 1, 1);
		assertEquals("tel:010-62510004", shadowOf(detail).getNextStartedActivity().getDataString());

		// Place 2 has a single number, so the tap dials it directly with ACTION_DIAL.
		detail = detail(2);
		detail.findViewById(R.id.layout_tel).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-65120002", dial.getDataString());

		// installed map apps: the first one in the preference list opens the place
		ComponentName autonavi = new ComponentName("com.autonavi.minimap", "com.autonavi.minimap.intent.TransferActivity");
		ComponentName baidu = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.BaiduMapLauch");
		// Each component gets a VIEW filter for the geo scheme, so the package manager resolves
		// geo intents to both.
		for (ComponentName app : new ComponentName[] { autonavi, baidu }) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			filter.addDataScheme("geo");
			shadowOf(detail.getPackageManager()).addActivityIfNotPresent(app);
			shadowOf(detail.getPackageManager()).addIntentFilterForActivity(app, filter);
		}
		detail.findViewById(R.id.layout_addr).performClick();
		Intent geo = shadowOf(detail).getNextStartedActivity();
		// The second registered component is expected, so registration order does not decide which
		// app is chosen.
		assertEquals(baidu, geo.getComponent());
		// The geo URI repeats lat,lon as the query and adds the place name in parentheses.
		assertEquals("geo:39.911,116.418?q=39.911,116.418(东单篮球场)", geo.getDataString());

		// Zero latitude and longitude count as no address: a toast appears and nothing is started.
		detail.place.setLat(0f);
		detail.place.setLon(0f);
		detail.findViewById(R.id.layout_addr).performClick();
		assertEquals("该场馆暂无地址", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());

		// No place has ID 99999, so place stays null and the name stays empty.
		detail = detail(99999);
		assertNull(detail.place);
		assertEquals("", text(detail, R.id.tv_place_name));
		// no place loaded: the check-in button and the rows do nothing
		for (int id : new int[] { R.id.btn_sift, R.id.layout_tel, R.id.layout_addr, R.id.layout_xiangqing, R.id.layout_checkin })
			detail.findViewById(id).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void placePictureOpensThumbnailGridAndPagedPictures() {
		PlaceDetailActivity detail = detail(1);
		detail.findViewById(R.id.place_pic).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		// The picture tap passes place_id as the string "1", although the detail was opened with
		// an int extra.
		assertEquals("1", intent.getStringExtra("place_id"));
		GridPicActivity grid = Robolectric.buildActivity(GridPicActivity.class, intent).setup().get();
		GridView gv = (GridView) grid.findViewById(R.id.gridview);
		TestSupport.waitFor(() -> gv.getAdapter() != null);
		// Place 1 has two pictures; each grid item is itself an AsyncImageView.
		assertEquals(2, gv.getAdapter().getCount());
		loads((AsyncImageView) gv.getAdapter().getView(1, null, gv), 80); // g2_s.png, the thumbnail

		gv.performItemClick(null, 1, 1);
		// Opening at position 1 puts the pager on item 1, and the title shows the 1-based index
		// over the total, "2/2".
		PlacePicsActivity pics = Robolectric.buildActivity(PlacePicsActivity.class,
				shadowOf(grid).getNextStartedActivity()).setup().get();
		ViewPager pager = (ViewPager) pics.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", text(pics, R.id.textTitle));
		pager.setCurrentItem(0);
		assertEquals("1/2", text(pics, R.id.textTitle));
	}

	@Test
	public void apiGetPlaceDetailParsesThePlaceOrThrowsTheBackendError() throws IOException {
		// getPlaceDetail parses the place, including its lon and info fields; for an unknown ID it
		// throws IOException carrying the backend's message.
		PlaceDetail place = new ApiUtil("test").getPlaceDetail("4");
		assertEquals(4, place.getId());
		assertEquals("国贸网球中心", place.getName());
		assertEquals(116.4605f, place.getLon(), 1e-4);
		assertEquals("室内外硬地网球场6片，有教练课程。", place.info);
		try {
			new ApiUtil("test").getPlaceDetail("99999");
			// AssertionError is not an IOException, so it escapes the catch and fails the test if
			// no error was thrown.
			throw new AssertionError("no error");
		} catch (IOException e) {
			assertEquals("场馆不存在", e.getMessage());
		}
	}

	@Test
	public void providerAnswersZonesAndBusinessAreasWithAllFirst() {
		// The provider is closed before the assertions; only the returned lists are read
		// afterwards.
		XjContentProvider provider = new XjContentProvider(RuntimeEnvironment.getApplication());
		List<Zone> zones = provider.getALLZone();
		List<BusinessArea> areas = provider.getBusinessArea("1");
		provider.close();
		// Eleven zones and five business areas for zone "1", each list led by the all-entries row.
		assertEquals(11, zones.size());
		assertEquals("全部", zones.get(0).getName());
		assertEquals("东城区", zones.get(1).getName());
		assertEquals(5, areas.size());
		assertEquals("全部", areas.get(0).getName());
		assertEquals("王府井", areas.get(1).getName());
		assertEquals("雍和宫", areas.get(4).getName());
	}

	private static PlaceDetailActivity detail(int placeId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceDetailActivity.class)
				.putExtra("place_id", placeId).putExtra("backActivityName", "附近场馆");
		PlaceDetailActivity detail = Robolectric.buildActivity(PlaceDetailActivity.class, intent).setup().get();
		View progress = detail.findViewById(R.id.process_layout);
		// The progress layout hides when loading ends, whether the place was found or not, so this
		// also covers ID 99999.
		TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
		return detail;
	}

	/** Waits until the view shows the loaded picture, known by its width. */
	private static void loads(AsyncImageView view, int width) {
		// Both the type and the width must match, since the placeholder is also shown in the same
		// view.
		TestSupport.waitFor(() -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width);
	}

	/** Waits for the activity's AsyncTask to start the next activity. */
	private static Intent next(Activity activity) {
		// A one-element array lets the lambda keep the intent it popped; getNextStartedActivity
		// removes what it returns, so the first non-null result must be stored.
		Intent[] next = new Intent[1];
		TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	private static GeoPoint baidu(double lat, double lon) {
		// Degrees are scaled by 1e6 and truncated to int, so 39.911 becomes about 39911000, and
		// the point is then converted from GCJ to Baidu coordinates.
		return CoordinateConvert.fromGcjToBaidu(new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6)));
	}

	private static GeoPoint center(MapView map) {
		// The geo point under the view's centre pixel is taken as the map centre.
		return map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2);
	}

	private static String row(ListView list, int i) {
		View v = list.getAdapter().getView(i, null, list);
		// Name and count are joined with one space, giving strings such as "篮球 (1)".
		return ((TextView) v.findViewById(R.id.tv_sports_name)).getText() + " "
				+ ((TextView) v.findViewById(R.id.tv_place_count)).getText();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
