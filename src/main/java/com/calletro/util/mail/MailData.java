/*
 * Plain holder for one mail: recipients, subject, body, and whether the body is HTML; its fields
 * are public and can be changed.
 */
package com.calletro.util.mail;

public class MailData {
	public String[] recipients = null;
	public String subject = null;
	public String body = null;
	public boolean isHTML = false; 
	
	public MailData(String[] aRecipients, String aSubject, String aBody, boolean aIsHTML) {
		this.recipients = aRecipients;
		this.subject = aSubject;
		this.body = aBody;
		this.isHTML = aIsHTML;
	}
}
