/*
 * Public-field record of one reply, tied to its parent through comment_id.
 */
package com.cydaren.sportswhere.model;

public class CommentReply {
	public String id;
	public String comment_id;
	public String user_id;
	public String user_pic;
	public String Description;
	public String ReplyTime;
	public String reply_user_name;
}
