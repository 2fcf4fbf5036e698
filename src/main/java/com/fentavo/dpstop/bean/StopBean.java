/*
 * Mutable holder for one stop record of nine text fields, filled either by the all-argument
 * constructor or by the no-argument constructor followed by setters. Every value, including fee,
 * count, coordinates and the yes/no style flags, is kept as an unparsed String, so callers must
 * convert and validate it themselves.
 */
package com.fentavo.dpstop.bean;

public class StopBean {
	private String stopid;
	private String stopname;
	private String fee;
	private String canstopnum;
	private String longitude;
	private String latitude;
	/**
	 * Stored as text rather than boolean, and no conversion happens in this class.
	 */
	private String isfree;
	private String isindoor;
	private String stoptype;
	
	/**
	 * All nine parameters are Strings, so passing them in the wrong order still compiles, and the
	 * argument order must match the assignments below.
	 */
	public StopBean(String stopid, String stopname, String fee,
			String canstopnum, String longitude, String latitude,
			String isfree, String isindoor, String stoptype) {
		super();
		this.stopid = stopid;
		this.stopname = stopname;
		this.fee = fee;
		this.canstopnum = canstopnum;
		this.longitude = longitude;
		this.latitude = latitude;
		this.isfree = isfree;
		this.isindoor = isindoor;
		this.stoptype = stoptype;
	}

	/**
	 * Leaves every field null until its setter is called.
	 */
	public StopBean() {
		super();
	}

	public String getStopid() {
		return stopid;
	}

	public void setStopid(String stopid) {
		this.stopid = stopid;
	}

	public String getStopname() {
		return stopname;
	}

	public void setStopname(String stopname) {
		this.stopname = stopname;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getCanstopnum() {
		return canstopnum;
	}

	public void setCanstopnum(String canstopnum) {
		this.canstopnum = canstopnum;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getIsfree() {
		return isfree;
	}

	public void setIsfree(String isfree) {
		this.isfree = isfree;
	}

	public String getIsindoor() {
		return isindoor;
	}

	public void setIsindoor(String isindoor) {
		this.isindoor = isindoor;
	}

	public String getStoptype() {
		return stoptype;
	}

	public void setStoptype(String stoptype) {
		this.stoptype = stoptype;
	}
	
	
}
