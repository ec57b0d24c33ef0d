package com.calletro.util.facebook.graphapi.model;

/**
 * 
 * 
 * This Class represents a FB user object
 * 
 * 
 */
public class FBFriend extends FBProfilePic {

}
