/*
 * Maps 44 names to int values through public static, non-final fields of a final class that has no
 * methods. The values cover 2131034112 through 2131034155 with each used exactly once. The fields
 * are listed alphabetically, so position in the list says nothing about a value. Most names belong
 * to a common_google_play_services group, with title, text and button forms for each situation.
 */
package com.admarvel.android.admarvelfacebookadapter;

/**
 * Since nothing is final, each read fetches the value at run time and any code may overwrite it.
 * An overwrite could leave two fields sharing a value, breaking the one-to-one mapping.
 */
public final class StringIds {
public static int accept = 2131034114;
public static int auth_google_play_services_client_facebook_display_name = 2131034119;
public static int auth_google_play_services_client_google_display_name = 2131034118;
public static int cast_notification_connected_message = 2131034123;
public static int cast_notification_connecting_message = 2131034122;
public static int cast_notification_disconnect = 2131034124;
public static int common_android_wear_notification_needs_update_text = 2131034127;
public static int common_android_wear_update_text = 2131034140;
public static int common_android_wear_update_title = 2131034138;
/**
 * Though declared early, the api_unavailable text takes 2131034152, near the top of the range.
 */
public static int common_google_play_services_api_unavailable_text = 2131034152;
public static int common_google_play_services_enable_button = 2131034136;
public static int common_google_play_services_enable_text = 2131034135;
public static int common_google_play_services_enable_title = 2131034134;
public static int common_google_play_services_error_notification_requested_by_msg = 2131034129;
public static int common_google_play_services_install_button = 2131034133;
public static int common_google_play_services_install_text_phone = 2131034131;
public static int common_google_play_services_install_text_tablet = 2131034132;
public static int common_google_play_services_install_title = 2131034130;
public static int common_google_play_services_invalid_account_text = 2131034146;
public static int common_google_play_services_invalid_account_title = 2131034145;
public static int common_google_play_services_needs_enabling_title = 2131034128;
public static int common_google_play_services_network_error_text = 2131034144;
public static int common_google_play_services_network_error_title = 2131034143;
public static int common_google_play_services_notification_needs_update_title = 2131034126;
public static int common_google_play_services_notification_ticker = 2131034125;
public static int common_google_play_services_sign_in_failed_text = 2131034154;
public static int common_google_play_services_sign_in_failed_title = 2131034153;
public static int common_google_play_services_unknown_issue = 2131034147;
public static int common_google_play_services_unsupported_text = 2131034149;
public static int common_google_play_services_unsupported_title = 2131034148;
public static int common_google_play_services_update_button = 2131034150;
public static int common_google_play_services_update_text = 2131034139;
public static int common_google_play_services_update_title = 2131034137;
public static int common_google_play_services_updating_text = 2131034142;
public static int common_google_play_services_updating_title = 2131034141;
public static int common_open_on_phone = 2131034151;
public static int common_signin_button_text = 2131034120;
public static int common_signin_button_text_long = 2131034121;
public static int create_calendar_message = 2131034117;
public static int create_calendar_title = 2131034116;
public static int decline = 2131034115;
/**
 * The two store_picture entries hold the lowest values, 2131034112 and 2131034113, while the
 * accept and decline entries come right after at 2131034114 and 2131034115.
 */
public static int store_picture_message = 2131034113;
public static int store_picture_title = 2131034112;
/**
 * The last field also carries the highest value, 2131034155.
 */
public static int wallet_buy_button_place_holder = 2131034155;
}
