/*
 * Holds one voucher template's attributes for an APModel subclass. Most are strings, plus a
 * subscription flag and a free-form parameter string. Values that read like yes/no flags (is_ars,
 * permanent, trial, free) are stored and returned as strings. Each of permanent, trial and free
 * has both a get and an is accessor that return the same field. Nothing is validated or converted:
 * setters store what they are given and getters hand it back unchanged.
 */
package com.calletro.model;

public class APVoucherTemplate extends APModel{

    protected String c2c_identifier;
    protected String is_ars;
    protected String permanent;
    protected String time_balance;
    protected String market_product_identifier;
    protected String product_identifier;
    protected String trial;
    protected String type;
    protected String free;
    /**
     * Primitive flag defaulting to false; setSubscriptionVoucher is the only way to change it.
     */
    protected boolean isSubscriptionVoucher = false;
    /**
     * Stays null until setVoucherParams is called.
     */
    protected String voucherParams = null;

    public String getC2c_identifier() {
        return c2c_identifier;
    }

    public void setC2c_identifier(String c2c_identifier) {
        this.c2c_identifier = c2c_identifier;
    }

    public String getMarket_product_identifier() {
        return market_product_identifier;
    }

    public void setMarket_product_identifier(String market_product_identifier) {
        this.market_product_identifier = market_product_identifier;
    }

    public String getPermanent() {
        return permanent;
    }


	public String getTrial() {
		return trial;
	}



	public String getFree() {
		return free;
	}


    public String getIs_ars() {
        return is_ars;
    }

    public void setIs_ars(String is_ars) {
        this.is_ars = is_ars;
    }

    /**
     * Returns the same String as getPermanent, not a boolean, despite the is prefix.
     */
    public String isPermanent() {
        return permanent;
    }

    public void setPermanent(String permanent) {
        this.permanent = permanent;
    }

    public String getTime_balance() {
        return time_balance;
    }

    public void setTime_balance(String time_balance) {
        this.time_balance = time_balance;
    }

    public String getProduct_identifier() {
        return product_identifier;
    }

    public void setProduct_identifier(String product_identifier) {
        this.product_identifier = product_identifier;
    }

    public String isTrial() {
        return trial;
    }

    public void setTrial(String trial) {
        this.trial = trial;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String isFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    /**
     * The field and this getter share the name isSubscriptionVoucher, while the setter drops the
     * is prefix.
     */
    public boolean isSubscriptionVoucher() {
        return isSubscriptionVoucher;
    }

    public void setSubscriptionVoucher(boolean subscriptionVoucher) {
        isSubscriptionVoucher = subscriptionVoucher;
    }

    public String getVoucherParams() {
        return voucherParams;
    }

    public void setVoucherParams(String voucherParams) {
        this.voucherParams = voucherParams;
    }

    @Override
    public String toString() {
        // Leaves out isSubscriptionVoucher and voucherParams, so two templates that differ only in
        // those print identically.
        return "APVoucherTemplate [c2c_identifier=" + c2c_identifier
                + ", is_ars=" + is_ars + ", permanent=" + permanent
                + ", time_balance=" + time_balance
                + ", market_product_identifier=" + market_product_identifier
                + ", product_identifier=" + product_identifier + ", trial="
                + trial + ", type=" + type + ", free=" + free + "]";
    }

}
