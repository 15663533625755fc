// Stand-in for the Kernal ID-card OCR SDK (not served by any registry): the licence check refuses.
package com.kernal.passport.sdk.utils;

/**
 * Stand-in for the Kernal ID-card OCR SDK's licence holder: the developer code the scanner is
 * started with. No licence key exists for this build and none is made, so it is empty and the
 * stand-in scanner refuses it.
 */
public final class Devcode {

    public static final String devcode = "";

    private Devcode() {
    }
}
