/*
 * Serializable record of one message: sender fields, msg and refer_msg text, link_id, creation
 * string and an int type.
 */
package com.cydaren.sportswhere.model;

import java.io.Serializable;

public class MyMessages implements Serializable{
	private static final long serialVersionUID = -2381722644615882564L;
	public String id;
	public String user_id;
	public String link_id;
	public String refer_msg;
	public String msg;
	public String nick_name; 
	public String user_pic;
	public String create;
	public int type;
}
