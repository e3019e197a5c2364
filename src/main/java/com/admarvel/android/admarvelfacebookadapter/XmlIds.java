/*
 * Exposes one mutable static int field, initialised to 2130903040.
 */
package com.admarvel.android.admarvelfacebookadapter;

public final class XmlIds {
public static int gtm_analytics = 2130903040;
}
