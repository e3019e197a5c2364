/*
 * Reads carrier and device identifiers once, when constructed, and pushes each into OGN's static
 * setters; the instance fields only hold the same values.
 */
package com.opera.ognsdk.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.opera.ognsdk.OGN;

/**
 *
 * Device info class
 *
 */
public final  class DeviceInfo {

    private String mnc;
    private String mcc;
    private String phoneNumber;

    public DeviceInfo() {
        Log.i("DeviceInfo", "DeviceInfo()");
        collectDeviceInfo();
    }

    private void collectDeviceInfo() {
        TelephonyManager teleManager = (TelephonyManager) OGN.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String netOperator = teleManager.getNetworkOperator();
        // The ANDROID_ID setting is stored as the ad id before the operator check, so it is set
        // whether or not an operator is known.
        String id = Settings.Secure.getString(OGN.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        OGN.setAdId(id);
        // getNetworkOperator gives MCC then MNC, so "12345" splits into mcc "123" and mnc "45"; an
        // empty operator stores empty strings for all three values.
        if (!netOperator.isEmpty()) {
            mcc = netOperator.substring(0, 3);
            OGN.setMcc(mcc);
            mnc = netOperator.substring(3);
            OGN.setMnc(mnc);
            phoneNumber = teleManager.getLine1Number();
            OGN.setMsisdn(phoneNumber);
        } else {
            mcc = "";
            OGN.setMcc(mcc);
            mnc = "";
            OGN.setMnc(mnc);
            phoneNumber = "";
            OGN.setMsisdn(phoneNumber);
        }
    }
}
