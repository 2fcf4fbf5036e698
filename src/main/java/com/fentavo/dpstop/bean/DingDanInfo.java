/*
 * Holds one parking order as strings: ids, order number, plate, total fee, order and out times,
 * status code and its display name, lot name and details. Nothing is parsed, so callers convert
 * fees or times themselves. MyApplication keeps a list of these for the order screens.
 */
package com.fentavo.dpstop.bean;

public class DingDanInfo {
	private String orderid;
	private String orderno;
	private String carid;
	private String carnum;
	private String totalfee;
	private String ordertime;
	private String outtime;
	private String orderstatus;
	private String orderstatusname;
	private String stopname;
	private String details;

	/**
	 * All eleven arguments are Strings, so swapping two of them still compiles. Callers must keep
	 * exactly this order, where the status code comes before its display name.
	 */
	public DingDanInfo(String orderid, String orderno, String carid, String carnum, String totalfee, String ordertime, String outtime, String orderstatus, String orderstatusname, String stopname, String details) {
		this.orderid = orderid;
		this.orderno = orderno;
		this.carid = carid;
		this.carnum = carnum;
		this.totalfee = totalfee;
		this.ordertime = ordertime;
		this.outtime = outtime;
		this.orderstatus = orderstatus;
		this.orderstatusname = orderstatusname;
		this.stopname = stopname;
		this.details = details;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getOrderno() {
		return orderno;
	}


	public String getCarnum() {
		return carnum;
	}

	public String getTotalfee() {
		return totalfee;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public String getOuttime() {
		return outtime;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public String getOrderstatusname() {
		return orderstatusname;
	}

	public String getStopname() {
		return stopname;
	}

}
