package com.calletro.controller;

import android.view.View;

/**
 *
 * Base click listener for billing - extend this listener 
 * if you want to get an indication of onClick event on any item that is 
 * related to a product.
 * 
 */
public class APBillingOnClickListener implements View.OnClickListener {

	protected String _productId = null;
	protected String _payload = null;
	
	/**
	 * @param productId - product id
	 * @param payload - payload
	 */
	public APBillingOnClickListener(String productId, String payload)
	{
		_productId = productId;
		_payload = payload;
	}
	
	/**
	 * Does nothing by default. Subclasses override it and use _productId and _payload to act on
	 * the click.
	 */
	@Override
	public void onClick(View view) 
	{
		
	}
}
