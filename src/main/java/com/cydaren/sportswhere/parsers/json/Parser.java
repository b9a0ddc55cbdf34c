/*
 * Contract for turning fastjson data into models: an object parses to one model of type T, and an
 * array parses to a Group.
 */
package com.cydaren.sportswhere.parsers.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cydaren.sportswhere.model.Group;
import com.cydaren.sportswhere.model.SportsWhereModel;

public interface Parser<T extends SportsWhereModel> {
	
	public T parse(JSONObject json) throws JSONException;
	public Group parse(JSONArray array) throws JSONException;
	
}
