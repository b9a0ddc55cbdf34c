/*
 * Serializable record of one comment on a check-in, with author fields and the id and nickname of
 * the user replied to.
 */
package com.cydaren.sportswhere.model;

import java.io.Serializable;

public class CheckInComment implements Serializable{
	private static final long serialVersionUID = -617756937523141029L;
	public String id;
	public String checkin_id;
	public String reply_user_id; 
	public String reply_user_nickName;
	public String user_id;
	public String user_picM;
	public String nick_name;
	public String create;
	public String note;
}
