/*
 * Holds one voucher's flags and descriptors as plain fields: is_ars, its domain id and domain
 * type, its voucher type and its expiry time, with a getter and setter for each.
 */
package com.calletro.model;

public class APVoucher extends APModel
{
	protected boolean is_ars;
	protected String voucher_domain_id;
	protected String voucher_domain_type;
	protected String voucher_type;
	/**
	 * The expiry is kept as text. Nothing here parses or compares it, so callers decide its
	 * format.
	 */
	protected String expires_at;
	
	public boolean isIs_ars() {
		return is_ars;
	}

	public void setIs_ars(boolean is_ars) {
		this.is_ars = is_ars;
	}

	public String getVoucher_domain_id() {
		return voucher_domain_id;
	}

	public void setVoucher_domain_id(String voucher_domain_id) {
		this.voucher_domain_id = voucher_domain_id;
	}

	public String getVoucher_domain_type() {
		return voucher_domain_type;
	}

	public void setVoucher_domain_type(String voucher_domain_type) {
		this.voucher_domain_type = voucher_domain_type;
	}

	public String getVoucher_type() {
		return voucher_type;
	}

	public void setVoucher_type(String voucher_type) {
		this.voucher_type = voucher_type;
	}

	public String getExpires_at() {
		return expires_at;
	}

	public void setExpires_at(String expires_at) {
		this.expires_at = expires_at;
	}
}
