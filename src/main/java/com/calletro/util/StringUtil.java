package com.calletro.util;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletro.app.CustomApplication;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.ocpsoft.prettytime.PrettyTime;

import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;

public class StringUtil {



	/**
	 * Removes all characters from a Spanish string, except from the following set: "1234567890","abcdefghijklmnopqrstuvwxyz","ABCDEFGHIJKLMNOPQRSTUVWXYZ",".","-".
	 * 
	 * @param inSpanishString The input string in Spanish.
	 * 
	 * @return String, the Spanish string without the not allowed characters.
	 */
	public static String deleteNonEnglishNumericCharacters(String inSpanishString) {

	    // The nested classes form a union, so digits, '-', '.' (\x2e) and ASCII letters are kept.
	    // A null input throws.
	    return inSpanishString.replaceAll("[^[0-9][-][\\x2e][a-z][A-Z]]", "");
	}

	/**
	 * De-accentesize spanish.
	 * 
	 * @param inSpanishString the input string in Spanish
	 * 
	 * @return the string
	 */
	public static String deAccentesizeSpanish(String inSpanishString) {

		Map<Character, Character> accents2Regular = new HashMap<Character, Character>();
		accents2Regular.put('\ufffd','a');
		accents2Regular.put('\ufffd','e');
		accents2Regular.put('\ufffd','i');
		accents2Regular.put('\ufffd','o');
		accents2Regular.put('\ufffd','u');
		accents2Regular.put('\ufffd','u');
		accents2Regular.put('\ufffd','n');
		accents2Regular.put('\ufffd','A');
		accents2Regular.put('\ufffd','E');
		accents2Regular.put('\ufffd','I');
		accents2Regular.put('\ufffd','O');
		accents2Regular.put('\ufffd','U');
		accents2Regular.put('\ufffd','U');
		accents2Regular.put('\ufffd','N');
		accents2Regular.put('\ufffd','?');
		accents2Regular.put('\ufffd','!');

		String resultStr=inSpanishString;
		for (Map.Entry<Character, Character> entry : accents2Regular.entrySet()) {
			resultStr=resultStr.replace(entry.getKey(), entry.getValue());
		}

	    return resultStr;

	}

	/**
	 * Encode string map.
	 * 
	 * @param params the params
	 * 
	 */
	public static void urlEncodeStringMap(Map<String, String> params)
	{
		for (Map.Entry<String, String> me:params.entrySet())
		{
			// This rewrites the caller's map in place. The one-argument encode uses the platform
			// default charset.
			me.setValue(URLEncoder.encode(me.getValue()));
		}
	}

