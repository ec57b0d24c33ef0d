/*
 * Holds the display settings for a web link: its URL, an integer orientation code, zoom, exposure
 * time, close button, fullscreen and take-over flags. getOrientation maps the code to
 * OrientedWebView.Orientation, while isPortrait, isLandscape and isBoth test the raw code.
 */
package com.calletro.model;

import com.calletro.activities.OrientedWebView;

public class APLink extends APModel 
{
	protected String 	url;
	protected int 		orientation;
	protected boolean 	enable_zoom;
	protected int 		exposure_time;
	protected boolean 	close_button;
	protected boolean 	fullscreen;

	protected String 	take_over_duration;
	protected boolean 	is_take_over;
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Codes 0 and 1 map to PORTRAIT and LANDSCAPE; any other value, such as 2 or -1, falls through
	 * to BOTH.
	 */
	public OrientedWebView.Orientation getOrientation() {
		OrientedWebView.Orientation result;
		
		if (orientation == 0){
			result = OrientedWebView.Orientation.PORTRAIT;
		}
		else if (orientation == 1){
			result = OrientedWebView.Orientation.LANDSCAPE;
		}
		else{
			result = OrientedWebView.Orientation.BOTH;
		}
		
		return result;
	}	
	
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	
	public boolean isPortrait(){
		boolean result = false;
		if (orientation == 0){
			result = true;
		}
		return result;
	}

	public boolean isLandscape(){
		boolean result = false;
		if (orientation == 1){
			result = true;
		}
		return result;
	}
	/**
	 * Unlike getOrientation, only the exact code 2 counts here, so a code of 5 gives BOTH from
	 * getOrientation but false from isBoth.
	 */
	public boolean isBoth(){
		boolean result = false;
		if (orientation == 2){
			result = true;
		}
		return result;
	}
	
	public boolean isZoomEnabled(){
		return enable_zoom;
	}
	
	public void setZoom(boolean enable_zoom){
		this.enable_zoom = enable_zoom;
	}

	public boolean isClose_button() {
		return close_button;
	}
	public void setClose_button(boolean close_button) {
		this.close_button = close_button;
	}
	public boolean isFull_screen() {
		return fullscreen;
	}
	public void setFull_screen(boolean full_screen) {
		this.fullscreen = full_screen;
	}

	public boolean isTakeOver() {
		return is_take_over;
	}
	public void setIsTakeOver(boolean takeOver) {
		this.is_take_over = takeOver;
	}

	/**
	 * Returns the take-over duration string, not the integer exposure time.
	 */
	public String getDuration() {
		return take_over_duration;
	}
	public void setDuration(String duration) {
		this.take_over_duration = duration;
	}

	public int getExposure_time() {
		return exposure_time;
	}
	public void setExposure_time(int exposureTime) {
		this.exposure_time = exposureTime;
	}

	
	
}
