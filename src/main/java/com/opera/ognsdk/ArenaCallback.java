/*
 * Delivers an arena request's JSON response, or the Volley error instead.
 */
package com.opera.ognsdk;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface ArenaCallback {
  public void onSuccess(JSONObject response);

  public void onError(VolleyError error);
}
