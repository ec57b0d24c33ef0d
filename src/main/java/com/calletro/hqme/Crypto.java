package com.calletro.hqme;

import android.content.Context;

import com.calletro.identityservice.AISUtil;
import com.calletro.util.OSUtil;

/**
 * Encapsulates the Key and IV used when encrypting the data.
 *
 */
public class Crypto {
	private String key;
	
	/** first 16 characters of the hex MD5 of bundle id and UUID seed */
	private String iv;
	
	public Crypto(Context c) {
		key = AISUtil.getUUIDSeed(c);
		
		iv = CryptoUtil.md5(OSUtil.getBundleId(c) + AISUtil.getUUIDSeed(c));
		iv = iv.substring(0, iv.length() - 16);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getIv() {
		return iv;
	}

	public void setIv(String iv) {
		this.iv = iv;
	}
	
	public boolean hasKeyOrIv() {
		boolean hasCryptoInfo = false;
		if(key != null && iv != null) {
			hasCryptoInfo = true;
		}
		return hasCryptoInfo;
	}
}
