/*
 * Holds the fields of a user-generated content submission: title, email, subject, HTML body, a map
 * of form values and a media source kind. The source kind is stored as a lowercase string but read
 * and written through the UgcSource enum, and both accessors turn anything they don't recognise
 * into Both.
 */
package com.calletro.util.model;

import java.util.HashMap;

public class APUgcData {

	protected String title;
	protected String email;
	protected String subject;
	protected String ugc_source;
	protected HashMap<String, String> form_data;
	protected String ugc_html;

    private static final String noneStr = "none";
    private static final String photoStr = "photo";
    private static final String videoStr = "video";
    private static final String bothStr = "both";

	public enum UgcSource
	{
		None, Photo, Video, Both
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Compares the stored string, ignoring case, against each enum name. A stored "photo" yields
	 * Photo, while null or an unknown value such as "audio" falls through to Both.
	 */
	public UgcSource getUgc_source() {
        UgcSource result = UgcSource.Both;
		if (UgcSource.None.toString().equalsIgnoreCase(ugc_source))
			result = UgcSource.None;
		else if (UgcSource.Photo.toString().equalsIgnoreCase(ugc_source)) 
			result = UgcSource.Photo;
		else if (UgcSource.Video.toString().equalsIgnoreCase(ugc_source))
			result = UgcSource.Video;

		return result;
	}

	/**
	 * Maps the enum back to one of the lowercase constants, starting from "both" so that Both is
	 * stored without its own branch. A null argument throws when toString is called on it.
	 */
	public void setUgc_source(UgcSource ugcSrc) {
        ugc_source = bothStr;

		if (UgcSource.None.toString().equalsIgnoreCase(ugcSrc.toString()))
            ugc_source = noneStr;
		else if (UgcSource.Photo.toString().equalsIgnoreCase(ugcSrc.toString())) 
			ugc_source = photoStr;
		else if (UgcSource.Video.toString().equalsIgnoreCase(ugcSrc.toString()))
            ugc_source = videoStr;
	}

	public HashMap<String, String> getForm_data() {
		return form_data;
	}

	public void setForm_data(HashMap<String, String> form_data) {
		this.form_data = form_data;
	}

	public String getUgc_html() {
		return ugc_html;
	}

	public void setUgc_html(String ugc_html) {
		this.ugc_html = ugc_html;
	}

}
