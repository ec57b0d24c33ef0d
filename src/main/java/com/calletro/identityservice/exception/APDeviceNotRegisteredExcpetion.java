/*
 * Empty checked exception type with no message, cause or extra data.
 */
package com.calletro.identityservice.exception;

public class APDeviceNotRegisteredExcpetion extends Exception {

}
