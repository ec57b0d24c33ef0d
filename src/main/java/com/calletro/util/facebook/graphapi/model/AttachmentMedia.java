/*
 * Wraps an attachment's image in a single public field, with no accessors or checks.
 */
package com.calletro.util.facebook.graphapi.model;

public class AttachmentMedia{

	public AttachmentImag image;
}
