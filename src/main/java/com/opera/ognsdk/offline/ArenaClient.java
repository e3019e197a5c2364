/*
 * Requests an arena for a label and level. The outcome reaches only the caller's ArenaCallback,
 * because HttpRequester's arena path never calls the empty listener passed here.
 */
package com.opera.ognsdk.offline;

import com.opera.ognsdk.ArenaCallback;
import com.opera.ognsdk.listener.ResponseListener;

import org.json.JSONObject;

public class ArenaClient {
  public void requestArena(String label, Integer level, ArenaCallback arenaCallback) {
    HttpRequester request = new HttpRequester(listener);
    request.sendArenaRequest(label, level, arenaCallback);
  }

  ResponseListener<JSONObject> listener = new ResponseListener<JSONObject>() {
    @Override public void onSuccess(JSONObject response) {
    }

    @Override public void onError(String message) {
    }

    @Override public void onSuccessWithEvent(JSONObject response, EventPoster eventObj) {}
  };

}
