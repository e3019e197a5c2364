/*
 * Maps 53 names to int values through public static fields of a final class, with no methods. Each
 * value is exactly one more than the value on the previous field, so the table runs from
 * 2130837504 for the first entry to 2130837556 for the last. It has no gaps or repeats, and
 * numeric order matches the alphabetical order of the names.
 */
package com.admarvel.android.admarvelfacebookadapter;

/**
 * The fields are not final, so reads happen at run time, any code may reassign an entry, and none
 * of them can be used as a switch case label. Reassigning one would break the one-step sequence
 * between neighbouring fields.
 */
public final class DrawableIds {
/**
 * Three numbered entries sit first, at 2130837504, 2130837505 and 2130837506, followed directly by
 * the connecting and on forms.
 */
public static int cast_ic_notification_0 = 2130837504;
public static int cast_ic_notification_1 = 2130837505;
public static int cast_ic_notification_2 = 2130837506;
public static int cast_ic_notification_connecting = 2130837507;
public static int cast_ic_notification_on = 2130837508;
public static int common_full_open_on_phone = 2130837509;
/**
 * Each sign-in family lists a base name followed by disabled, focused, normal and pressed
 * variants, giving five consecutive values per family. For example, the dark icon family spans
 * 2130837510 to 2130837514.
 */
public static int common_google_signin_btn_icon_dark = 2130837510;
public static int common_google_signin_btn_icon_dark_disabled = 2130837511;
public static int common_google_signin_btn_icon_dark_focused = 2130837512;
public static int common_google_signin_btn_icon_dark_normal = 2130837513;
public static int common_google_signin_btn_icon_dark_pressed = 2130837514;
public static int common_google_signin_btn_icon_light = 2130837515;
public static int common_google_signin_btn_icon_light_disabled = 2130837516;
public static int common_google_signin_btn_icon_light_focused = 2130837517;
public static int common_google_signin_btn_icon_light_normal = 2130837518;
public static int common_google_signin_btn_icon_light_pressed = 2130837519;
public static int common_google_signin_btn_text_dark = 2130837520;
public static int common_google_signin_btn_text_dark_disabled = 2130837521;
public static int common_google_signin_btn_text_dark_focused = 2130837522;
public static int common_google_signin_btn_text_dark_normal = 2130837523;
public static int common_google_signin_btn_text_dark_pressed = 2130837524;
public static int common_google_signin_btn_text_light = 2130837525;
public static int common_google_signin_btn_text_light_disabled = 2130837526;
public static int common_google_signin_btn_text_light_focused = 2130837527;
public static int common_google_signin_btn_text_light_normal = 2130837528;
public static int common_google_signin_btn_text_light_pressed = 2130837529;
public static int common_ic_googleplayservices = 2130837530;
public static int common_plus_signin_btn_icon_dark = 2130837531;
public static int common_plus_signin_btn_icon_dark_disabled = 2130837532;
public static int common_plus_signin_btn_icon_dark_focused = 2130837533;
public static int common_plus_signin_btn_icon_dark_normal = 2130837534;
public static int common_plus_signin_btn_icon_dark_pressed = 2130837535;
public static int common_plus_signin_btn_icon_light = 2130837536;
public static int common_plus_signin_btn_icon_light_disabled = 2130837537;
public static int common_plus_signin_btn_icon_light_focused = 2130837538;
public static int common_plus_signin_btn_icon_light_normal = 2130837539;
public static int common_plus_signin_btn_icon_light_pressed = 2130837540;
public static int common_plus_signin_btn_text_dark = 2130837541;
public static int common_plus_signin_btn_text_dark_disabled = 2130837542;
public static int common_plus_signin_btn_text_dark_focused = 2130837543;
public static int common_plus_signin_btn_text_dark_normal = 2130837544;
public static int common_plus_signin_btn_text_dark_pressed = 2130837545;
public static int common_plus_signin_btn_text_light = 2130837546;
public static int common_plus_signin_btn_text_light_disabled = 2130837547;
public static int common_plus_signin_btn_text_light_focused = 2130837548;
public static int common_plus_signin_btn_text_light_normal = 2130837549;
public static int common_plus_signin_btn_text_light_pressed = 2130837550;
/**
 * The four plusone entries take 2130837551 to 2130837554, and the two last entries close the table
 * at 2130837555 and 2130837556.
 */
public static int ic_plusone_medium_off_client = 2130837551;
public static int ic_plusone_small_off_client = 2130837552;
public static int ic_plusone_standard_off_client = 2130837553;
public static int ic_plusone_tall_off_client = 2130837554;
public static int powered_by_google_dark = 2130837555;
public static int powered_by_google_light = 2130837556;
}
