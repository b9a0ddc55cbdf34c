/*
 * Copies the path and ThumbPath keys of one fastjson object into a new PlacePicture. The first key
 * is lowercase, unlike the capitalized keys the other parsers read.
 */
package com.cydaren.sportswhere.parsers.json;

import com.alibaba.fastjson.JSONObject;
import com.cydaren.sportswhere.model.PlacePicture;

import java.io.Serializable;

public class PlacePictureParser implements Serializable{
	private static final long serialVersionUID = 6901317547215888411L;

	public PlacePicture parse(JSONObject json) {
		PlacePicture picture = new PlacePicture();
			picture.path = json.getString("path");
			picture.thumb_path = json.getString("ThumbPath");
		return picture;
	}
}
