/*
 * Shows sports places near the user for one sport as a list or as map markers, loading them page
 * by page from a server. onCreate reads the sport id, expected total count and title from the
 * Intent, takes the user's position from the application, starts the first PlaceListTask, and
 * wires the footer, the list/map toggle and the locate button. Each PlaceListTask posts the page
 * request off the main thread. On the main thread it then Base64-decodes and parses the JSON
 * reply, appends Places to placeList, rebuilds the list adapter and replaces the map overlay.
 * placeList is the shared state: list rows, overlay items and popup taps all index into it by
 * position.
 */
package com.cydaren.sportswhere;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.mobclick.android.MobclickAgent;
import com.cydaren.sportswhere.adapter.PlaceAdapter;
import com.cydaren.sportswhere.base64.Base64Coder;
import com.cydaren.sportswhere.model.Place;
import com.cydaren.sportswhere.util.ApiUtil;
import com.cydaren.util.InitLayout;
import com.cydaren.util.MyGeneralListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class PlaceListActivity extends MapActivity {
	SportsWhereApplication myApp;
	
	/**
	 * Sport id from the Intent, sent unchanged as the first parameter of every page request.
	 */
	String sports_id;
	TextView textTitle;
	private ListView listView;
	/**
	 * Label for the back button; when it is empty the button is hidden instead.
	 */
	String backActivityName;
	/**
	 * Latest page task; each footer tap replaces it, so onDestroy cancels only the most recent
	 * one.
	 */
	PlaceListTask place_task ;
	
	/**
	 * Grows by one page per successful reply and is not cleared here; list rows and overlay items
	 * use the same positions.
	 */
	ArrayList<Place> placeList = new ArrayList<Place>();
	
	/**
	 * Total number of places expected, from the Intent, default 0; with 0 the footer hides after
	 * the first page because 0 <= 1*10.
	 */
	int place_count = 0;
	
	/**
	 * Full-screen loading indicator, shown only while the list is still empty.
	 */
	private View process_layout;
	
    private MapView mMapView;
    /**
     * Single popup reused for every marker; added to the map once and repositioned on each marker
     * tap.
     */
    View mPopView = null; 
    
    MKSearch mMKSearch;
    LocationListener mLocationListener = null;
    
    private TextView btn_sift;
    /**
     * String forms of the application's position, sent with every page and parsed back to center
     * the map.
     */
    String lat;
	String lon;
	
	/**
	 * True while the map is shown instead of the list; only btn_sift flips it.
	 */
	boolean isMapPattern = false;
	
	/**
	 * Holds the retry message tv_msg and the loading row; hidden once the loaded pages cover
	 * place_count.
	 */
	View list_footer_view;
	
	boolean isHasMore = true;
	View loading_layout;
	View tv_msg;
	
	
	boolean isRequesting = false;
	/**
	 * Zero-based page index sent to the server; it advances only for a page that came, so a
	 * failed request retries the same page.
	 */
	int pageNum = 0;
	/**
	 * Places per request; also used to detect the last page and to scroll to a new page.
	 */
	int pageSize = 10;
	
	/**
	 * Search radius sent with every request.
	 */
	int meter_num = 5000;
	
	InitLayout initLayout;
	
	/**
	 * Pin drawable shared by every overlay built here; its bounds are set in onCreate.
	 */
	private Drawable marker;
	private View layout_mapview;
	
	private View imag_location;
	
	@Override
	protected void onDestroy() {
		// cancel(true) interrupts a request still running, and onPostExecute also checks
		// isCancelled before using a reply.
		place_task.cancel(true);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_list_activity);
		myApp = (SportsWhereApplication)getApplication(); 
		
		process_layout = findViewById(R.id.process_layout);
		
		// The map manager lives on the application so that screens share it; it is created and
		// initialized with the key once, then started here and in onResume.
		if (myApp.mBMapMan == null) {
			myApp.mBMapMan = new BMapManager(getApplication());
			myApp.mBMapMan.init(myApp.mStrKey, new MyGeneralListener(myApp));
		}
		myApp.mBMapMan.start();
		// Binds this map activity to the started manager before the MapView below is configured.
		super.initMapActivity(myApp.mBMapMan);
		
		textTitle = (TextView)findViewById(R.id.textTitle);
		
		list_footer_view = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
			
		tv_msg = list_footer_view.findViewById(R.id.tv_msg);
		
		// 接收外部传递的参数
		sports_id = this.getIntent().getStringExtra("sports_id");
		place_count = this.getIntent().getIntExtra("place_count", 0);
		
		// 获取定位的数据
		lat = String.valueOf(myApp.getLat());
		lon= String.valueOf(myApp.getLon());
		
		backActivityName = this.getIntent().getStringExtra("backActivityName");
		
		place_task = new PlaceListTask();
		// The array order must match the indexes read in doInBackground: sports_id, pageNum,
		// pageSize, lat, lon, meter_num; pageNum is 0 here.
		place_task.execute(new String[]{sports_id, String.valueOf(pageNum), String.valueOf(pageSize), lat, lon, String.valueOf(meter_num)});
		
		textTitle.setText(this.getIntent().getStringExtra("title_name"));
		
		
		// Asks for the current pageNum, which is the next page after a success and the same page
		// after a failure, and swaps the message for the loading row.
		tv_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				place_task = new PlaceListTask();
				place_task.execute(new String[]{sports_id, 
						String.valueOf(pageNum), String.valueOf(pageSize), lat, lon, String.valueOf(meter_num)});
				tv_msg.setVisibility(View.GONE);
				loading_layout.setVisibility(View.VISIBLE);
			}
		});
		
		// Looked up after the footer listener is set; the listener reads it only when clicked, by
		// which time it is assigned.
		loading_layout = list_footer_view.findViewById(R.id.loading);
		
		listView = (ListView)findViewById(R.id.list_place);  
		// The footer is added as a list row that is not selectable, so only place rows reach the
		// item listener.
		listView.addFooterView(list_footer_view, null, false);
		listView.setOnItemClickListener(item_listener);
		
		initLayout = new InitLayout();
		initLayout.init_bottom_bar(this, -1);
		
		TextView btnBack = (TextView)findViewById(R.id.title_back_btn);
		
		// The back label names the screen that opened this one.
		if(!TextUtils.isEmpty(backActivityName)) {
			btnBack.setText(backActivityName);
			btnBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}else {
			btnBack.setVisibility(View.GONE);
		}
			
		Drawable divider_line = getResources().getDrawable(R.drawable.divider_line);		
		
		listView.setDivider(divider_line);
		
		// mapview相关
		layout_mapview = this.findViewById(R.id.layout_mapview);
		
        mMapView = (MapView)findViewById(R.id.place_mapview);
	    mMapView.setBuiltInZoomControls(true);
	    mMapView.setDrawOverlayWhenZooming(true);  
	    
	    // 百度需要的是百度地图坐标，需要进行转换
	    GeoPoint point = CoordinateConvert.fromGcjToBaidu(new GeoPoint((int)(Double.valueOf(this.lat)*1e6), (int)(Double.valueOf(this.lon)*1e6)));
    	// Degrees are scaled to integer microdegrees (39.9 becomes 39900000), converted, then
    	// passed through bundleDecode; the result p is both the start center and the locate
    	// button's target.
    	GeoPoint p = CoordinateConvert.bundleDecode(point);
    	mMapView.getController().setCenter(p);
    	mMapView.getController().setZoom(15);
    	marker = getResources().getDrawable(R.drawable.ic_datouzhen);
    	// Full intrinsic bounds here; the overlay constructor re-anchors the marker with
    	// boundCenterBottom.
    	marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
    	
    	mPopView = super.getLayoutInflater().inflate(R.layout.popup, null);
    	// Added without a GeoPoint and hidden until a marker tap gives it a position.
    	mMapView.addView(mPopView, new MapView.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
    			null, MapView.LayoutParams.TOP_LEFT));

    	mPopView.setVisibility(View.GONE);

		
		btn_sift = (TextView)findViewById(R.id.btn_sift);
		btn_sift.setVisibility(View.VISIBLE);
		btn_sift.setText(this.getResources().getString(R.string.map_pattern));
		// Both views stay loaded and only visibility changes; the button text names the mode a tap
		// would switch to.
		btn_sift.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {		
				if(isMapPattern) {// 当前为地图模式
					isMapPattern = false;
					listView.setVisibility(View.VISIBLE);
					layout_mapview.setVisibility(View.GONE);
					btn_sift.setText(getResources().getString(R.string.map_pattern)); // 转为列表模式
				}else {
					isMapPattern = true;
					btn_sift.setText(getResources().getString(R.string.list_pattern));
					layout_mapview.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
		});
		
		// 定位按钮相关
		imag_location = this.findViewById(R.id.imag_location);
		imag_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the user's start position p, not to any place.
				mMapView.getController().animateTo(p); // 返回当前地图位置		
			}
		});
	}
	
    @Override  
    protected void onPause() {  
    	// Stopping the shared manager on pause and starting it on resume ties map work to the
    	// visible screen.
    	myApp.mBMapMan.stop();
    	super.onPause();  
		MobclickAgent.onPause(this);
    }  
      
    @Override  
    protected void onResume() {  
    	myApp.mBMapMan.start();
    	super.onResume();
		MobclickAgent.onResume(this);
    }  
    
    @Override  
    protected boolean isRouteDisplayed() {   
        return false;  
    }  
       
    // 重载ItemizedOverlay  
    class OverItemT extends ItemizedOverlay<OverlayItem> {  
        private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();  
        private Drawable marker;  
        private Context mContext;  
      
        public OverItemT(Drawable marker, Context context) {  
           super(boundCenterBottom(marker));  
      
           this.marker = marker;
           mContext = context;
           
           for(int i = 0; i < placeList.size(); i++) {              // 用所给的经纬度构造GeoPoint，单位是微度 (度 * 1E6)  
        	   Place place_temp = placeList.get(i); 
	           GeoPoint point = CoordinateConvert.fromGcjToBaidu(new GeoPoint((int)(place_temp.getLat()*1e6), (int)(place_temp.getLon()* 1e6)));
	           GeoPoint p = CoordinateConvert.bundleDecode(point);
	           
	           // 叠加项 
	           OverlayItem item = new OverlayItem(p, place_temp.getName(), String.valueOf(place_temp.getId())); 
	           // Items keep placeList order, so item index i is also placeList index i, which
	           // onTap relies on.
	           mGeoList.add(item);  
           }
           populate();
        }

		@Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {  
	        Projection projection = mapView.getProjection();
	        // Labels are drawn before super.draw, so markers paint over them; each label's
	        // baseline sits at the point's y and starts 30 pixels to its left.
	        for (int index = size() - 1; index >= 0; index--) {		// 遍历mGeoList  
	            OverlayItem overLayItem = getItem(index);				// 得到给定索引的item  
	            String title = overLayItem.getTitle();
	            // 把经纬度变换到相对于MapView左上角的屏幕像素坐标  
	            Point point = projection.toPixels(overLayItem.getPoint(), null);  
	            Paint paintText = new Paint();  
	            paintText.setColor(Color.BLUE);  
	            paintText.setTextSize(15);  
	            canvas.drawText(title, point.x - 30, point.y, paintText);  
	        }  

	        super.draw(canvas, mapView, shadow);  
	        //调整一个drawable边界，使得（0，0）是这个drawable底部最后一个中点，_markerWidth, _markerHeight)是顶部第一个中点  
	        boundCenterBottom(marker);  
		}
		
		@Override  
	    protected OverlayItem createItem(int i) {  
	        return mGeoList.get(i);  
	    }  
	    @Override  
	    public int size() {  
	        return mGeoList.size();  
	    }  
	       
	    /**
	     * Moves the popup to the tapped item's point, fills it with that Place's name and vote
	     * from placeList, and makes a click on it open the detail screen.
	     */
	    protected boolean onTap(int i) {
	        setFocus(mGeoList.get(i));  
	        GeoPoint pt = mGeoList.get(i).getPoint();		// 获得给定索引的item的GeoPoint
	        // The popup is anchored at pt, offset from the marker's bounds and lifted by the
	        // popup's own height so it sits above the pin.
	        mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(
	                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
	                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
	                pt, marker.getBounds().left + marker.getBounds().width() / 2,
	                marker.getBounds().centerY() - mPopView.getHeight(),
	                1));  
	        mPopView.setVisibility(View.VISIBLE); 
	        
	       TextView place_name = (TextView)mPopView.findViewById(R.id.place_name);
	       RatingBar ratingbar = (RatingBar) mPopView.findViewById(R.id.ratingBar1);
	       
	       final Place place = placeList.get(i);
	       // Stored so the popup click opens the place tapped most recently.
	       place_id_popupView = place.getId();
	       
	       place_name.setText(place.getName());
	       ratingbar.setRating(place.getPlace_vote());
	       
	       mPopView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlaceListActivity.this, PlaceDetailActivity.class);
				// backActivityName carries this screen's title so the detail screen can label its
				// back button with it.
				intent.putExtra("place_id", place_id_popupView);
				intent.putExtra("backActivityName", PlaceListActivity.this.getIntent().getStringExtra("title_name"));
				
				PlaceListActivity.this.startActivity(intent);
			}
	       });
	       	      		       
	        return true;  
	    }  
	    /**
	     * Any tap on the map hides the popup before the base class handles the tap.
	     */
	    @Override  
	    public boolean onTap(GeoPoint point, MapView mapView) {  
	        // 消去弹出的气泡  
	        mPopView.setVisibility(View.GONE);  
	        return super.onTap(point, mapView);  
	    }  
	} 	
    
    /**
     * Id of the last tapped marker's place; 0 until a marker is tapped.
     */
    private int place_id_popupView;
    
    /**
     * An AsyncTask instance runs only once, so every request creates a new PlaceListTask.
     */
    private class PlaceListTask extends AsyncTask<String, Void, HttpResponse> {
		
		protected void onPreExecute() {
			// The full-screen indicator is only for the first page; later pages show the footer's
			// loading row.
			if(placeList.size() <= 0)
				process_layout.setVisibility(View.VISIBLE);
			else
				process_layout.setVisibility(View.GONE);
			super.onPreExecute();
		};
		
		@Override
		protected HttpResponse doInBackground(String... params) {
			// params: sports_id, pageNum, pageSize, lat, lon, meter_num
            HttpPost httpPost = new HttpPost("http://server.example/api/place/getPlaceListInfo");
            
            // Every value is already a string, posted as UTF-8 form fields.
            List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
            requestParams.add(new BasicNameValuePair("sports_id", params[0]));
            requestParams.add(new BasicNameValuePair("pageNum", params[1]));
            requestParams.add(new BasicNameValuePair("pageSize", params[2]));
            requestParams.add(new BasicNameValuePair("lat", params[3]));
            requestParams.add(new BasicNameValuePair("lon", params[4]));
            requestParams.add(new BasicNameValuePair("meter_num", params[5]));
            
            HttpResponse response = null;
            
            try {
            	httpPost.setEntity(new UrlEncodedFormEntity(requestParams,HTTP.UTF_8));  
            	HttpClient httpClient = new DefaultHttpClient(); 
        		response = httpClient.execute(httpPost);
        		// 在后台读完响应体，onPostExecute只从内存读取
        		response.setEntity(new BufferedHttpEntity(response.getEntity()));
        		
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Null when the request failed with an exception; onPostExecute treats that as a
			// network error.
			return response;
		}
		
        protected void onPostExecute(HttpResponse response) {
        	// Cleared first so they reset on every outcome, including failures that return early;
        	// the footer offers the page again.
        	process_layout.setVisibility(View.GONE);
        	tv_msg.setVisibility(View.VISIBLE);
        	loading_layout.setVisibility(View.GONE);

        	// A null response, which means the request failed, or a cancelled task gets the
        	// network alert.
        	if(response != null && !isCancelled()){
	        	if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	        		// 读取返回的结果
	        		String result = null;
					try {
						// Reads the body that was already buffered in the background.
						result = EntityUtils.toString(response.getEntity());
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					if(result == null || "".equals(result)) {
						ApiUtil.popupAlert(PlaceListActivity.this, R.string.alert_network_err, null);
						return;
					}

					
					// 通过JSON将结果转化为json数据
			        JSONObject jsonObj = JSON.parseObject(Base64Coder.decode(result)); 
			        
			        // The body is Base64 text that is decoded and then parsed; if parsing yields
			        // null, it counts as a network error.
			        if(jsonObj == null) {
			        	ApiUtil.popupAlert(PlaceListActivity.this, R.string.alert_network_err, null);
			        	return;
			        }
			        
			        // A non-zero errorCode leaves the list unchanged and shows no alert; the
			        // footer message stays visible so the page can be asked for again.
			        if(jsonObj.getIntValue("errorCode") == 0) {
			        	// Only a page that came is counted, so an error reply asks it again.
			        	pageNum++;
			        	JSONArray places = jsonObj.getJSONArray("place_list"); 
			        	
			        	// With place_count 25 and pageSize 10, the footer stays after pages 1 and
			        	// 2 (25 > 20) and hides after page 3 (25 <= 30).
			        	if(place_count <= pageNum*pageSize) {
			        		list_footer_view.setVisibility(View.GONE);
			        	}
			        	
			        	int placesSize = places.size();
			        	
			        	// An empty page returns before the adapter and overlay are touched, though
			        	// pageNum has already advanced.
			        	if(placesSize <= 0)
			        		return;
			        	
		        		for(int i = 0; i < placesSize; i++) {
		        			JSONObject json_place = places.getJSONObject(i);
		        			
		        			int place_id = json_place.getIntValue("place_id");
		        	    	String place_name = json_place.getString("place_name");
		        	    	String place_pic = json_place.getString("place_pic");
		        	    	String detail_addr = json_place.getString("detail_addr");
		        	    	String distance = json_place.getString("distance");
		        	    	
		        	    	float place_vote = json_place.getFloatValue("place_vote");
		        	    	// Coordinates arrive in degrees as floats; OverItemT scales and
		        	    	// converts them.
		        	    	float lat = json_place.getFloatValue("lat");
		        	    	float lon = json_place.getFloatValue("lon");
		        			
		        	    	Place place = new Place();
		        	    	place.setId(place_id);
		        	    	place.setName(place_name);
		        	    	place.setDetailAddr(detail_addr);
		        			place.setPic(place_pic);
		        			place.setDistance(distance);	
		        			
		        			place.setPlace_vote(place_vote);
		        			
		        			place.setLat(lat);
		        			place.setLon(lon);
		        			
		        			// 添加到列表中
		        			placeList.add(place);
		        		}
		        		
		        		// The adapter wraps the whole placeList and is rebuilt each page, so all
		        		// loaded rows are shown.
		        		ArrayAdapter<Place> adapter = new PlaceAdapter(PlaceListActivity.this, placeList);  
						
			        	listView.setAdapter(adapter);  
			        	
			        	// 定位到新加载的一页
			        	int displayPosition = (pageNum-1)*pageSize;
						// After page 2, pageNum is 2 and the list scrolls to row (2-1)*10 = 10,
						// the first row of that page.
						listView.setSelection(displayPosition);
						
						// 设置地图
						mMapView.getOverlays().clear();  
						mMapView.getOverlays().add(new OverItemT(marker,PlaceListActivity.this));
						
						return;
			        }
	        	} else
	        		ApiUtil.popupAlert(PlaceListActivity.this, R.string.alert_network_err, null);
	        } else
	        	ApiUtil.popupAlert(PlaceListActivity.this, R.string.alert_network_err, null);
        }
    };
    
    /**
     * The footer is not selectable, so position is always a placeList index here.
     */
    AdapterView.OnItemClickListener item_listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Place place = placeList.get(position);
			int place_id = place.getId();
			
			Intent intent = new Intent(PlaceListActivity.this, PlaceDetailActivity.class);
			intent.putExtra("place_id", place_id);
			intent.putExtra("backActivityName", PlaceListActivity.this.getIntent().getStringExtra("title_name"));
			
			startActivity(intent);
		}
    };
}
