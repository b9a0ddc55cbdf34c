/*
 * Maps one fastjson object from a check-in comment listing onto a new CheckInComment, copying each
 * string key to its field. A missing key leaves that field null, because getString returns null
 * for it.
 */
package com.cydaren.sportswhere.parsers.json;

import com.alibaba.fastjson.JSONObject;
import com.cydaren.sportswhere.model.CheckInComment;

import java.io.Serializable;

public class CheckInCommentListParser implements Serializable {
	private static final long serialVersionUID = 8811508240448116407L;

	public CheckInComment parse(JSONObject json) {
		CheckInComment comment = new CheckInComment();
		comment.id = json.getString("ID");
		comment.checkin_id = json.getString("CheckInID");
		comment.user_id = json.getString("UserID");
		comment.user_picM = json.getString("UserPicM");
		comment.nick_name = json.getString("NickName");
		// The timestamp comes from the key spelled Creat, the same key the check-in parsers read.
		comment.create = json.getString("Creat");
		comment.note = json.getString("Note");
		comment.reply_user_id = json.getString("ReplyUserID");
		comment.reply_user_nickName = json.getString("ReplyUserNickName");
		return comment;
	}
}