	/**
	 * Recursive Set font typeface to all text views in view group.
	 * 
	 * @param inViewGroup the in view group to be searched
	 * 
	 * @param inTypeface the in typeface
	 */
	public static void recursiveSetTextviewsTypeface(ViewGroup inViewGroup, Typeface inTypeface) {

		for (int i = 0; i < inViewGroup.getChildCount(); i++) {
				    
	        View v = inViewGroup.getChildAt(i);
	        // ViewGroup is tested first so that containers are searched. Buttons and other
	        // TextView subclasses also get the typeface; the root group itself is not changed.
	        if (v instanceof ViewGroup) {
	            recursiveSetTextviewsTypeface( (ViewGroup) v, inTypeface);
	        }
	        else if (v instanceof TextView) {
	            ((TextView) v).setTypeface(inTypeface);
	        }
	    }
	}

	
	/**
	 * Checks if is string is empty.
	 * 
	 * @param s the string
	 * 
	 * @return true, if is string is empty
	 */
	public static boolean isEmpty(String s)
	{
		if (s==null || s.length()==0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Parses the order date.
	 * 
	 * @param orderDate the order date
	 * 
	 * @param americanFormat the american format
	 * 
	 * @return the date in the DD.MM.YY format.
	 */
	public static String parseOrderDate(String orderDate, boolean americanFormat)
	{
		return parseOrderDate(orderDate, americanFormat, false);
	}

	/**
	 * Parses the order date.
	 * 
	 * @param orderDate the order date
	 * 
	 * @param keepFullYear keep the full year in the return date. 
	 * @param americanFormat the american format
	 * 
	 * @return the date in the DD.MM.YY format.
	 */
	public static String parseOrderDate(String orderDate, boolean americanFormat, boolean keepFullYear)
	{
		String day;
		String month;
		String year;
		Date date = null;
		Calendar calendar = Calendar.getInstance();
		StringBuffer result = new StringBuffer("");
		
		// Any failure, including a null date, leaves result empty, because text is appended only
		// after every field is read.
		try {
			date = DateUtil.getOrderDate(orderDate);

			calendar.setTime(date);

			int fixedDay = calendar.get(Calendar.DAY_OF_MONTH); //Set day
			day = (fixedDay < 10) ? "0"+fixedDay : ""+fixedDay;

			// Calendar.MONTH is zero-based, so one is added to get 1 to 12.
			int fixedMonth = calendar.get(Calendar.MONTH)+1; //Set month
			month = ((fixedMonth < 10) ? "0"+fixedMonth : ""+fixedMonth);

			int fixedYear = calendar.get(Calendar.YEAR); //Set year
			year = (keepFullYear )? ""+fixedYear : ""+getShortYearFormat(fixedYear);


			if(americanFormat)
			{				
				result.append(month+"."+day+"."+year);				
			}
			else
			{
				result.append(day+"."+month+"."+year);
			}
		} 
		catch (Exception e) {
			
		}

		return result.toString();

	}

	/**
	 * Parses the order date time.
	 * 
	 * @param orderDate the order date
	 * 
	 * @param seconds to be include in the return string
	 * 
	 * @return the time as string
	 */
	public static String parseOrderDateTime(String orderDate, boolean seconds)
	{
		StringBuffer result = new StringBuffer();
		String time;
		String[] splitTime;

		if (orderDate!=null && orderDate.length()>0)
		{
			// The input must hold a date and a time separated by a space. Without seconds, "d
			// 08:30:15" gives "08:30".
			String[] splitDate = orderDate.split(" ");
			if (splitDate.length>1)
			{
				time = splitDate[1];

				if (seconds)
				{
					result.append(time);	
				}
				else
				{
					splitTime = time.split(":");
					result.append(splitTime[0]).append(":").append(splitTime[1]);
				}
				
			}
		}

		return result.toString();
	}


	/**
	 * Parses the date time.
	 * 
	 * @param orderDate the order date
	 * @param seconds whether to include the seconds
	 * 
	 * @return the string
	 */
	public static String parseDateTime(Date orderDate, boolean seconds)
	{
		StringBuffer result = new StringBuffer();

		if (orderDate != null)
		{
			// These deprecated getters read the fields in the default time zone. 9:05:03 gives
			// "09:05:03".
			int hours = orderDate.getHours();
			String strHours = hours + ":";
			if (hours < 10)
			{
				strHours = "0" + hours + ":";
			}
			result.append(strHours);

			int minutes = orderDate.getMinutes();
			String strMinutes = minutes + "";
			if (minutes < 10)
			{
				strMinutes = "0" + minutes;
			}
			result.append(strMinutes);

			if (seconds)
			{
				int secs = orderDate.getSeconds();
				String strSecs = ":" + secs;
				if (secs < 10)
				{
					strSecs = ":0" + secs;
				}
				result.append(strSecs);
			}
			
		}

		return result.toString();
	}
	
	
	/**
	 * Parses the duration.
	 * 
	 * @param duration the duration
	 * 
	 * @return the formated duration. 
	 */
	public static String parseDuration(String duration)
	{
		return parseDuration(duration, true);
	}


	/**
	 * Parses the duration.
	 * 
	 * @param duration the duration
	 * 
	 * @param isInMilliseconds set true if received values are in milliseconds and false if they come in seconds...
	 * 
	 * @return the formated duration. 
	 */
	public static String parseDuration(String duration, boolean isInMilliseconds)
	{
		try {
			// If parsing fails, duration has not been reassigned yet, so the original input string
			// is returned as it was.
			int durationInt = Integer.parseInt(duration);
			duration = "";
			
			// With milliseconds, "3725000" becomes 3725 seconds: hours 1 gives "01:", the
			// remainder 125 gives "02:05", so the result is "01:02:05".
			durationInt = (isInMilliseconds)?durationInt/1000:durationInt;
			
			int hours = durationInt/3600; 
			
			// The hours field is left out when it is zero, so 125 seconds gives "02:05".
			if (hours>0)
			{
				duration = (hours<10)?"0"+hours+":":hours+":";
			}

			durationInt = (durationInt%3600);
			// An exact number of hours, such as 7200 seconds, gives "02:00:00".
			if (durationInt==0)
			{
				duration=duration+"00:00";
			}
			else
			{
				int minutes = durationInt/60;
				duration=duration+((minutes<10)?"0"+minutes+":":minutes+":");

				int secs = durationInt%60;
				duration=duration+((secs<10)?"0"+secs:""+secs);
			}

		} catch (NumberFormatException e) {

		}

		return duration;
	}
	
	/**
	 * Swap char order.
	 * 
	 * @param str the str
	 * 
	 * @return the string
	 */
	public static String swapCharOrder(String str)
	{
		StringBuffer formatedText = new StringBuffer("");
		char[] chars = str.toCharArray();
		int charsLenght = chars.length;
		
		// i runs from 1 to the length, so chars[length-i] walks from the last char to the first.
		for (int i = 1; i <= charsLenght ; i++) 
		{
			formatedText.append(chars[charsLenght-i]);			
		}
		
		return formatedText.toString();
	}
	
	/**
	 * Parse to array list.
	 * 
	 * @param s the s
	 * @param delim the delim
	 * 
	 * @return the array list< string>
	 */
	public static ArrayList<String> parseToArrayList(String s, String delim)
	{
		ArrayList<String> result = new ArrayList<String>();
		
		if (!isEmpty(s)) {
		
		// The delimiter is a regular expression here as well. Null or empty input gives an empty
		// list.
		String[] tempArray = s.split(delim);
		for (String item : tempArray) 
		{
			result.add(item);
		}
		
		} 
		
		return result;
			
	}
	

	/**
	 * Concat string.
	 * 
	 * @param strList the str list
	 * @param strDelim the str delim
	 * 
	 * @return the string
	 */
	public static String concatString(ArrayList<String> strList, String strDelim)
	{
		String result = "";
		
		if (strList!=null && strList.size()>0)
		{
			int count = 0;
			for (String str : strList) 
			{
				if (count>0)
				{
					result=result+strDelim;
				}
				count++;
				result = result+ str; 
			}
		}
		
		return result;
	}
	
	/**
	 * Checks if is a number.
	 * 
	 * @param s the s
	 * 
	 * @return true, if is a number
	 */
	public static boolean isANumber(String s)
	{
		boolean result = true;
		
		try {
			// A null input, a non-digit or a value out of int range lands in the catch and yields
			// false. A leading sign is accepted.
			Integer.parseInt(s);
		} catch (Exception e) {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Checks if a string is a long number.
	 * 
	 * @param s the s
	 * 
	 * @return true, if is a long number
	 */
	public static boolean isALongNumber(String s)
	{
		boolean result = true;
		
		try {
			Long.parseLong(s);
		} catch (Exception e) {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * To array.
	 * 
	 * @param arrayStr the array str
	 * @param strDelim the str delim
	 * 
	 * @return the string[]
	 */
	public static String[] toArray(String arrayStr, String strDelim)
	{
		String[] result;
		
		if (isEmpty(arrayStr))
		{
			result = new String[0];
		}
		else
		{
			// The delimiter is a regular expression, so "." or "|" must be escaped. Trailing empty
			// fields are dropped.
			result = arrayStr.split(strDelim);
		}
		
		return result;
		
	}
	
	/**
	 * To array list.
	 * 
	 * @param arrayStr the array str
	 * @param strDelim the str delim
	 * 
	 * @return the array list< string>
	 */
	public static ArrayList<String> toArrayList(String arrayStr, String strDelim)
	{
		ArrayList<String> result;
		
		if (isEmpty(arrayStr))
		{
			result = new ArrayList<String>();
		}
		else
		{
			result = new ArrayList<String>(Arrays.asList(arrayStr.split(Pattern.quote(strDelim))));
		}
		
		return result;
		
	}
	
	/**
	 * From array list.
	 * 
	 * @param strArrayList the str array list
	 * @param strDelim the str delim
	 * 
	 * @return the string
	 */
	public static String fromArrayList(ArrayList<String> strArrayList, String strDelim)
	{
		String result = "";
		
		if (strArrayList!=null)
		{
			for (int i = 0; i < strArrayList.size(); i++) 
			{
				// The delimiter goes only between elements. A null list gives "", and null
				// elements appear as "null".
				if (i>0)
				{
					result = result + strDelim;
				}
				result = result + strArrayList.get(i);
			}
		}
		
		return result;
		
	}
	

	/**
	 * From list.
	 * 
	 * @param strList the str list
	 * @param strDelim the str delim
	 * 
	 * @return the string
	 */
	public static String fromList(List<String> strList, String strDelim)
	{
		String result = "";
		
		if (strList!=null)
		{
			for (int i = 0; i < strList.size(); i++) 
			{
				if (i>0)
				{
					result = result + strDelim;
				}
				result = result + strList.get(i);
			}
		}
		
		return result;
		
	}
	
	/**
	 * From array.
	 * 
	 * @param strArray the str array
	 * @param strDelim the str delim
	 * 
	 * @return the string
	 */
	public static String fromArray(String[] strArray, String strDelim)
	{
		String result = "";
		
		if (strArray!=null)
		{
			for (int i = 0; i < strArray.length; i++) 
			{
				if (i>0)
				{
					result = result + strDelim;
				}
				result = result + strArray[i];
			}
		}
		
		return result;
		
	}
	
	/**
	 * Capitalize first letter.
	 * 
	 * @param str the str
	 * 
	 * @return the capitalized string
	 */
	public static String capitalyzeFirstLetter(String str)
	{
		String firstChar;
		String result;
		
		try {
			// Lowercasing first means "hELLO" gives "Hello". Null or empty input throws inside the
			// try, so "" is returned.
			result = str;
			result = result.toLowerCase();
			firstChar = result.substring(0, 1);
			firstChar = firstChar.toUpperCase();
			result = result.substring(1);
			result = firstChar+result;
		} catch (RuntimeException e) {
			return "";
		}
		
		return result;
	}
	
	/**
	 * Parses the url.
	 * 
	 * @param url the url
	 * 
	 * @param otherProtocol the other protocol
	 * 
	 * @return the bundle
	 */
	public static Bundle parseUrl(String url, String otherProtocol) 
	{
	     try {
	         String lurl = url;
	         // Every occurrence of otherProtocol is replaced, not only the scheme, so that
	         // java.net.URL will accept the custom scheme.
	         lurl = lurl.replace(otherProtocol, "http");
	         URL u = new URL(lurl);
	         // Fragment parameters are added after query parameters, so the fragment value wins
	         // when a key appears in both.
	         Bundle b = decodeUrl(u.getQuery());
	         b.putAll(decodeUrl(u.getRef()));
	         return b;
	     } catch (MalformedURLException e) {                
	         return new Bundle();
	     }
    }
	
	/**
	 * Decode url.
	 * 
	 * @param s the s
	 * 
	 * @return the bundle
	 */
	public static Bundle decodeUrl(String s) 
	{
	    Bundle params = new Bundle();
	    if (s != null) {
	    	String[] array = s.split("&");
	        for (String parameter : array) {
	            // Without a limit, "a=b=c" keeps only "b". Pairs with no value are dropped, values
	            // are not URL-decoded, and a later duplicate key overwrites an earlier one.
	            String[] keyValue = parameter.split("=");
	            if(keyValue!=null && keyValue.length>1){
	            	params.putString(keyValue[0], keyValue[1]);
	            }
	            
	        }
	    }
	    return params;
	}

	/**
	 * Gets the short year format.
	 * 
	 * @param fullYear the full year
	 * 
	 * @return the short year format
	 */
	public static int getShortYearFormat(int fullYear){
		
		int result, temp;
		
		// This keeps the last two digits without padding: 1999 gives 99 and 2105 gives 5.
		temp = fullYear / 100;
		result = fullYear - (temp*100);

		return result;
 	
	}
	
	/**
	 * Gets the relational date string.
	 * 
	 * @param date the date
	 * 
	 * @return the relational date string
	 */
	public static String getRelationalDateString(Date date)
	{
		Locale appLocal;
		// Any language containing "es" is reduced to plain Spanish without a country.
		if (!StringUtil.isEmpty(CustomApplication.getApplicationLocale().getLanguage()) && CustomApplication.getApplicationLocale().getLanguage().contains("es"))
		{
			appLocal = new Locale("es");
		}
		else {
			appLocal = CustomApplication.getApplicationLocale();
		}
		PrettyTime p = new PrettyTime(appLocal);
		
		return p.format(date);
	}
	
	/**
	 * Parses the time of day.
	 * 
	 * @param date the date
	 * 
	 * @return the string
	 */
	public static String parseTimeOfDay(Date date)
	{
		String result = "";
		// Unlike parseDateTime, the fields are not padded, so 9:05 gives "9:5".
		result = date.getHours()+":"+date.getMinutes();
		
		return result;
	} 
	
	/**
	 * Replace expression.
	 * 
	 * @param str the str
	 * 
	 * @param replacementString the replacement string
	 * 
	 * @param expression the expression
	 * 
	 * @return the string
	 */
	public static String replaceExpression(String str, String replacementString, String expression) 
	{
		String result = "";
		
		// This is a literal replace of every occurrence, not a regex. Note the argument order: the
		// text, then the replacement, then the expression.
		result = str.replace(expression, replacementString);
		
		return result;
	}
	
	/**
	 * Checks if is mp4 url.
	 * 
	 * @param url the url
	 * 
	 * @return true, if is mp4 url
	 */
	public static boolean isMp4Url(String url)
	{
		boolean result = false;
		
		if (!isEmpty(url))
		{
			// Only an all-lowercase or all-uppercase extension matches, either at the end or
			// directly before a query.
			result = url.endsWith(".mp4") ||
					url.endsWith(".MP4") ||
					url.contains(".mp4?") ||
					url.contains(".MP4?");
		}
		
		return result;
	}
	
	/**
	 * Checks if is m3 u8 url.
	 * 
	 * @param url the url
	 * 
	 * @return true, if is m3 u8 url
	 */
	public static boolean isM3u8Url(String url)
	{
		boolean result = false;
		
		if (!isEmpty(url))
		{
			result = url.endsWith(".m3u8") ||
					url.endsWith(".M3U8") ||
					url.contains(".m3u8?") ||
					url.contains(".M3U8?");
		}
		
		return result;
	}
	
	/**
	 * Checks if is RTSP url.
	 *
	 * @param url the url
	 *
	 * @return true, if is RTSP url
	 */
	public static boolean isRTSPUrl(String url)
	{
		boolean result = false;

		if (!isEmpty(url))
		{
			// The match is case-sensitive on the scheme.
			result = url.startsWith("rtsp://");
		}

		return result;
	}

	/**
	 * Checks whether a collection contains all elements of another collection
	 *
	 * @param subset the collection whose elements are looked up
	 * @param superset the collection searched in
	 * @return true, if every element of subset is in superset
	 */
	public static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		// An empty subset returns true.
		for(String candidate : subset) {
			if(!superset.contains(candidate)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * These annotations keep the class and its public member names unchanged when ProGuard
	 * processes the build.
	 */
	@KeepPublicClassMemberNames
	public static @KeepName class UrlParseResult {
		public UrlParseResult(String url, HashMap<String, String> params) {
			this.params = params;
			this.url = url;
		}
        public HashMap<String, String> params;
		public String url;
    }

	public static UrlParseResult parseUrlParams(String url) {
		// When the url has no "?", params stays null and the url is returned unchanged.
		HashMap<String, String> params = null;
		if(url!=null && url.contains("?")) {
			// Splitting on "?" and rejoining the later pieces with "?" keeps any further "?"
			// inside the query, so "a?x=1?y" gives url "a" and the query "x=1?y".
			String[] requestParts = url.split("\\?");
			url = requestParts[0];
			params = new HashMap<String, String>();
			String paramsStr = "";
			for(int i = 1; i < requestParts.length; i++) {
				if(i > 1) {
					paramsStr += "?";
				}
				paramsStr += requestParts[i];
			}

			String[] queryParts = paramsStr.split("&");
			for(String pair : queryParts) {
				// A limit of 2 keeps any later "=" in the value, so "k=a=b" maps "k" to "a=b".
				// A pair without "=" maps its name to an empty value.
				String[] nameValuePair = pair.split("=", 2);
				params.put(nameValuePair[0], nameValuePair.length > 1 ? nameValuePair[1] : "");
			}
		}
		return new UrlParseResult(url, params);
	}
}
