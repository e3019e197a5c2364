/*
 * Holds the numeric id of the one XML entry named here.
 */
package com.admarvel.android.admarveladcolonyadapter;

public final class XmlIds {
    public static int gtm_analytics = 2130968576;
}
