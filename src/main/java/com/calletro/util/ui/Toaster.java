/*
 * Shows Android toasts, either from a custom view with a long duration or from a text message with
 * a long or short duration.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class Toaster {

	/**
	 * Unlike makeText, a Toast built with new needs its view set before show.
	 */
	public static void toast(Context mContext, View view) {
		Toast toast = new Toast(mContext);		
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);			
		
		toast.show();
	}

	public static void toast(Context mContext, String message){
		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}
	
	public static void shortToast(Context mContext, String message){		
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		
	}
	
	/**
	 * Behaves the same as shortToast.
	 */
	public static void makeLightToast(Context context, String message){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Delegates to the text toast with a long duration.
	 */
	public static void makeToast(Context context, String message){
		toast(context, message);
	}

}
