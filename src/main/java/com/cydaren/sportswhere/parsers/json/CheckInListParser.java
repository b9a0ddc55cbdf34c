/*
 * Builds CheckIn records from fastjson objects in three shapes, and each call returns a fresh
 * CheckIn. parse reads user, rating, picture, note and both count keys but no place keys.
 * parseForUser adds PlaceID, PlaceName and PlacePic but skips CheckCount. parseCareCheckIns reads
 * PlaceID and PlaceName without PlacePic or CheckCount. Any field whose key a method does not read
 * stays null.
 */
package com.cydaren.sportswhere.parsers.json;

import com.alibaba.fastjson.JSONObject;
import com.cydaren.sportswhere.model.CheckIn;

import java.io.Serializable;

public class CheckInListParser implements Serializable{
	private static final long serialVersionUID = 6129433066356020577L;
	
	
	/**
	 * The result leaves place_id, place_name and place_pic null, so callers must not expect place
	 * data from it.
	 */
	public CheckIn parse(JSONObject json) {
		CheckIn checkin = new CheckIn();
			checkin.id = json.getString("ID");
			checkin.user_id = json.getString("UserID");
			checkin.user_picM = json.getString("UserPicM");
			checkin.nick_name = json.getString("NickName");
			// getFloatValue returns 0 for a missing or null Rate, so a rate of 0 cannot be told
			// apart from an absent one.
			checkin.rate = json.getFloatValue("Rate");
			checkin.pic = json.getString("Pic");
			checkin.thumb_pic = json.getString("ThumbPic");
			checkin.create = json.getString("Creat");
			checkin.note = json.getString("Note");
			checkin.check_count = json.getString("CheckCount");
			checkin.comment_count = json.getString("CommentCount");
		return checkin;
	}
	
	/**
	 * The only shape that reads PlacePic. check_count stays null here.
	 */
	public CheckIn parseForUser(JSONObject json) {
		CheckIn checkin = new CheckIn();
			checkin.id = json.getString("ID");
			checkin.user_id = json.getString("UserID");
			checkin.user_picM = json.getString("UserPicM");
			checkin.nick_name = json.getString("NickName");
			checkin.place_id = json.getString("PlaceID");
			checkin.place_name = json.getString("PlaceName");
			checkin.place_pic = json.getString("PlacePic");
			checkin.rate = json.getFloatValue("Rate");
			checkin.pic = json.getString("Pic");
			checkin.thumb_pic = json.getString("ThumbPic");
			checkin.create = json.getString("Creat");
			checkin.note = json.getString("Note");
			checkin.comment_count = json.getString("CommentCount");
		return checkin;
	}

	/**
	 * Like parseForUser but without PlacePic, so place_pic and check_count stay null.
	 */
	public CheckIn parseCareCheckIns(JSONObject json) {
		CheckIn checkin = new CheckIn();
			checkin.id = json.getString("ID");
			checkin.user_id = json.getString("UserID");
			checkin.place_id = json.getString("PlaceID");
			checkin.place_name = json.getString("PlaceName");
			checkin.user_picM = json.getString("UserPicM");
			checkin.nick_name = json.getString("NickName");
			checkin.rate = json.getFloatValue("Rate");
			checkin.pic = json.getString("Pic");
			checkin.thumb_pic = json.getString("ThumbPic");
			checkin.create = json.getString("Creat");
			checkin.note = json.getString("Note");
			checkin.comment_count = json.getString("CommentCount");
		return checkin;
	}
	
}
