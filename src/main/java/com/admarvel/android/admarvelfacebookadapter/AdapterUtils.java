/*
 * Declares a final class with no fields or methods at all.
 */
package com.admarvel.android.admarvelfacebookadapter;

public final class AdapterUtils {
}
