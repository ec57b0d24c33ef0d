/*
 * Concrete subclass with no additions, so the base defaults can be instantiated.
 */
package com.calletro.player;

public class BasePlayerConfigurationImpl extends BasePlayerConfiguration {

}
