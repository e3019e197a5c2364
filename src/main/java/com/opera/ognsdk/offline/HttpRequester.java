/*
 * Builds and sends the SDK's Volley JSON requests: site detection, access token, score and event
 * POSTs, and arena GETs. Each protected entry point joins a base URL from SdkSettings or
 * DetectSiteUrl with an encoded query string, then hands it to a private sender that attaches
 * addHeaders. Site, token and event results go to the ResponseListener, scores to the
 * ScoreResponseListener, and arena results straight to the caller's ArenaCallback. Only one
 * listener field is set, chosen by the constructor, so a requester must be used with the senders
 * that call that field. Site, token and event requests each use a fresh queue stopped in their
 * callbacks; score and arena requests share the VolleySingleton queue.
 */
package com.opera.ognsdk.offline;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.opera.ognsdk.ArenaCallback;
import com.opera.ognsdk.OGN;
import com.opera.ognsdk.listener.ResponseListener;
import com.opera.ognsdk.listener.ScoreResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class HttpRequester {


  /**
   * Replaced on each sendScorePost call and read later by its response and finished callbacks.
   */
  private ScorePoster scoreData;
  /**
   * Replaced on each sendEventPost call and read later by its response and finished callbacks.
   */
  private EventPoster eventData;
  //shared interface for site detection, access token and event callbacks
  private ResponseListener<JSONObject> responseListener = null;
  //separate interface for score posting
  private ScoreResponseListener<JSONObject> scoreListener = null;

  /**
   * Used for site detection, token and event requests. VolleyLog.DEBUG is a static flag, so this
   * turns verbose Volley logging on process-wide.
   */
  public HttpRequester(ResponseListener<JSONObject> callBack) {
    this.responseListener = callBack;
    VolleyLog.DEBUG = true;
  }

  /**
   * Used for score posts and leaves responseListener null. This turns the static Volley debug flag
   * off again for every request.
   */
  public HttpRequester(ScoreResponseListener<JSONObject> callBack) {
    this.scoreListener = callBack;
    VolleyLog.DEBUG = false;
  }

  /**
   * sends a GET request to the given url, used for site detection and access tokens
   */

  private void sendAccessTokenRequest(final String url, final Context session, final boolean isHttp) {

    // A queue is built per call and stopped from either callback, so its worker threads end once
    // this single request is answered.
    RequestQueue queue = Volley.newRequestQueue(session);

    JsonObjectRequest jsObjRequest =
        new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {

          @Override
          public void onResponse(JSONObject response) {
            responseListener.onSuccess(response);
            queue.stop();
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            // a failed secure request is not sent again in clear
            responseListener.onError(error.getMessage());
            queue.stop();
          }
        }) {

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = super.getParams();
            return addHeaders(headers);
          }

        };

    queue.add(jsObjRequest);
  }

  /**
   * Adds eight headers, starting a new map when given null and overwriting same-named entries.
   * Values are read from SdkSettings and OGN when Volley asks for headers. x-mcc-mnc joins the
   * codes with no separator, so mcc 310 and mnc 26 give 31026. The source and campaign prefs
   * default to empty strings.
   */
  private Map<String, String> addHeaders(Map<String, String> headers) throws AuthFailureError {
    if (headers == null) {
      headers = new HashMap<String, String>();
    }
    headers.put("ecid", SdkSettings.getInstance().getEcid());
    headers.put("x-dist-source", SdkSettings.getInstance().getPref("source", ""));
    headers.put("x-locale", "");
    headers.put("x-mcc-mnc", OGN.getMcc() + OGN.getMnc());
    headers.put("x-platform", "Android");
    headers.put("x-product", "ognsdk");
    headers.put("x-site-id", SdkSettings.getInstance().getSiteId());
    headers.put("x-campaign", SdkSettings.getInstance().getPref("campaign", ""));
    return headers;
  }

  /**
   * Sends one score POST on the shared queue and tags the request with its poster, so the finished
   * listener can find that poster's stored row.
   */
  private synchronized void sendScorePost(final String url, final Context session, final ScorePoster scoreObj) {
    scoreData = scoreObj;

    RequestQueue queue = VolleySingleton.getInstance(session).getRequestQueue();

    JsonObjectRequest jsObjRequest =
        new JsonObjectRequest(Request.Method.POST, url, new Response.Listener<JSONObject>() {

          @Override
          public void onResponse(JSONObject response) {
            scoreListener.onSuccess(response, scoreData);
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            Log.d("OGNSDKHttpConnectionRequest", "postScore server error");
            scoreListener.onError(error.getMessage());
          }
        }) {

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = super.getParams();
            return addHeaders(headers);
          }

        };
    jsObjRequest.setTag(scoreData);
    queue.add(jsObjRequest);

    // Finished listeners run after success and error alike, so a stored offline score row is
    // deleted either way, while a rowId of -1 skips deletion. The shared queue reports every
    // request, so the tag check keeps out requests that are not this one.
    queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<JsonObjectRequest>() {
      @Override
      public void onRequestFinished(Request<JsonObjectRequest> request) {
        if (scoreData.equals(request.getTag())) {
          ScorePoster poster = (ScorePoster) request.getTag();

          int rowId = poster.getRowId();
          if (rowId != -1) {
            OfflineStore scoreDb = new OfflineStore(OGN.getContext());
            SQLiteDatabase db = scoreDb.getWritableDatabase();
            scoreDb.deleteScore(db, rowId);
          }
          // its request is done: the shared queue lets go of it once its listeners have run
          final RequestQueue.RequestFinishedListener<JsonObjectRequest> done = this;
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
              queue.removeRequestFinishedListener(done);
            }
          });
        }
      }
    });
  }

  /**
   * sends an event POST request to OGN server with given parameters
   */

  private synchronized void sendEventPost(final String url, final Context session, final EventPoster postEvent) {
    // Works like score posting but on a private queue stopped in the callbacks, with success
    // reported through onSuccessWithEvent together with the poster.
    eventData = postEvent;

    RequestQueue queue = Volley.newRequestQueue(session);

    JsonObjectRequest jsObjRequest =
        new JsonObjectRequest(Request.Method.POST, url, new Response.Listener<JSONObject>() {

          @Override
          public void onResponse(JSONObject response) {
            responseListener.onSuccessWithEvent(response, eventData);

            queue.stop();
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            responseListener.onError(error.getMessage());

            queue.stop();
          }
        }) {

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = super.getParams();
            return addHeaders(headers);
          }

        };
    jsObjRequest.setTag(eventData);
    queue.add(jsObjRequest);

    // Deletes the event's offline row once the request ends, whatever its outcome, unless rowId is
    // -1. The listener stays registered on this single-use queue.
    queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<JsonObjectRequest>() {
      @Override
      public void onRequestFinished(Request<JsonObjectRequest> request) {
        if (eventData.equals(request.getTag())) {
          EventPoster poster = (EventPoster) request.getTag();

          int rowId = poster.getRowId();
          if (rowId != -1) {
            OfflineStore eventDb = new OfflineStore(OGN.getContext());
            SQLiteDatabase db = eventDb.getWritableDatabase();
            eventDb.deleteEvent(db, rowId);
          }
        }
      }
    });
  }

  /**
   * Appends the encoded parameters after an extra ampersand and always passes isHttp as true.
   */
  protected void sendDetectSiteRequest(final String params) {
    String url = DetectSiteUrl.getUrl();
    url += "&";
    url += params;

    sendAccessTokenRequest(url, OGN.getContext(), true);
  }

  /**
   * isHttp picks the token base URL from SdkSettings, and SiteDetector passes false.
   */
  protected void sendAccessTokenRequest(final String params, boolean isHttp) {
    String url = SdkSettings.getInstance().getOpxBaseUrl(isHttp) + "/2.0/OPXGetAccessToken?";
    url += params;

    sendAccessTokenRequest(url, OGN.getContext(), isHttp);
  }

  /**
   * Score and event URLs both use the OGN base URL that SiteDetector stores after detection.
   */
  protected void sendScorePost(final String params, final ScorePoster scoreObj) {
    String url = SdkSettings.getInstance().getOgnBaseUrl() + "/2.0/OGNPostScore?";
    url += params;

    sendScorePost(url, OGN.getContext(), scoreObj);
  }

  protected void sendEventPost(final String params, final EventPoster event) {
    String url = SdkSettings.getInstance().getOgnBaseUrl() + "/2.0/OGNPostEvent?";
    url += params;

    sendEventPost(url, OGN.getContext(), event);
  }

  /**
   * Starts from the common RequestParams with an empty CurrentTime. It adds Label, a Level that is
   * empty when null, and empty ArenaID and Locale, then sends a GET on the shared queue. Only the
   * ArenaCallback hears the outcome; this requester's listeners are not called.
   */
  public void sendArenaRequest(final String label, final Integer level, final ArenaCallback callback) {
    List<NameValuePair> nameValuePairs = RequestParams.buildParams("");
    nameValuePairs.add(new BasicNameValuePair("Label", label));
    nameValuePairs.add(new BasicNameValuePair("Level", level != null ? level.toString() : ""));
    nameValuePairs.add(new BasicNameValuePair("ArenaID", ""));
    nameValuePairs.add(new BasicNameValuePair("Locale", ""));
    final String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");

    String url = SdkSettings.getInstance().getOgnBaseUrl() + "/2.0/OGNGetArena?" + paramString;

    RequestQueue queue = VolleySingleton.getInstance(OGN.getContext()).getRequestQueue();

    JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        Log.i("OGNSDKHttpConnectionRequest", "Arena fetched.");

        callback.onSuccess(response);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        Log.d("OGNSDKHttpConnectionRequest", "Arena Error:" + error.getMessage());
        callback.onError(error);
      }
    }) {

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getParams();
        return addHeaders(headers);
      }

    };
    jsObjRequest.setTag(eventData);
    queue.add(jsObjRequest);
  }
}
