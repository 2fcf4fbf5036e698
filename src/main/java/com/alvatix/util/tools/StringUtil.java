/*
 * Static helpers used across the app: URL encoding, emptiness and regex checks, Base64 wrappers,
 * timestamp formatting and comparison against the current clock, cents-to-yuan money text, and a
 * reversible base-64 number encoding. The methods are mostly independent. The validators route
 * through searchBeInnerRegx, the money parsers use beKong, and jinzhi's to64 and to10str both read
 * the alphabet in keys, so they round-trip only while that alphabet stays unchanged. Date helpers
 * use the default time zone and locale. Many methods log or swallow failures and return a fallback
 * value, while the regex, money and customFormat helpers let exceptions propagate.
 */
package com.alvatix.util.tools;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理工具类
 */
public class StringUtil {
	
	/**
	 * Returns "" for null, but returns null if encoding throws (the error is logged), so callers
	 * must handle both; spaces become '+' as in form encoding.
	 */
	public  static String urlChanage(Object s) {
		String _s = null;
		if (s == null) {
			_s = "";
		} else {
			try {
				_s = URLEncoder.encode(s.toString(), "utf-8");
			} catch (Exception e) {
				Logs.p(e);
			}
		}
		return _s;
	}

	/**
	 * Inverse of urlChanage with the same rules: "" for null and null when decoding fails; a '+'
	 * decodes back to a space.
	 */
	public  static String urlUnChanage(Object s) {
		String _s = null;
		if (s == null) {
			_s = "";
		} else {
			try {
				_s = URLDecoder.decode(s.toString(), "utf-8");
			} catch (Exception e) {
				Logs.p(e);
			}
		}
		return _s;
	}
	
	
	/**
	 * 是否在当前时间的同一天
	 * 
	 * @param dateLong
	 * @return
	 */
	public static boolean beInOneDay(long dateLong) {
		boolean sameDay = false;
		try {
			Date now = new Date();
			Date tmp = new Date(dateLong);
			// %tD renders month/day/two-digit-year in the default time zone, so equal strings mean
			// the same local calendar day.
			String givenDay = String.format("%tD", tmp);
			String today = String.format("%tD", now);
			sameDay = givenDay.equals(today);
		} catch (Exception e) {
		}
		return sameDay;
	}

	/**
	 * 是否在当前时间的同一月
	 * 
	 * @param dateLong
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static boolean beInOneMonth(long dateLong) {
		boolean sameMonth = false;
		try {
			Date now = new Date();
			Date tmp = new Date(dateLong);
			// getYear counts from 1900 and getMonth from 0, both in local time; both must match,
			// so the same month in another year is false.
			if (tmp.getYear() == now.getYear() && tmp.getMonth() == now.getMonth()) {
				sameMonth = true;
			}
		} catch (Exception e) {
		}
		return sameMonth;
	}

	/*
	 * 判断是否是空字符串
	 */
	public static boolean beKong(String str) {
		// The text "null" in any letter case also counts as empty, as from a value formatted from
		// a null reference.
		return (str == null || "".equals(str)||"null".equalsIgnoreCase(str));
	}
	
	/*
	 * 判断List是否是空
	 */
	public static boolean beKong(List<String> list) {
		return (list==null||list.size()==0);
	}

	/*
	 * 判断是否是空字符串或者是0，常用于判断集合的id
	 */
	public static boolean beKongWith0(String str) {
		// "0" counts as empty, so an unset numeric id is treated like a missing one; unlike
		// beKong, the text "null" is not empty here.
		return (str == null || "".equals(str) || "0".equals(str));
	}
	
	/*
	 * 判断指定字符中是否存在符合正则的字符串
	 */
	public static boolean searchBeInnerRegx(String str,String regx) {
		// find() matches anywhere in the text, so the validators below anchor with ^ and $ for a
		// whole-string match; the pattern is recompiled on each call.
		Pattern pattern = Pattern.compile(regx);  
        Matcher matcher = pattern.matcher(str);  
        return matcher.find(); 
	}
	
	/*
	 * 返回第一个符合正则的字符串，没有匹配时返回null
	 */
	public static String searchRegx(String str,String regx) {
		Pattern pattern = Pattern.compile(regx);  
        Matcher matcher = pattern.matcher(str); 
        String res = null;
        if(matcher.find()){
        	// group() with no index is the whole first match, not a capture group.
        	res = matcher.group();
        }
        return res;
	}
	
	/*
	 * 返回所有符合正则的字符串
	 */
	public static List<String> searchRegxList(String str,String regx) {
		Pattern pattern = Pattern.compile(regx);  
        Matcher matcher = pattern.matcher(str); 
        List<String> list = new ArrayList<String>();
        // Matches are collected left to right without overlap; no match gives an empty list, never
        // null.
        while(matcher.find()){
        	list.add(matcher.group());
        }
        return list;
	}
	
	/**
	 * 加密
	 * 
	 * @param mingWen
	 * @return
	 */
	public static String jiami(String mingWen) {
		// Null passes through as null; the encoding itself is delegated to Base64.encode.
		return mingWen == null ? null : Base64.encode(mingWen);
	}

