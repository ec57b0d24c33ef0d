package com.calletro.identityservice.push;

public class GCMRegisterationResponse {
 
	/**
	 * Has no fields or behaviour beyond this empty constructor.
	 */
	public GCMRegisterationResponse() {
		
	}
}
