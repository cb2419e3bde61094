/*
 * Static helpers for URL encoding and minute:second formatting, plus an instance method that reads
 * one query parameter from a URL.
 */
package com.garlevel.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class StringTools
{
	public static String UTF8="UTF-8";
	
	/**
	 * If the charset name is unsupported, the stack trace is printed and the input is returned
	 * unencoded.
	 */
	public static String URLEncoding(String str,String format)
	{
		try
		{
			str= URLEncoder.encode(str, format);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;				
	}
	
	/**
	 * Treats time as milliseconds: in a whole-hour-offset time zone 125000 gives "02:05", and
	 * minutes wrap at 60.
	 */
	public static String getTimeStr4Number(int time)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		Date t = new Date(time); 
		String timeStr=sdf.format(t);
		return timeStr;
	}
	
	/**
	 * Splits the part after "?" on "&" and returns the value of the first pair containing
	 * ParamName anywhere, so "a?cid=3&id=9" with "id" gives "3". Returns null without "?", a
	 * matching pair, or a value after "=".
	 */
	public String getParams(String url,String ParamName){
		String subStr = null;
		String[] str1 = url.split("[?]");
		if(str1.length!=1){
			str1 = url.split("[?]");   //用问号将字符串分割，数组的第一个表示url地址，第二个表示参数部分
			String[] str2 = str1[1].split("&");
		    for(String str:str2){
		    	if(str.contains(ParamName)){
		    		String[] str3 = str.split("=");
		    		if(str3.length!=1){
		    			subStr = str3[1];			    			
		    		}
		    		break;			    		
		    	}
		    }
		}
		return subStr;	
	} 
}
