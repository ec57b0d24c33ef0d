/*
 * Parses, formats and compares the date strings the server sends for programs, vouchers and
 * orders, and answers time questions about them against the device clock. The central step is
 * parseServerDate, which tries the slash-separated program pattern first and falls back to ISO
 * 8601; the program and voucher checks all build on it. The shared static formatters and the
 * day-name lookup use the default time zone, and the app context and locale come from
 * CustomApplication.
 */
package com.calletro.util;

import android.content.Context;
import android.util.Log;

import com.calletro.app.CustomApplication;
import com.calletro.model.APProgram;
import com.calletro.model.APVoucher;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

	/**
	 * Lifecycle of a program relative to now, as chosen by getProgramState.
	 */
	public enum ProgramState {
		FUTURE, ENDED, ON_AIR;
	}

	public static final DateFormat simpleDF = new SimpleDateFormat("dd.MM.yyyy");
	public static final DateFormat programDF = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z");
	public static final DateFormat outgoingServerProgramDF = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss 'GMT'Z",Locale.ENGLISH);
	public static final DateFormat challengeDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.sssZ");
	public static final DateFormat internetDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	
	/**
	 * Seconds are scaled to milliseconds for Date, and the pattern is applied with the application
	 * locale in the default time zone.
	 */
	public static String fromSeconds2String(Long inSeconds, String inFormat) {
		Locale locale = CustomApplication.getApplicationLocale();
		SimpleDateFormat sdf = new SimpleDateFormat(inFormat, locale);
		Date date = new Date(inSeconds * 1000L);
		return sdf.format(date);
	}
	
	public static boolean isVoucherValid(APVoucher voucher) {
		boolean result = false;
		String expirationDateStr = voucher.getExpires_at();
		
		// An empty expiry makes the voucher valid only when its type is "permanent"; any other
		// type is invalid.
		if(StringUtil.isEmpty(expirationDateStr)) {
			if ("permanent".equals(voucher.getVoucher_type())) {
				result = true;
			}
		} else {
			try {
				Date expirationDate = parseServerDate(expirationDateStr);
				Date currentDate = new Date();
				// Strictly before, so a voucher is already invalid at its exact expiry instant;
				// any exception, parse failure included, leaves the result false.
				result = currentDate.before(expirationDate);
			} catch (Exception e) {
				Log.d("DateUtil", "Failed to parse voucher expiration date " + voucher.getExpires_at());
			}
		}
		
		return result;
	}
	
	public static ProgramState getProgramState(APProgram program) {
		ProgramState result = ProgramState.FUTURE;
		// Both checks parse the dates separately; if the start date can't be parsed, the time to
		// start is 0, so the program counts as ENDED unless it is on air.
		boolean isOnAir = isProgramCurrentlyRunning(program);
		long timeToNextProgram = getTimeToNextProgram(program);
		if (isOnAir) {
			result = ProgramState.ON_AIR;
		} else if (timeToNextProgram <= 0){
			result = ProgramState.ENDED;
		} else {
			result = ProgramState.FUTURE;
		}
		return result;
	}
	
	public static boolean isProgramCurrentlyRunning(APProgram program) {
		boolean result = false;
		
		try {
			Date startDate = parseServerDate(program.getStarts_at());
			Date endDate = parseServerDate(program.getEnds_at());
			Date currentDate = new Date();
			
			// Both bounds are exclusive; an unparseable start or end date yields false.
			result = currentDate.after(startDate) && currentDate.before(endDate);
		} catch (ParseException e) {
			Log.d("DateUtil", "Failed to parse programs start/end date " + program.getStarts_at() + "-" + program.getEnds_at());
		}
		
		return result;
	}
	
	public static boolean isProgramOver(APProgram program) {
		boolean result = false;

		try {
			// A null program yields false instead of being parsed.
			if (program != null) {
				Date endDate = parseServerDate(program.getEnds_at());
				Date currentDate = new Date();

				result = currentDate.after(endDate);
			}
		} catch (ParseException e) {
			Log.d("DateUtil",
					"Failed to parse programs start/end date "
							+ program.getStarts_at() + "-"
							+ program.getEnds_at());
		}

		return result;
	}
	
	/**
	 * Returns null when the string matches neither server format.
	 */
	public static Date getOrderDate(String date){
		Date orderdate=null;
		try {
			 orderdate=  DateUtil.parseServerDate(date);
		} catch (ParseException e) {
			Log.d("DateUtil", "Failed to parse  date " + date);
		}
		return orderdate;
	}
	
	public static String getDayString(String date){
		String day=null;
		Context context = CustomApplication.getAppContext();
		Date dayDate;
		try {
			// Expects "dd.MM.yyyy"; getDay gives 0 for Sunday through 6 for Saturday in the
			// default time zone, each mapped to a localized string resource. On a parse failure
			// the result stays null.
			dayDate = simpleDF.parse(date);
			int getDayInt=dayDate.getDay();
			switch (getDayInt){
				case 0:
					day=context.getString(OSUtil.getStringResourceIdentifier("sunday"));
					break;
				case 1:
					day=context.getString(OSUtil.getStringResourceIdentifier("monday"));
					break;
				case 2:
					day=context.getString(OSUtil.getStringResourceIdentifier("tuesday"));
					break;
				case 3:
					day=context.getString(OSUtil.getStringResourceIdentifier("wednesday"));
					break;
				case 4:
					day=context.getString(OSUtil.getStringResourceIdentifier("thursday"));
					break;
				case 5:
					day=context.getString(OSUtil.getStringResourceIdentifier("friday"));
					break;
				case 6:
					day=context.getString(OSUtil.getStringResourceIdentifier("saturday"));
					break;
			 }	
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return day;
	}
	/**
	 * Formats epoch milliseconds with the program pattern, e.g. "2012/06/11 13:36:57" followed by
	 * the default zone name.
	 */
	public static String getFBExpirationDate(long milis){
		String returnString = programDF.format(new Date(milis));
		Log.d(DateUtil.class.getSimpleName(), "FBExpirationDate:: "+returnString);
		
		return returnString;
	}

	/**
	 * Milliseconds from now until the program starts, negative once it has started. If parsing
	 * fails both values stay 0 and the result is 0.
	 */
	public static long getTimeToNextProgram(APProgram program) {
		long programStartTime = 0;
		long nowTime = 0;
		try {
			Date startDate = parseServerDate(program.getStarts_at());
			
			programStartTime = startDate.getTime();
			
			Date now = new Date();
			nowTime = now.getTime();
		} catch (ParseException e) {
			Log.d("DateUtil", "Failed to Parse Programs Start Date " + program.getStarts_at());
		}
		return programStartTime-nowTime;
	}
	
	/**
	 * Same as getTimeToNextProgram but measured to the end date; also 0 on a parse failure.
	 */
	public static long getTimeToNextProgramEnd(APProgram program) {
		long programEndTime = 0;
		long nowTime = 0;
		try {
			Date endDate = parseServerDate(program.getEnds_at());
			
			programEndTime = endDate.getTime();
			
			Date now = new Date();
			nowTime = now.getTime();
		} catch (ParseException e) {
			Log.d("DateUtil", "Failed to Parse Programs End Date " + program.getEnds_at());
		}
		
		return programEndTime-nowTime;
	}
	
	/**
	 * Compares year, month and day of month in the default time zone, ignoring the time of day.
	 */
	public static boolean isDateToday(Date input){
		Date nowDate = new Date();
		if ( nowDate.getYear()  == input.getYear() && 
			 nowDate.getMonth() == input.getMonth() &&
			 nowDate.getDate()  == input.getDate() ){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Like isProgramCurrentlyRunning but for a given instant; bounds are exclusive and parse
	 * failures give false.
	 */
	public static boolean isProgramsOnRequestedTime(APProgram program, Date requestedTime) {
		boolean result = false;
		
		try {
			Date start_at = parseServerDate(program.getStarts_at());
			Date endDate = parseServerDate(program.getEnds_at());
			if(requestedTime.after(start_at) && requestedTime.before(endDate)) {
				result = true;
			}
		} catch (ParseException e) {
		}
		return result;
	}
	
    public static Date ISO8601parse(String input) throws ParseException {
        SimpleDateFormat df;
        // A dot marks fractional seconds, which need the millisecond pattern.
        if (input.contains(".")) {
	        df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
        } else {
        	df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
        }
        
        // Turn a trailing "Z" or six-character offset (e.g. "+03:00") into a GMT zone the formatter accepts
        if (input.endsWith("Z")) {
            input = input.substring(0, input.length() - 1) + "GMT-00:00";
        } else {
            // Any input not ending in "Z" must end in a six-character offset, e.g.
            // "2012-06-11T13:36:57+03:00" becomes "2012-06-11T13:36:57GMT+03:00".
            int inset = 6;
            String s0 = input.substring(0, input.length() - inset);
            String s1 = input.substring(input.length() - inset, input.length());

            input = s0 + "GMT" + s1;
        }

        return df.parse(input);

    }

    /**
     * Formats in UTC and rewrites the zone text into an ISO 8601 offset.
     */
    public static String ISO8601toString(Date date) {
    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
        TimeZone tz = TimeZone.getTimeZone("UTC");
        df.setTimeZone(tz);
        String output = df.format(date);
        int inset = 9;
        int inset1 = 6;
        String result = output;
        // For a zone printed as "GMT+00:00", dropping the last nine characters removes the whole
        // zone, and the last six ("+00:00") are put back without "GMT".
        if (output.contains("GMT")) {
            String s0 = output.substring(0, output.length() - inset);
            String s1 = output.substring(output.length() - inset1, output.length());
            result = s0 + s1;
        }
        // A zone printed as "UTC" becomes "+00:00" instead.
        result = result.replaceAll("UTC", "+00:00");

        return result;
    }
    
    /**
     * If the program pattern fails, the ISO 8601 fallback's ParseException, or a substring
     * exception for too-short input, reaches the caller.
     */
    public static Date parseServerDate(String dateString) throws ParseException {
    	Date date = null;
    	
    	// try 1: 2012/06/11 13:36:57 UTC
    	try {
    		date = programDF.parse(dateString);
		} catch (ParseException e) {
			// try 2: ISO 8601
			date = ISO8601parse(dateString);
		}
    	
    	return date;
    }
    
	
	/**
	 * Epoch milliseconds of a server date, or -1 for an empty or unparseable string.
	 */
	public static long getServerDateAsLong(String serverDateString) {
		long result = -1;
		if (!StringUtil.isEmpty(serverDateString)) {
			try {
				Date parsedServerDate = DateUtil.parseServerDate(serverDateString);
				result = parsedServerDate.getTime();
			} catch (ParseException e) {
			}
		}
		return result;
	}
	
	/**
	 * Uses the same parsing and gives the same -1 result as getServerDateAsLong.
	 */
	public static long getChallengeDateAsLong(String serverDateString) {
		long result = -1;
		if (!StringUtil.isEmpty(serverDateString)) {
			try {
				Date parsedServerDate = parseServerDate(serverDateString);
				result = parsedServerDate.getTime();
			} catch (ParseException e) {
				int i=1;
				i++;
			}
		}
		
		return result;
	}
	
	public static long getTimezoneOffsetInMilis() {
		
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
		Date currentLocalTimeDate = calendar.getTime();
		// The "Z" pattern prints the default zone's current offset as a signed four-digit number
		// such as "+0530" or "-0330".
		DateFormat date = new SimpleDateFormat("Z");
		String localTimeZone = date.format(currentLocalTimeDate);
		// Integer division splits hours from minutes: "+0530" gives 5 h and 30 min, i.e.
		// 19,800,000 ms; "-0330" gives -3 and -30, i.e. -12,600,000 ms, so both parts keep the
		// offset's sign.
		int timezoneOffsetInHours = Integer.valueOf(localTimeZone.replace("+", ""))  / 100;
		int timezoneOffsetInMins = Integer.valueOf(localTimeZone.replace("+", ""))  % 100;
		
		return (timezoneOffsetInHours * 60 * 60 + timezoneOffsetInMins * 60) * 1000;
	}
}
