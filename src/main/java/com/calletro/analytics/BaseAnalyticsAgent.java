/*
 * Abstract base that stores the concrete subclass's fully qualified class name in clazz.
 */
package com.calletro.analytics;

public abstract class BaseAnalyticsAgent {

	protected String clazz;
	
	public BaseAnalyticsAgent(){
		clazz = this.getClass().getName();
	}
	
}
