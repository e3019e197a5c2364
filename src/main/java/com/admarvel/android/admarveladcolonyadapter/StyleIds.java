/*
 * Maps five style names to numeric ids 2131034112 through 2131034116. Each value appears once, but
 * the fields are listed by name, not value.
 */
package com.admarvel.android.admarveladcolonyadapter;

public final class StyleIds {
    public static int Theme_IAPTheme = 2131034112;
    public static int WalletFragmentDefaultButtonTextAppearance = 2131034115;
    public static int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131034114;
    public static int WalletFragmentDefaultDetailsTextAppearance = 2131034113;
    public static int WalletFragmentDefaultStyle = 2131034116;
}
