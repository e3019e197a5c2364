/*
 * Holds one Volley RequestQueue for the process, built from the application context of the first
 * caller. Contexts passed to later getInstance calls are ignored.
 */
package com.opera.ognsdk.offline;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleySingleton {

  private static VolleySingleton instance;
  private RequestQueue requestQueue;
  private static Context appContext;

  // Singleton constructor
  private VolleySingleton(Context context) {
    // Must be set before getRequestQueue runs, because that method builds the queue from it.
    VolleySingleton.appContext = context;
    requestQueue = getRequestQueue();
  }

  // Singleton getter
  public static synchronized VolleySingleton getInstance(Context context) {
    if (instance == null) {
      instance = new VolleySingleton(context);
    }
    return instance;
  }

  // getter for requestQueue
  public RequestQueue getRequestQueue() {
    if (requestQueue == null) {
      //initialize the requestQueue
      requestQueue = Volley.newRequestQueue(VolleySingleton.appContext.getApplicationContext());
    }
    return requestQueue;
  }

}