	/**
	 * 加密jiami2,加密以后，去掉'='
	 * 
	 * @param mingWen
	 * @return
	 */
	public static String jiami2(String mingWen) {
		String jiami = Base64.encode(mingWen);
		return jiami != null ? jiami.replace("=", "") : "";
	}

	/**
	 * 解密
	 * 
	 * @param miWen
	 * @return
	 */
	public static String jiemi(String miWen) {
		String s = null;
		// Null stays null and "" stays "" without calling the decoder; a decode failure is logged
		// and becomes "".
		if (miWen == null) {
			s = null;
		} else {
			if ("".equals(miWen)) {
				s = "";
			} else {
				try {
					s = Base64.decode(miWen);
				} catch (Exception e) {
					Logs.p(e);
					s = "";
				}
			}
		}
		return s;
	}

	public static int getYear(long datetime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(datetime);
		return calendar.get(Calendar.YEAR);
	}

	public static int getMonth(long datetime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(datetime);
		// Calendar.MONTH is zero-based, so January gives 0, while getDay returns the 1-based day
		// of the month.
		return calendar.get(Calendar.MONTH);
	}

	public static int getDay(long datetime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(datetime);
		return calendar.get(Calendar.DATE);
	}

	// 获取时间格式 xx月xx日 xx xx:xx
	public static String getTimeshow(long datetime) {
		// %ta has no index, so it takes the first ordinary argument, which is the same timestamp,
		// and prints the short weekday name in the default locale.
		return String.format("%1$tm月%1$td日 %ta %1$tH:%1$tM", datetime);

	}
	public static String getTimeshowYYYYMMDD(long datetime) {
		return String.format("%1$tY-%1$tm-%1$td", datetime);
	}
	
	//获取时间格式 yyyy-MM-dd
	public static String getTimeshowYYYYMMDD_fromUninxTimeStr(String str){
		String s="";
		try{
			// Input is Unix seconds scaled to milliseconds; e.g. "86400" formats as the day after
			// the epoch in the default zone, and non-numeric text is logged and gives "".
			long datetime=Long.parseLong(str)*1000L;
			s=String.format("%1$tY-%1$tm-%1$td", datetime);
		}catch (Exception e) {
			Logs.p(e);
		}
		return s;
	}
	
	//获取时间格式 yyyy-MM-dd HH:mm
	public static String getTimeshowYYYYMMDD_fromUninxTimeStrEx(String str){
		String s="";
		try{
			long datetime=Long.parseLong(str)*1000L;
			// Same parsing as the method above, with 24-hour hours and minutes added.
			s=String.format("%1$tY-%1$tm-%1$td %1$tH:%1$tM", datetime);
		}catch (Exception e) {
			Logs.p(e);
		}
		return s;
	}
	
	public static long getUninxTime(String yyyyMMdd){
		long result=0L;
		try{
			SimpleDateFormat sdf1=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			// Parsing the epoch text in the same default zone as the input cancels the zone
			// offset, so one day past the epoch date gives 86400 (ignoring daylight-saving
			// shifts); any parse failure returns 0.
			Date d1=sdf1.parse("01/01/1970 00:00:00");
			SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd");
			Date d2=sdf2.parse(yyyyMMdd);
			result=(d2.getTime()-d1.getTime())/1000L;
		}catch (Exception e) {
			
		}
		return result;
	}
	
	
	// 获取当前系统日期
	public static String getNowDate() {
		// %tF is year-month-day in the default time zone.
		return String.format("%tF", new Date());
	}

	// 显示格式是元
	public static String getMoney(int money) {
		// Amount is in cents: 12345 becomes "123.45".
		return new DecimalFormat("0.00").format(money / (double) 100);
	}

	public static String getMoneyY(int money) {
		// Same cents-to-yuan conversion as getMoney(int) with a ￥ prefix; e.g. 5 gives "￥0.05".
		return "￥" + new DecimalFormat("0.00").format(money / (double) 100);
	}

	// 显示格式是元
	public static String getMoney(String money) {
		// Null, "" or "null" text gives "0.00"; other non-numeric text throws
		// NumberFormatException from parseDouble.
		return beKong(money) ? "0.00" : new DecimalFormat("0.00").format(Double
				.parseDouble(money) / 100);
	}

	public static String getMoneyY(String money) {
		// Same rules as getMoney(String) with a ￥ prefix, including "￥0.00" for empty input.
		return beKong(money) ? "￥0.00" : "￥"
				+ new DecimalFormat("0.00").format(Double.parseDouble(money) / 100);
	}

	public static boolean isOneOfEmail(String str) {
		// Each name is letters and digits with single '-' or '_' between them (or before them),
		// written so that a string has one way to match and a failing one fails fast.
		String regx = "^([-_]?[a-zA-Z0-9]+([-_][a-zA-Z0-9]+)*)?@[-_]?[a-zA-Z0-9]+([-_][a-zA-Z0-9]+)*[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
		return searchBeInnerRegx(str, regx);
	}

