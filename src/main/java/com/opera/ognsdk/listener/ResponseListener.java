/*
 * JSON request outcomes: plain success, success with its event poster, or failure message.
 */
package com.opera.ognsdk.listener;

import com.opera.ognsdk.offline.EventPoster;

public  interface ResponseListener<T> {

  public void onSuccess(T response);
  public void onSuccessWithEvent(T response, EventPoster eventObj);
  public void onError(String message);
}
