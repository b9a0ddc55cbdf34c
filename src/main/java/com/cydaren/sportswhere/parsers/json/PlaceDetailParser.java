/*
 * Turns one fastjson object into a PlaceDetail for ApiUtil.getPlaceDetail, mixing numeric reads
 * with string reads.
 */
package com.cydaren.sportswhere.parsers.json;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cydaren.sportswhere.model.PlaceDetail;

public class PlaceDetailParser extends AbstractParser<PlaceDetail>{

	/**
	 * Reads the same keys as the place detail screen (ID, Name, Lat, ...).
	 */
	@Override
	public PlaceDetail parse(JSONObject json) throws JSONException {
		PlaceDetail place = new PlaceDetail();
		// getIntValue and getFloatValue yield 0 for a missing key, so an absent ID, Lat or Lon
		// becomes 0 rather than throwing.
		place.setId(json.getIntValue("ID"));
		place.setLat(json.getFloatValue("Lat"));
		place.setLon(json.getFloatValue("Lon"));
		// The Rate key feeds place_vote.
		place.setPlace_vote(json.getFloatValue("Rate"));
		place.setName(json.getString("Name"));
		place.setTel(json.getString("Tel"));
		place.setDetailAddr(json.getString("DetailAddr"));
		place.setPic(json.getString("Pic"));
		place.info = json.getString("Info");
		return place;
	}

}
