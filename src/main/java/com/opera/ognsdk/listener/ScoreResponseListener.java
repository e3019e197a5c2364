/*
 * Score request outcome: response with its poster, or failure message.
 */
package com.opera.ognsdk.listener;

import com.opera.ognsdk.offline.ScorePoster;

public  interface ScoreResponseListener<T> {

  public void onSuccess(T response, ScorePoster scoreObj);
  public void onError(String message);
}
