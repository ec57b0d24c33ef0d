package com.calletro.util.facebook.graphapi.model;

/**
 * A comment: the same shape as a post (id, message, created_time, from, like_count, user_likes).
 */
public class FBComment extends FBPost {

}
