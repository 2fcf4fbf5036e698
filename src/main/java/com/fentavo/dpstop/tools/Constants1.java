/*
 * Shared mutable static state, read and written without any synchronization.
 */
package com.fentavo.dpstop.tools;

public class Constants1 {
	
	//第一次进来给一个默认的车辆
	public static boolean isFirst=true;
	//当前车子
	public static  int cheliang=1;

}
