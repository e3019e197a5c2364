/*
 * Maps five names to the consecutive int values 2130968576 through 2130968580, held in non-final
 * static fields.
 */
package com.admarvel.android.admarvelfacebookadapter;

public final class StyleIds {
public static int Theme_IAPTheme = 2130968576;
public static int WalletFragmentDefaultButtonTextAppearance = 2130968579;
public static int WalletFragmentDefaultDetailsHeaderTextAppearance = 2130968578;
public static int WalletFragmentDefaultDetailsTextAppearance = 2130968577;
public static int WalletFragmentDefaultStyle = 2130968580;
}
