/*
 * Holds a single integer handle that names one integer value by numeric id.
 */
package com.admarvel.android.admarveladcolonyadapter;

public final class IntegerIds {
    public static int google_play_services_version = 2131296256;
}