	public static boolean isOneOfTel(String str) {
		// Matches eleven digits: '1', then 3, 4, 5 or 8, then nine more; e.g. "13800000000"
		// passes.
		String regx = "^1[3458]\\d{9}$";
		return searchBeInnerRegx(str, regx);
	}
	
	public static boolean isOneOfQQ(String str) {
		// Matches five to twelve digits with no leading zero.
		String regx = "^[1-9][0-9]{4,11}$";
		return searchBeInnerRegx(str, regx);
	}
	
	/*
	 * 判断指定的时间戳是否还未到（未过期）。
	 */
	public static boolean lessThanTime(long dateLong) {
		boolean inFuture = true;
		try {
			// Stays true only while dateLong is strictly after now; a timestamp equal to now
			// already counts as reached.
			if (System.currentTimeMillis() - dateLong >= 0) {
				inFuture = false;
			}
		} catch (Exception e) {

		}
		return inFuture;
	}
	
	/**
	 * 自定义样式规则转化double到某种规则String的类型
	 * @param myFormatter 样式规则 例如   #,##0.00#    #,###,###,##0.00#
	 * @return
	 */
	public static String customFormat(String myFormatter,double Value) {//#,##0.00#    #,###,###,##0.00#
		// The pattern uses DecimalFormat syntax and default-locale symbols; e.g. "#,##0.00#" with
		// 1234.5 gives "1,234.50", and an invalid pattern throws IllegalArgumentException.
		DecimalFormat myFormatter1 = new DecimalFormat(myFormatter);
		String output = myFormatter1.format(Value);
        return output;
    }
	
	/**
	 * 采用自定义字母表的64进制，非10进制
	 */
	public static class jinzhi {
		/**
		 * 将10进制转为64进制，开头的'0'转为'_'
		 * @param shijingzhi
		 * @return
		 */
		public static String to64(String shijingzhi){
			if(beKong(shijingzhi)){
				return "";
			}
			String s="";
			try{
				StringBuffer sb=new StringBuffer();
				int num=0;
				// Leading zeros would vanish in numeric parsing, so each one is kept as a '_'
				// prefix and restored by to10str; the last digit stays, so zero is encoded too.
				for(int i=0;i<shijingzhi.length()-1 && '0'==shijingzhi.charAt(i);i++){
					num++;
					sb.append("_");
				}
				// Non-numeric text throws here and falls to the catch, which returns "".
				Double value=Double.parseDouble(num>0?shijingzhi.substring(num):shijingzhi);
				String alphabet = keys.key_for_custom;
				int base = 64;
				int rem=0; 
				String result = ""; 
			    do{  
			        // Each pass takes the lowest base-64 digit and prepends its symbol; e.g. 130
			        // gives rem 2 then value 2, and rem 2 then value 0, so the symbol at index 2
			        // appears twice. The do-while makes 0 yield one symbol.
			        rem = (int) (value%base);
			        result = alphabet.charAt(rem) + result;  
			        value = (value-rem)/base; 
			    } while(value!=0);
			    return sb.append(result).toString();
			}catch (Exception e) {
			}
			return s;
		}
		
		/**
		 * 将10进制转为64进制
		 * @param shijingzhi
		 * @return
		 */
		public static String to64(long shijingzhi){
			return to64(String.valueOf(shijingzhi));
		}
		
		/**
		 * 将64进制转为10进制，开头的'_'转为'0'
		 * @param str64
		 * @return
		 */
		public static String to10str(String str64){
			StringBuffer sb=new StringBuffer();
			int num=0;
			// Each leading '_' restores a zero; e.g. "__" followed by the symbol at index 7 gives
			// "007", matching to64("007").
			for(int i=0;i<str64.length() && '_'==str64.charAt(i);i++){
				num++;
				sb.append("0");
			}
			String shuzhi=num>0?str64.substring(num):str64;
			String alphabet = keys.key_for_custom;
			int base =64;
			double sum=0L;
			double power=1d;
			for(int x=shuzhi.length()-1;x>-1;x--){
				// Reads symbols right to left, multiplying each alphabet index by rising powers of
				// 64; e.g. two index-2 symbols give 2 + 2*64 = 130.
				sum=sum+alphabet.indexOf(shuzhi.charAt(x))*power;
				power=power*base;
			}
		    // Written as a whole number, so "130" comes back as the to64 input text.
		    return sb.append(String.valueOf((long) sum)).toString();
		}
	}
	
	/**
	 * 一些自定义的规则
	 */
	public static class keys {
		/**
		 * Both to64 and to10str read this alphabet, and decoding uses indexOf, so each symbol's
		 * position is its digit value; changing the string makes previously encoded text decode to
		 * different numbers.
		 */
		public static final String key_for_custom = "C6Jp+uIqx498jNAtvgbhesdBT1WlzE0UrMmD7FPZXaG2VfRn5QLw/kcYSKi3yoHO";

	}
	
	

}
