/*
 * Requests an access token after site detection and finishes SDK startup. It signs AppKey,
 * DeviceID and CurrentTime with the auth key, sends them through HttpRequester, and stores a
 * returned token in SdkSettings. Every outcome, success or failure, clears OGN.requestInProgress
 * and hands the OGN singleton to instanceCallback when one is set, so readiness does not mean a
 * token was obtained.
 */
package com.opera.ognsdk.offline;

import android.util.Log;

import com.opera.ognsdk.OGN;
import com.opera.ognsdk.listener.ResponseListener;
import com.opera.ognsdk.util.RequestSigner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class AccessTokenRequest implements ResponseListener<JSONObject> {

  HttpRequester httpRequester;

  public AccessTokenRequest() {

  }

  protected void requestAccessToken(boolean isHttp) {
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("AppKey", OGN.getAppKey()));
    params.add(new BasicNameValuePair("DeviceID", OGN.getAdId()));
    params.add(new BasicNameValuePair("CurrentTime", String.valueOf(System.currentTimeMillis())));
    // AuthString is computed over the three pairs already in the list, then appended as the
    // fourth.
    params.add(new BasicNameValuePair("AuthString", RequestSigner.sign(OGN.getAuthKey(), params)));
    final String paramString = URLEncodedUtils.format(params, "utf-8");

    httpRequester = new HttpRequester(this);
    httpRequester.sendAccessTokenRequest(paramString, isHttp);
  }

  @Override
  public void onSuccess(JSONObject data){
    Log.d("OGNSDK:AccessToken", "onResponse");
    try {
      int statusCode = data.getInt("StatusCode");
      // Only 0 counts as success. 155 and any other code are handled alike, passing the Reason
      // text, empty when absent, to onError.
      switch (statusCode) {
        case 0:
          String accessToken = data.getString("AccessToken");
          SdkSettings.getInstance().setAccessToken(accessToken);
          OGN.requestInProgress = false;
          if(OGN.instanceCallback != null){
            Log.d("OGNSDK:AccessToken", "instanceCallback.onResponse");
            OGN.instanceCallback.onInstanceReady(OGN.getInstance(OGN.getContext(),OGN.getAppKey(), OGN.getAuthKey()));
          }
          break;
        case 155:
          onError(data.optString("Reason"));
          break;
        default:
          onError(data.optString("Reason"));
          break;
      }
    } catch (JSONException e) {
      e.printStackTrace();
      onError(e.getMessage());
    }

  }

  @Override
  public void onError(String message){
    // Failure ends startup too, which lets waiting score threads proceed.
    OGN.requestInProgress = false;
    if(OGN.instanceCallback != null){
      Log.d("OGNSDK:AccessToken", "instanceCallback.onResponse");
      OGN.instanceCallback.onInstanceReady(OGN.getInstance(OGN.getContext(),OGN.getAppKey(), OGN.getAuthKey()));
    }
  }

  @Override public void onSuccessWithEvent(JSONObject response, EventPoster eventObj) {}
}
