/*
 * Shows one place on a map, centered on it with a labeled pin. The Place comes from application
 * state that must be set before this screen opens, and the back button clears it. onCreate starts
 * the shared map manager, converts the place's coordinates to map coordinates, centers the map and
 * adds a one-item OverItemT. ConvertTask posts x and y to a coordinate conversion web service in
 * the background. On success it Base64-decodes the returned x and y and recenters the map, taking
 * y as latitude and x as longitude.
 */
package com.cydaren.sportswhere;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.mobclick.android.MobclickAgent;
import com.cydaren.sportswhere.base64.Base64;
import com.cydaren.sportswhere.model.Place;
import com.cydaren.sportswhere.util.ApiUtil;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class PlaceMapActivity extends MapActivity {
	private MapView mMapView;
	SportsWhereApplication myApp;
	/**
	 * Read once in onCreate; its coordinates are used without a null check, so the application
	 * must hold a Place first.
	 */
	private Place place;
	Drawable marker;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_map_activity);
		
		myApp = (SportsWhereApplication)getApplication(); 
		
		place = myApp.getPlace();
		
		mMapView = (MapView)findViewById(R.id.place_mapview);
		
		// The manager is created and initialized with the key only if no screen has done it yet,
		// then started and bound before the MapView is used.
		if (myApp.mBMapMan == null) {
			myApp.mBMapMan = new BMapManager(getApplication());
			myApp.mBMapMan.init(myApp.mStrKey, new MyGeneralListener(myApp));
		}
		myApp.mBMapMan.start();
		super.initMapActivity(myApp.mBMapMan);		// 初始化MapView
			
		mMapView.setBuiltInZoomControls(true);		// 启用内置的缩放控件
	    mMapView.setDrawOverlayWhenZooming(true);   //支持缩放时绘制
	    
	    // 百度需要的是百度地图坐标，需要进行转换
	    GeoPoint point = CoordinateConvert.fromGcjToBaidu(new GeoPoint((int)(place.getLat()*1e6), (int)(place.getLon()*1e6)));
    	// Degrees become integer microdegrees (22.5 becomes 22500000), are converted, then passed
    	// through bundleDecode to give the center.
    	GeoPoint p = CoordinateConvert.bundleDecode(point);
	    Log.v("wgl", "转为百度坐标后---" + p.toString());

    	mMapView.getController().setCenter(p);
	    
    	// A local marker with full intrinsic bounds; OverItemT re-anchors it at its bottom center.
    	Drawable marker = getResources().getDrawable(R.drawable.ic_datouzhen);
    	marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
	    
    	// Clearing first keeps a single overlay holding one pin.
    	mMapView.getOverlays().clear();  
	    mMapView.getOverlays().add(new OverItemT(marker,PlaceMapActivity.this));
	    
		TextView btnBack = (TextView)findViewById(R.id.title_back_btn);
		// Finishes, then clears the shared Place so a stale one is not read later.
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				
				myApp.setPlace(null);
			}
		});
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
    @Override  
    protected void onPause() {  
    	// The shared manager runs only while this screen is in front.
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
	
	// 重载ItemizedOverlay  
    class OverItemT extends ItemizedOverlay<OverlayItem> {  
        private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();  
        private Drawable marker;  
      
        /**
         * Builds exactly one item from the outer place, converted the same way as the map center
         * so the pin matches it.
         */
        public OverItemT(Drawable marker, Context context) {  
           super(boundCenterBottom(marker));  
      
           this.marker = marker;
           
           GeoPoint point = CoordinateConvert.fromGcjToBaidu(new GeoPoint((int)(place.getLat()*1e6), (int)(place.getLon()* 1e6)));
           GeoPoint p = CoordinateConvert.bundleDecode(point); //p是转换后的百度坐标  

           // 叠加项 
           OverlayItem item = new OverlayItem(p, place.getName(), String.valueOf(place.getId())); 
           mGeoList.add(item);  
      
           populate();
        }
		
		
		@Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {  
	        Projection projection = mapView.getProjection();
	        // The title label is drawn 30 pixels left of the pin's point, before super.draw paints
	        // the marker over it.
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
	} 
    
    // 通过百度接口转换经纬度
	class ConvertTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) {
			// params[0]: x, params[1]: y
            HttpPost httpPost = new HttpPost("http://api.map.baidu.com/ag/coord/convert");
            
            List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
            // The from and to codes are fixed; only x and y come from the caller.
            requestParams.add(new BasicNameValuePair("from", "0"));
            requestParams.add(new BasicNameValuePair("to", "4"));
            requestParams.add(new BasicNameValuePair("x", params[0]));
            requestParams.add(new BasicNameValuePair("y", params[1]));
            
            try {
            	httpPost.setEntity(new UrlEncodedFormEntity(requestParams,HTTP.UTF_8));  
            	HttpClient httpClient = new DefaultHttpClient(); 
        		HttpResponse response = httpClient.execute(httpPost);
        		
        		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
    				String result = EntityUtils.toString(response.getEntity());
    				
    				if(result == null || "".equals(result))
    					return null;

    				return result;
        		}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		
        protected void onPostExecute(String result) {
	        // 通过JSON将结果转化为json数据
			JSONObject jsonObj = JSON.parseObject(result);
			
			// A null result, meaning no reply, gives JSON.parseObject nothing to parse and gets
			// the network alert.
			if(jsonObj == null) {
	        	ApiUtil.popupAlert(PlaceMapActivity.this, R.string.alert_network_err, null);
		    	return;
			}
			
	        // A non-zero error code leaves the map where it is.
	        if(jsonObj.getIntValue("error") == 0) {
	        	String x_decode = Base64.decode(jsonObj.getString("x"));
	        	String y_decode = Base64.decode(jsonObj.getString("y"));		

		        // y is used as latitude and x as longitude, each scaled to microdegrees.
		        GeoPoint p = new GeoPoint((int)(Float.valueOf(y_decode)*1e6), (int)(Float.valueOf(x_decode)* 1e6));
		        mMapView.getController().setCenter(p);
		        return;
			}
        }
    };
}
