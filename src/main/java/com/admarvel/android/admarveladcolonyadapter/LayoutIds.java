/*
 * Holds the single numeric id for the layout named main.
 */
package com.admarvel.android.admarveladcolonyadapter;

public final class LayoutIds {
    public static int main = 2130903040;
}
