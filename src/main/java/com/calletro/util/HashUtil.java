package com.calletro.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class HashUtil
{
	private static final String baseDigits = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	/**
	 * This module receives a number in the original 10 based format. it converts it to a number in the desired base 
	 *  (which can be between 2-62).
	 * 
	 * @param numberBase
	 *  the desired converted value base (base 2 to 62)
	 * @param decimalValue
	 *  the decimal number to convert
	 *  
	 * @return the string representing the decimal value but in a desired base 
	 */
	public static String fromDecimalToOtherBase(int numberBase, int decimalValue) 
	{
		int mod;
		// Zero needs an explicit "0" because the loop would not run.
		String tempVal = (decimalValue == 0) ? "0" : "";
		// Digits are found least significant first and prepended, so in base 16, 255 gives "FF".
		// numberBase must be 2 to 62, and decimalValue must be non-negative, or the index falls
		// outside baseDigits.
		while (decimalValue != 0)
		{
			mod = decimalValue % numberBase;
			tempVal = baseDigits.substring(mod, mod + 1) + tempVal ;
			decimalValue = (decimalValue / numberBase);
		}
		return tempVal;
	}
	
	/**
	 * This module receives the raw data as String and using the 
	 * Android BASE 64 encoder it encodes it to a string representation of BASE 64.
	 * The String is encoded as UTF-8 before being converted.
	 * 
	 * @param stringToconvert the raw data to encode
	 * 
	 * @return a base64 string representation of the raw data
	 */
	public static String fromStringToBase64(String stringToconvert) 
	{
		String stringInBase64 = "";
		
		try 
		{
			byte[] byteResult = stringToconvert.getBytes("UTF-8");
			stringInBase64 = Base64.encodeToString(byteResult, Base64.NO_WRAP);
		} 
		catch (UnsupportedEncodingException e1) 
		{
			e1.printStackTrace();
		}
	
		return stringInBase64;
	}
}
