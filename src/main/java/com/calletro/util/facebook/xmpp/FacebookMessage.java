/*
 * Wraps one Smack Message with a read flag and a received-time string. The getters read straight
 * through to the wrapped message, so a null message makes them throw.
 */
package com.calletro.util.facebook.xmpp;

import org.jivesoftware.smack.packet.Message;

public class FacebookMessage {
	
	boolean isRead;
	String timeReceived;
	Message message;
	
	@Override
	public String toString() {
		// Joins each getter's result, so a null subject or body appears as the text "null".
		return "Type: " + this.getType() + " ; " + "Subject: " + this.getSubject() + " ; " + "From: " + this.getFrom() + " ; " + "Body: " + this.getBody();
	}
	
	public FacebookMessage(Message message){
		this.message = message;
	}
	
	public Message.Type getType() {
		return message.getType();
	}
	
	public String getSubject() {
		return message.getSubject();
	}
	
	public String getBody() {
		return message.getBody();
	}
	
	public String getFrom() {
		return message.getFrom();
	}
	
	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public void setTimeReceived(String timeReceived) {
		this.timeReceived = timeReceived;
	}
	
}
