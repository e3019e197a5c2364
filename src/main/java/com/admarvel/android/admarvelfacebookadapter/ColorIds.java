/*
 * Maps 36 names to distinct int values through public static fields on a final class, with no
 * methods and no shared logic. The values run from 2131099648 through 2131099683 with none skipped
 * and none repeated. Declaration order follows the names rather than the numbers. Names fall into
 * families with dark and light forms, each carrying default, disabled, focused and pressed
 * variants.
 */
package com.admarvel.android.admarvelfacebookadapter;

/**
 * The fields are static but not final, so they are not compile-time constants. Each read loads the
 * current value at run time, any code can reassign one, and none can serve as a switch case label.
 */
public final class ColorIds {
public static int common_action_bar_splitter = 2131099656;
/**
 * The base text_dark entry takes 2131099678, well above its own variants at 2131099657 to
 * 2131099660, so family order does not imply numeric order.
 */
public static int common_google_signin_btn_text_dark = 2131099678;
public static int common_google_signin_btn_text_dark_default = 2131099657;
public static int common_google_signin_btn_text_dark_disabled = 2131099659;
public static int common_google_signin_btn_text_dark_focused = 2131099660;
public static int common_google_signin_btn_text_dark_pressed = 2131099658;
public static int common_google_signin_btn_text_light = 2131099679;
public static int common_google_signin_btn_text_light_default = 2131099661;
public static int common_google_signin_btn_text_light_disabled = 2131099663;
public static int common_google_signin_btn_text_light_focused = 2131099664;
public static int common_google_signin_btn_text_light_pressed = 2131099662;
public static int common_plus_signin_btn_text_dark = 2131099680;
public static int common_plus_signin_btn_text_dark_default = 2131099648;
public static int common_plus_signin_btn_text_dark_disabled = 2131099650;
public static int common_plus_signin_btn_text_dark_focused = 2131099651;
public static int common_plus_signin_btn_text_dark_pressed = 2131099649;
public static int common_plus_signin_btn_text_light = 2131099681;
public static int common_plus_signin_btn_text_light_default = 2131099652;
public static int common_plus_signin_btn_text_light_disabled = 2131099654;
public static int common_plus_signin_btn_text_light_focused = 2131099655;
public static int common_plus_signin_btn_text_light_pressed = 2131099653;
public static int wallet_bright_foreground_disabled_holo_light = 2131099670;
public static int wallet_bright_foreground_holo_dark = 2131099665;
public static int wallet_bright_foreground_holo_light = 2131099671;
public static int wallet_dim_foreground_disabled_holo_dark = 2131099667;
public static int wallet_dim_foreground_holo_dark = 2131099666;
public static int wallet_dim_foreground_inverse_disabled_holo_dark = 2131099669;
public static int wallet_dim_foreground_inverse_holo_dark = 2131099668;
public static int wallet_highlighted_text_holo_dark = 2131099675;
public static int wallet_highlighted_text_holo_light = 2131099674;
public static int wallet_hint_foreground_holo_dark = 2131099673;
public static int wallet_hint_foreground_holo_light = 2131099672;
public static int wallet_holo_blue_light = 2131099676;
public static int wallet_link_text_light = 2131099677;
public static int wallet_primary_text_holo_light = 2131099682;
public static int wallet_secondary_text_holo_dark = 2131099683;
}
