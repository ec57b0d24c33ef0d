/*
 * Wraps android Log.v so every trace line is tagged with the class name and prefixed by its kind.
 * For example, debug("start") on a logger built with "Foo" logs tag Foo with text "Debug >
 * Foo#start".
 */
package com.calletro.billing.utils;

import android.util.Log;

public class APBillingLogger {
    private String _className = null;

    public APBillingLogger(String className) {
        _className = className;
    }

    private void log(String traceName, String msg) {
        Log.v(_className, traceName + _className + "#" + msg);
    }

    /**
     * e must be non-null, since its message is read.
     */
    private void log(String traceName, String msg, Exception e) {
        Log.v(_className, traceName + _className + "#" + msg + " :: " + e.getMessage());
    }


    public void entering(String strMessage) {
        log("Enter > ", strMessage);
    }

    public void exiting(String strMessage) {
        log("Exit > ", strMessage);
    }

    public void debug(String strMessage) {
        log("Debug > ", strMessage);
    }

    public void error(String strMessage, Exception e) {
        log("Error > ", strMessage, e);
    }

}
