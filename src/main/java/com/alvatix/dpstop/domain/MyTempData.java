/*
 * Holds order, car, stop, region and location values as strings in static fields. Every instance
 * therefore reads and writes the same values, so a value set through one instance is seen through
 * all others until it is set again.
 */
package com.alvatix.dpstop.domain;

public class MyTempData {

	/**
	 * Each field is null until its setter has run, so each getter returns null before then.
	 */
	private static String carnum;//车牌号
	private static String orderid;//订单id
	private static String carid;
	private static String stopname;
	private static String regionlist;
	private static String stopid;
	private static String orderno;//订单编号
	private static String latitude;//纬度
	private static String longitude;//经度
	
	/**
	 * Returns a new object on each call, but the objects hold no state of their own because every
	 * field is static.
	 */
	public static MyTempData getInstance() {
		return new MyTempData();
	}
	
	public void setRegionList(String regionlist) {
		MyTempData.regionlist = regionlist;
	}
	
	public void setStopName(String stopname) {
		MyTempData.stopname = stopname;
	}
	
	public void setOrderno(String orderno) {
		MyTempData.orderno = orderno;
	}
	
	public void setCarNum(String carnum) {
		MyTempData.carnum = carnum;
	}
	
	public void setCarid(String carid) {
		MyTempData.carid = carid;
	}
	
	public void setOrderid(String orderid) {
		MyTempData.orderid = orderid;
	}
	
	public void setStopid(String stopid) {
		MyTempData.stopid = stopid;
	}
	
	public void setLatitude(String latitude) {
		MyTempData.latitude = latitude;
	}
	
	public void setLongitude(String longitude) {
		MyTempData.longitude = longitude;
	}
	
	public String getCarNum() {
		return carnum;
	}
	
	public String getStopName() {
		return stopname;
	}
	
	public String getCarid() {
		return carid;
	}
	
	public String getOrderid() {
		return orderid;
	}
	
	public String getStopid() {
		return stopid;
	}
	
	public String getOrderno() {
		return orderno;
	}
	
	public String getLatitude() {
		return latitude;
	}
	
	public String getLongitude() {
		return longitude;
	}
	
	public String getRegionList() {
		return regionlist;
	}
	
}
