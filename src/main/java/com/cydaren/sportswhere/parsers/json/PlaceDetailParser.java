package com.cydaren.sportswhere.parsers.json;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cydaren.sportswhere.model.PlaceDetail;

public class PlaceDetailParser extends AbstractParser<PlaceDetail>{

	@Override
	public PlaceDetail parse(JSONObject json) throws JSONException {
		return null;
	}

}
