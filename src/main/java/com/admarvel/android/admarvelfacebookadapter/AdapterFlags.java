/*
 * Holds a single compile-time switch that is fixed at false.
 */
package com.admarvel.android.admarvelfacebookadapter;

public final class AdapterFlags 
{
	public static final boolean debugEnabled = false;
}
