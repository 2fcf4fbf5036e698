/*
 * Holds one parking lot from a search: stopid, fee, canstopnum, name, address, coordinates and
 * distance, each kept as the server's string without parsing.
 */
package com.fentavo.dpstop.bean;

public class SearchBean {
	private String stopid;
	private String fee;
	private String canstopnum;
	private String stopname;
	private String address;
	private String longitude;
	private String latitude;
	private String distance;

	/**
	 * Longitude comes before latitude in this argument order. Both stay strings, as does distance,
	 * so callers parse them before any map or numeric use.
	 */
	public SearchBean(String stopid, String fee, String canstopnum, String stopname, String address, String longitude, String latitude, String distance) {
		this.stopid = stopid;
		this.fee = fee;
		this.canstopnum = canstopnum;
		this.stopname = stopname;
		this.address = address;
		this.longitude = longitude;
		this.latitude = latitude;
		this.distance = distance;
	}

	public String getStopid() {
		return stopid;
	}

	public String getFee() {
		return fee;
	}

	public String getCanstopnum() {
		return canstopnum;
	}

	public String getStopname() {
		return stopname;
	}

	public String getAddress() {
		return address;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getDistance() {
		return distance;
	}
}
