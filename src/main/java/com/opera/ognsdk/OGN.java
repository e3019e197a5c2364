/*
 * Entry point and process-wide state of the SDK: one lazily created instance, plus static keys,
 * network codes and the app context that the request classes read. Creating the instance records
 * the package name and version and stores the keys. When the network is up, it blocks the caller
 * until a SiteDetailsThread has issued site detection, which chains into the access token request.
 * Either request's outcome clears requestInProgress and calls instanceCallback. Score posts run on
 * threads that poll requestInProgress every three seconds, so they are sent only once startup has
 * settled. mcc and mnc must be set before the first getInstance for site detection to use them.
 */
package com.opera.ognsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.opera.ognsdk.common.Event;
import com.opera.ognsdk.common.Score;
import com.opera.ognsdk.offline.EventPoster;
import com.opera.ognsdk.offline.ScorePoster;
import com.opera.ognsdk.offline.SiteDetector;
import com.opera.ognsdk.util.DeviceInfo;
import com.opera.ognsdk.util.NetworkUtil;

import java.util.List;

public final class OGN {
  /**
   * Filled by the constructor and sent by RequestParams as AppPackage and AppVersion.
   */
  static public String appPackage = "";
  static public String appVersion = "";
  /**
   * Each construction overwrites this with its cb argument, and getInstance passes null.
   */
  public static InstanceCallback instanceCallback;// called when init
  private static OGN instance;
  private static String appKey = "";
  private static String authKey = "";
  private static String mcc = "";
  private static String mnc = "";
  private static String adId = "";
  private static String msisdn = "";
  private static Context appContext;
  public static Boolean isSendingFlag = false;
  public static Boolean isRequestingFlag = false;
  /**
   * Set true by fetchSiteDetails and cleared by the site or token callbacks on success and failure
   * alike. It is volatile so the polling score threads see the change.
   */
  public static volatile boolean requestInProgress = false;

  private SiteDetailsThread siteDetailsThread;
  private SiteDetector siteDetector = new SiteDetector();
  private DeviceInfo deviceInfo;

  private OGN(Context context, String appKey, String authKey) {
     this(context, appKey, authKey, null);
  }

    /**
     * Exceptions are printed and not rethrown, so getInstance still stores and returns the
     * instance.
     */
    private OGN(Context context, String appKey, String authKey, InstanceCallback cb) {
    try {
      Log.d("OGNSDK","OGN() START");
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      OGN.appContext = context;
      OGN.appPackage = pInfo.packageName;
      OGN.appVersion = pInfo.versionName;
      OGN.instanceCallback = cb;

      OGN.setAppKey(appKey);
      OGN.setAuthKey(authKey);
      deviceInfo = new DeviceInfo();
      Log.d("OGNSDK", "DeviceInfo()");
      // Without a network no detection runs and requestInProgress stays false. Score threads then
      // send at once, and nothing in these classes calls instanceCallback.
      if (NetworkUtil.isNetworkAvailable(context)) {
        Log.d("OGNSDK", "networkAvailable");
        /*
         * We're good, we have network connection, we can extract the site details
         * from the connected network and setup session
         * Have it on a different thread.
         */
        fetchSiteDetails();
      }
      Log.d("OGNSDK", "OGN() END");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

    /**
     * The first call's context and keys are used, and that call blocks while detection is started.
     * Later calls return the same instance and ignore their arguments.
     */
    public static OGN getInstance(Context context, String appKey, String authKey) {
    Log.d("OGNSDK", "getInstance::withoutCallback");
    if (OGN.instance == null) {
      Log.d("OGNSDK", "creating new OGN instance");
      OGN.instance = new OGN(context, appKey, authKey);
    }
    return OGN.instance;
  }


  /**
   * Starts one thread per score, and their send order is not fixed. Each thread waits for
   * requestInProgress to clear, then stamps its post with the epoch milliseconds at that moment,
   * which is send time rather than call time.
   */
  public void postScore(List<Score> scores, final Integer level, final Boolean levelCleared) {
    for (final Score score : scores) {
      final ScorePoster scoreDetails = new ScorePoster(score, level, levelCleared);

      Thread scoreThread = new Thread(new Runnable() {
        @Override
        public void run() {
          while (OGN.requestInProgress) {
            try {
              Thread.sleep(3000);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
          scoreDetails.postScore(score, level, levelCleared, scoreDetails, String.valueOf(System.currentTimeMillis()));
        }
      });
      scoreThread.start();
    }
  }


  public void postScore(final Score score, final Integer level, final Boolean levelCleared) {
    final ScorePoster scoreDetails = new ScorePoster(score, level, levelCleared);

    Thread scoreThread = new Thread(new Runnable() {
      @Override
      public void run() {
        while (OGN.requestInProgress) {
          try {
            Thread.sleep(3000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        scoreDetails.postScore(score, level, levelCleared, scoreDetails, String.valueOf(System.currentTimeMillis()));
      }
    });
    scoreThread.start();
  }

  /**
   * Same wait-then-send thread per score, without level or cleared flag.
   */
  public void postScore(List<Score> scores) {
    for (final Score score : scores) {
      final ScorePoster scoreDetails = new ScorePoster(score);

      Thread scoreThread = new Thread(new Runnable() {
        @Override
        public void run() {
          while (OGN.requestInProgress) {
            try {
              Thread.sleep(3000);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
          scoreDetails.postScore(score, scoreDetails, String.valueOf(System.currentTimeMillis()));
        }
      });
      scoreThread.start();
    }
  }

  public void postScore(final Score score) {
    final ScorePoster scoreDetails = new ScorePoster(score);

    Thread scoreThread = new Thread(new Runnable() {
      @Override
      public void run() {
        while (OGN.requestInProgress) {
          try {
            Thread.sleep(3000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        scoreDetails.postScore(score, scoreDetails, String.valueOf(System.currentTimeMillis()));
      }
    });
    scoreThread.start();
  }


  /**
   * Runs on the calling thread with no requestInProgress wait: postOfflineEvents first, then
   * sendEvent stamped with the current epoch milliseconds.
   */
  public void sendEvent(Event event) {
    EventPoster eventObj = new EventPoster(event);
    eventObj.postOfflineEvents();
    eventObj.sendEvent(String.valueOf(System.currentTimeMillis()));
  }


  public static Context getContext() {
    return OGN.appContext;
  }


  public static String getAppKey() {
    return OGN.appKey;
  }


  public static void setAppKey(String keyName) {
    appKey = keyName;
  }


  public static String getAuthKey() {
    return OGN.authKey;
  }


  public static void setAuthKey(String keyValue) {
    authKey = keyValue;
  }


  public static String getMcc() {
    return OGN.mcc;
  }


  public static void setMcc(String mcc) {
    OGN.mcc = mcc;
  }


  public static String getMnc() {
    return OGN.mnc;
  }


  public static void setMnc(String mnc) {
    OGN.mnc = mnc;
  }

  public static String getAdId() {
    return OGN.adId;
  }


  public static void setAdId(String adId) {
    OGN.adId = adId;
  }

  public static void setMsisdn(String msisdn) {
    OGN.msisdn = msisdn;
  }



  /**
   * Returns once detectSite has queued its request, not when the reply arrives.
   */
  private void fetchSiteDetails() {
    OGN.requestInProgress = true;
    siteDetailsThread = new SiteDetailsThread("SiteDetails");

    // started under its lock, so that its notify can only come once wait has let go of it
    synchronized (siteDetailsThread) {
      siteDetailsThread.start();
      try {
        siteDetailsThread.wait();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }


}
