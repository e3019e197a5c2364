/*
 * Handles the install referrer broadcast by parsing the referrer extra into key=value pairs. If
 * the target value equals this app's package name, every pair is saved as an SDK preference.
 * RequestParams and HttpRequester later read the source, campaign, p1 and p2 prefs.
 */
package com.opera.ognsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.opera.ognsdk.offline.SdkSettings;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class InstallReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    final String referrer = intent.getStringExtra("referrer");
    Log.d("InstallReceiver:", "Received:" + referrer);
    // referrer is a list of key=value pairs separated by "::"

    String[] tokens = StringUtils.split(referrer, "::");
    // A null referrer gives null tokens and nothing is stored. StringUtils.split treats each ':'
    // as a separator and merges runs of them, so target=app::source=ad gives two tokens.
    if (tokens != null) {
      Map<String, String> paramMap = new HashMap<String, String>();
      for (String s : tokens) {
        String[] keyValue = StringUtils.split(s, "=");
        // A token like a or a=b=c is dropped, while runs of '=' merge, so a==b still counts; for
        // duplicate keys the last one wins.
        if (keyValue != null && keyValue.length == 2) {
          paramMap.put(keyValue[0], keyValue[1]);
        }
      }

      try {
        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        String appPackage = pInfo.packageName;

        if (paramMap.get("target").equals(appPackage)) {
          for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            Log.d("InstallReceiver:", entry.getKey() + ":" + entry.getValue());
            SdkSettings.getInstance().putPref(entry.getKey(), entry.getValue());
          }
        }
      } catch (Exception e) {
      }
    }
  }
}
