/*
 * Serializable record of one check-in: who made it, a float rate, picture paths, note, creation
 * string, string counts, and optional place fields.
 */
package com.cydaren.sportswhere.model;

import java.io.Serializable;

public class CheckIn  implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String user_id;
	public String user_picM;
	public String nick_name;
	public float rate;
	public String pic;
	public String thumb_pic;
	public String create;
	// user
	public String place_id;
	public String place_name;
	public String place_pic;
	// user
	
	public String comment_count;
	public String note;
	public String check_count; // check in count on a place
}
