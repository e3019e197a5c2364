package com.admarvel.android.admarvelfacebookadapter;

/**
 * Adapter SDK Version.
 */
class SdkVersion {

    /**
     * Version
     */
    /* package */static String version = "2.6.2";
}
