/*
 * Stores a version string that only this package can read.
 */
package com.admarvel.android.admarveladcolonyadapter;

class SdkVersion {
    static String version = "2.6.2";
}
