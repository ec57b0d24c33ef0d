/*
 * Empty checked exception; APUUIDCreateRequest reports it when no UUID seed exists.
 */
package com.calletro.identityservice.exception;

public class APDeviceIdException extends Exception {

}
