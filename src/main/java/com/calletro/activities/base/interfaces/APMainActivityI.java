/*
 * Declares no members, so implementing it only gives a class this type.
 */
package com.calletro.activities.base.interfaces;

public interface APMainActivityI {

}
