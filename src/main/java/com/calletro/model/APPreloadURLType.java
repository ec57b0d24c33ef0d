/*
 * Kinds of content a preload URL can refer to, with None.
 */
package com.calletro.model;

public enum APPreloadURLType {
		Web,
		Image,
		Video,
		None
	};
