/*
 * Holds integer handles for drawable images, one public static field per image name, so code can
 * refer to an image by numeric id. The fields are sorted by name, and their values also rise by
 * one from each field to the next, so order in the listing matches order in value. No method here
 * reads or writes them.
 */
package com.admarvel.android.admarveladcolonyadapter;

/**
 * Each field is static but not final, so it is not a compile-time constant. Callers read the
 * current value at run time instead of copying the number into their own code, and a changed value
 * here reaches them without recompiling them.
 */
public final class DrawableIds {
    /**
     * This is the first and lowest value. The next field, cast_ic_notification_1, is 2130837505,
     * one higher, and that step of one holds for every field below.
     */
    public static int cast_ic_notification_0 = 2130837504;
    public static int cast_ic_notification_1 = 2130837505;
    public static int cast_ic_notification_2 = 2130837506;
    public static int cast_ic_notification_connecting = 2130837507;
    public static int cast_ic_notification_on = 2130837508;
    public static int common_full_open_on_phone = 2130837509;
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
     * This value is 47 above the first, which matches its place as the 48th field in the run.
     */
    public static int ic_launcher = 2130837551;
    public static int ic_plusone_medium_off_client = 2130837552;
    public static int ic_plusone_small_off_client = 2130837553;
    public static int ic_plusone_standard_off_client = 2130837554;
    public static int ic_plusone_tall_off_client = 2130837555;
    public static int powered_by_google_dark = 2130837556;
    /**
     * This is the last and highest value, 53 above the first, so the 54 fields use 54 distinct
     * consecutive numbers with no gaps.
     */
    public static int powered_by_google_light = 2130837557;
}
