/*
 * Asks the detection server which site serves the device's mcc, mnc and ecid. It stores the
 * returned base URLs and site id in SdkSettings, then starts AccessTokenRequest. It acts as its
 * own HttpRequester listener. A failed or malformed reply skips the token step, clears
 * OGN.requestInProgress and reports the singleton to instanceCallback.
 */
package com.opera.ognsdk.offline;

import android.util.Log;

import com.opera.ognsdk.OGN;
import com.opera.ognsdk.listener.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class detects the site of the user and triggers an API call to the
 * server for site details retrieval.
 */

public final class SiteDetector implements ResponseListener<JSONObject> {

  private String opxBaseUrl = "";
  private String ossBaseUrl = "";
  private String ognBaseUrl = "";
  private String statusCode = "";
  private String reason = "";
  private String siteId = "";
  private String siteName = "";

  AccessTokenRequest accessTokenRequest;

  HttpRequester httpRequester;

  public SiteDetector() {}

  /**
   * Called from SiteDetailsThread. It returns once the request is queued, and the reply arrives
   * later in onSuccess or onError.
   */
  public void detectSite(String mcc, String mnc) {
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("mcc", mcc));
    params.add(new BasicNameValuePair("mnc", mnc));
    params.add(new BasicNameValuePair("ecid", SdkSettings.getInstance().getEcid()));
    final String paramString = URLEncodedUtils.format(params, "utf-8");
    httpRequester = new HttpRequester(this);
    httpRequester.sendDetectSiteRequest(paramString);
  }

  @Override
  public void onSuccess(JSONObject data) {
    Log.i("OGNSDK:DetectSite", "onResponse");
    // Keys are read in order and each missing one throws, so values saved before it stay in
    // SdkSettings while the token request is skipped. A reply lacking SiteID, for example, keeps
    // its three base URLs but stores no site id.
    try {
      opxBaseUrl = data.getString("OPXBaseURL");
      SdkSettings.getInstance().setOpxBaseUrl(opxBaseUrl);
      ossBaseUrl = data.getString("OSSBaseURL");
      SdkSettings.getInstance().setOssBaseUrl(ossBaseUrl);
      ognBaseUrl = data.getString("OGNBaseURL");
      SdkSettings.getInstance().setOgnBaseUrl(ognBaseUrl);
      statusCode = data.getString("StatusCode");
      reason = data.getString("Reason");
      siteId = data.getString("SiteID");
      SdkSettings.getInstance().setSiteId(siteId);
      siteName = data.getString("SiteName");
      startAccessTokenRequest();
    } catch (JSONException e) {
      e.printStackTrace();
      onError(e.getMessage());
    }
  }

  @Override
  public void onError(String message){
    OGN.requestInProgress = false;
    if(OGN.instanceCallback != null){
      Log.d("OGNSDK:DetectSite", "instanceCallback.onResponse");
      OGN.instanceCallback.onInstanceReady(OGN.getInstance(OGN.getContext(),OGN.getAppKey(), OGN.getAuthKey()));
    }
  }

  protected void startAccessTokenRequest() {
    accessTokenRequest = new AccessTokenRequest();
    accessTokenRequest.requestAccessToken(false);
  }

  @Override public void onSuccessWithEvent(JSONObject response, EventPoster eventObj) {}
}
