// Stand-in for the AdMarvel SDK (not served by any registry here): logging switch and the reasons
// that a request fails.
package com.admarvel.android.ads;

public final class AdMarvelUtils {
    public enum ErrorReason {
        NO_AD_FOUND,
        NETWORK_CONNECTIVITY_ISSUE
    }

    public static void enableLogging(boolean enable) {
    }
}
