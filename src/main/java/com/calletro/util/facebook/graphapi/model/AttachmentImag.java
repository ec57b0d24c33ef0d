/*
 * Holds an image source string, reached from AttachmentMedia through its public image field.
 */
package com.calletro.util.facebook.graphapi.model;

public class AttachmentImag{

	public String src;
}
