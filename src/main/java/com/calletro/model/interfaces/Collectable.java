/*
 * Requires implementers to expose readable and writable promotion and sub-promotion names as
 * strings.
 */
package com.calletro.model.interfaces;

public interface Collectable {

    public String getPromotionName();

    public void setPromotionName(String promotionName);

    public String getSubPromotionName();

    public void setSubPromotionName(String subPromotionName);

}
