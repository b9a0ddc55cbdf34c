/*
 * Serializable record of a comment that mixes two styles of access: creation time, text, author
 * name and picture and two float scores sit behind getters and setters, while the ids, place name,
 * reply list and int type are public fields.
 */
package com.cydaren.sportswhere.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Comment implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * The private fields are reached only through the accessors below. The public fields after
	 * them are read and written directly.
	 */
	private String commTime;
	private String description;
	private String nick_name;
	private String user_pic;
	private float blended_arpu;
	private float vote;
	
	public String id;
	public String user_id;
	public String place_id;
	public String place_name;
	/**
	 * Stays null until a caller assigns a list, because no constructor here creates one.
	 */
	public ArrayList<CommentReply> replys;
	public int type;
	
	public String getCommTime() {
	
		return commTime;
	}
	public void setCommTime(String commTime) {
		this.commTime = commTime;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getUser_pic() {
		return user_pic;
	}
	public void setUser_pic(String user_pic) {
		this.user_pic = user_pic;
	}
	public float getBlended_arpu() {
		return blended_arpu;
	}
	public void setBlended_arpu(float blended_arpu) {
		this.blended_arpu = blended_arpu;
	}
	public float getVote() {
		return vote;
	}
	public void setVote(float vote) {
		this.vote = vote;
	}
	
}
