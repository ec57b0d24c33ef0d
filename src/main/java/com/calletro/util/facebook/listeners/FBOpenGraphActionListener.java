/*
 * Callback contract for an Open Graph action, with three outcomes: success, error, or the user
 * disapproving.
 */
package com.calletro.util.facebook.listeners;

public interface FBOpenGraphActionListener {
    public void onSuccess();
    public void onError();
    public void onUserDisapproved();
}
