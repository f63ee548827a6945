package com.tellarix.tuan.util;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GrouponUtil {

	/**
	 * 两个数相减
	 * @param v1
	 * @param v2
	 * @return float
	 */
	public static float subtract(String v1, String v2){
		// The arithmetic is exact decimal math that is rounded only at the final float conversion.
		// Inputs must be numeral strings such as "12.5" or "1E-4"; anything else throws
		// NumberFormatException.
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		BigDecimal result=b1.subtract(b2);
		return result.floatValue();
	}
	/**
	 * 两个数相加
	 * @param v1
	 * @param v2
	 * @return float
	 */
	public static float add(String v1,String v2){//进行加法运算
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		BigDecimal result=b1.add(b2);
		return result.floatValue();
	}
	/**
	 * 两个Double数相加
	 * @param v1
	 * @param v2
	 * @return float
	 */
	public static float add(double v1,double v2){//进行加法运算
		// The double overloads work from Double.toString text, so 0.3 - 0.1 comes out as exactly
		// 0.2 rather than the double result 0.19999999999999998.
		return add(v1+"",v2+"");
	}

	/**
	 * 两个数相乘
	 * @param v1
	 * @param v2
	 * @return float
	 */
	public static float multiply(String v1,String v2){//进行乘法运算
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		BigDecimal result=b1.multiply(b2);
		return result.floatValue();
	}
	/**
	 * 两个Double数相乘
	 * @param v1
	 * @param v2
	 * @return float
	 */
	public static float multiply(double v1,double v2){//进行乘法运算
		return multiply(v1+"",v2+"");
	}

	/**
	 * Double数与整数相乘
	 * @param v1
	 * @param v2
	 * @return float
	 */
	public static float multiply(double v1,int v2){//进行乘法运算
		return multiply(v1+"",v2+"");
	}
	/**
	 * 两个Double数相减
	 * @param v1
	 * @param v2
	 * @return float
	 */
	public static float subtract(double v1,double v2){
		return subtract(v1+"",v2+"");
	}

	/**
	 * 两个Double数相减
	 * @param v1
	 * @param v2
	 * @return String
	 */
	public static String subtract2String(double v1,double v2){
		// The float result is printed with Float.toString, so 10 - 2.5 gives "7.5" and 10 - 2
		// gives "8.0".
		return (subtract(v1+"",v2+""))+"";
	}
	
	public static float parseFloat(String s) {
		return new BigDecimal(s).floatValue();
	}
	
	public static void setNullString(String s){
	}
	
	/**
	 * Only a single trailing ".0" is dropped: 12.0 gives "12" and 12.5 stays "12.5". Exponent text
	 * such as "1.0E7" is left as it is.
	 */
	public static String formatePrice(double price) {
		String strPrice=price+"";
		if(strPrice!=null&&strPrice.length()>0&&strPrice.contains(".")){  
				  
		        String pointStr=strPrice.substring(strPrice.indexOf(".")+1,strPrice.length());  
		  
		        if("0".equals(pointStr)){  
		  
		            strPrice=strPrice.substring(0, strPrice.indexOf("."));  
		  
		        }  
		  
		    }  
		return strPrice;
	}
	
	/**
	 * "12.00" stays "12.00", and a null string or one without a dot is returned unchanged.
	 */
	public static String formatePrice(String strPrice) {
		if(strPrice!=null&&strPrice.length()>0&&strPrice.contains(".")){  
			  
	        String pointStr=strPrice.substring(strPrice.indexOf(".")+1,strPrice.length());  
	  
	        if("0".equals(pointStr)){  
	  
	            strPrice=strPrice.substring(0, strPrice.indexOf("."));  
	  
	        }  
	  
	    }  
	return strPrice;
}
	
	/**
	 * 是否是过期的团购券
	 * @param strEndDate 结束日期，格式yyyy-MM-dd
	 * @return boolean
	 */
	public static boolean isPastdue(String strEndDate){
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		 Date endDate =null;
		try {
			endDate = sdf.parse(strEndDate);
			// The parsed date is 00:00 local time on the end day. Adding 86400 seconds moves the
			// cutoff to 00:00 of the next day, so the voucher stays valid through its whole end
			// day.
			long myTime=(endDate.getTime()/1000)+60*60*24;	//过期的日期是该天结束，所以要把过期日期延长一天
   		 	endDate.setTime(myTime*1000); 
		} catch (ParseException e) {
			// An end date that can't be read does not count as past due.
			return false;
		}
     	Date todayDate = new Date();
     	// From that next midnight on, including the exact instant, the voucher counts as past due.
     	if(todayDate.before(endDate)){
     		return false;
     	}else{
     		return true;
     	}
	}
	
	/**
	 * 毫秒数转为日期
	 * @param milliseconds
	 * @return Date
	 */
	public static Date formatDate(int milliseconds) {
		// As an int, the argument tops out at 2,147,483,647 ms, about 24.8 days after the epoch.
		return new Date(milliseconds);
	}
	
}
