package com.calletro.util.facebook.graphapi.model;

/**
 * This enum defines media types.
 * 
 */
public enum FBMediaType {
  /**
   * Constants are lowercase; renaming them changes their name() strings.
   */
  video, photo, link
}
