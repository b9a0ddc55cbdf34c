/*
 * Data holder for a user: private string fields behind getters and setters, plus public fields
 * read and written directly, among them regDate, encrypt, a follow flag and three integer counts.
 */
package com.cydaren.sportswhere.model;

public class User {
	private String id;
	private String pic;
	private String email;
	private String nick_name;
	private String gender;

	public String regDate;
	public String encrypt;
	/**
	 * Until set, the public fields keep Java defaults: false for isAttentioned and 0 for each
	 * count.
	 */
	public boolean isAttentioned;
	public int checkInCount;
	public int fans_count;
	public int attention_count;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
}
