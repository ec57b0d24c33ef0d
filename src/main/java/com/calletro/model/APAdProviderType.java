/*
 * Lists the seven provider kinds that an APAdProvider's type field can hold.
 */
package com.calletro.model;

public enum APAdProviderType {
    Google,
    Freewheel,
    Calletro,
    JustAd,
    Checkm8,
    Zedo,
    Custom
}
