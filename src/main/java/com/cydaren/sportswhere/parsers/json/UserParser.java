/*
 * Builds a User from one fastjson object. Id, picture, email, nick name and gender go through
 * setters, and regDate and encrypt are set as public fields. An absent key gives null.
 */
package com.cydaren.sportswhere.parsers.json;

import com.alibaba.fastjson.JSONObject;
import com.cydaren.sportswhere.model.User;

import java.io.Serializable;

public class UserParser implements Serializable {
	private static final long serialVersionUID = -5735555660396697493L;

	public User parse(JSONObject json) {
		User user = new User();
			user.setId(json.getString("ID"));
			user.setPic(json.getString("UserPic"));
			user.setEmail(json.getString("EMail"));
			user.setNick_name(json.getString("NickName"));
			user.setGender(json.getString("Gender"));
			user.regDate = json.getString("RegDate");
			user.encrypt = json.getString("encrypt");
		return user;
	}
}
