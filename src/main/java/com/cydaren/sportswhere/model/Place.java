/*
 * Plain data holder for a place: int id, name, address, picture, distance as text, phone, a float
 * vote and float coordinates, plus a public info string with no accessors.
 */
package com.cydaren.sportswhere.model;

public class Place {
	private int id;
	private String name;
	private String detailAddr;
	private String pic;
	private String distance;
	private String tel;
	private float place_vote;
	/**
	 * A float keeps 24 bits of precision: near 116 its step is about 0.0000076, so digits beyond
	 * that are lost.
	 */
	private float lat;
	private float lon;

	/**
	 * Public and without accessors, unlike the other fields.
	 */
	public String info;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDetailAddr() {
		return detailAddr;
	}
	public void setDetailAddr(String detailAddr) {
		this.detailAddr = detailAddr;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public float getPlace_vote() {
		return place_vote;
	}
	public void setPlace_vote(float place_vote) {
		this.place_vote = place_vote;
	}
	public float getLat() {
		return lat;
	}
	public void setLat(float lat) {
		this.lat = lat;
	}
	public float getLon() {
		return lon;
	}
	public void setLon(float lon) {
		this.lon = lon;
	}
}
