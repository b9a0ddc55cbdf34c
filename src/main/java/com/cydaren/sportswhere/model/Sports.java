/*
 * Data holder for a sport: string id, name and an int place_count whose getter and setter keep the
 * snake_case name.
 */
package com.cydaren.sportswhere.model;

public class Sports {
	private String id;
	private String name;
	private int place_count;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getPlace_count() {
		return place_count;
	}
	public void setPlace_count(int place_count) {
		this.place_count = place_count;
	}
}
