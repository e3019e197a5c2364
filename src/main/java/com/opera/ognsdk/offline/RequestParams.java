/*
 * Builds the common query pairs sent with OGN requests: token, site id, app package and version,
 * install-referrer prefs and a timestamp, all read from SdkSettings and OGN at call time.
 */
package com.opera.ognsdk.offline;

import com.opera.ognsdk.OGN;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

  /**
   * Returns a new mutable list of nine pairs in fixed order, so callers such as sendArenaRequest
   * can append their own. Unset prefs become empty strings.
   */
  public static List<NameValuePair> buildParams(String timeStamp) {
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("AccessToken", SdkSettings.getInstance().getAccessToken()));
    params.add(new BasicNameValuePair("SiteID", SdkSettings.getInstance().getSiteId()));
    params.add(new BasicNameValuePair("AppPackage", OGN.appPackage));
    params.add(new BasicNameValuePair("AppVersion", OGN.appVersion));
    params.add(new BasicNameValuePair("UTMSource", SdkSettings.getInstance().getPref("source", "")));
    params.add(new BasicNameValuePair("UTMCampaign", SdkSettings.getInstance().getPref("campaign", "")));
    params.add(new BasicNameValuePair("CustomParam1", SdkSettings.getInstance().getPref("p1", "")));
    params.add(new BasicNameValuePair("CustomParam2", SdkSettings.getInstance().getPref("p2", "")));
    params.add(new BasicNameValuePair("CurrentTime", timeStamp));
    return params;
  }

}
