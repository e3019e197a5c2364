/*
 * Exposes a single mutable static int field, initialised to 2131230720.
 */
package com.admarvel.android.admarvelfacebookadapter;

public final class IntegerIds {
public static int google_play_services_version = 2131230720;
}
