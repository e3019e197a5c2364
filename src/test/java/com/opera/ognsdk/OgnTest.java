/*
 * Robolectric tests of the OGN SDK against a local OgnServer. Each test routes plain HTTP through
 * that server as a proxy and clears the SDK's static state. It then drives getInstance, postScore,
 * sendEvent, ArenaClient and the install referrer, while switching the shadow network on and off
 * and making the server fail. Results are checked in what the server recorded and in the offline
 * SQLite store. These are polled through Phone.idleUntil because requests finish asynchronously.
 */
package com.opera.ognsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.opera.ognsdk.common.Event;
import com.opera.ognsdk.common.Score;
import com.opera.ognsdk.offline.ArenaClient;
import com.opera.ognsdk.offline.EventPoster;
import com.opera.ognsdk.offline.OfflineStore;
import com.opera.ognsdk.offline.SdkSettings;
import com.opera.ognsdk.offline.VolleySingleton;
import com.opera.ognsdk.util.CsUtils;
import com.opera.ognsdk.util.RequestSigner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import ognserver.OgnServer;
import phone.MidpTestRunner;
import phone.Phone;

/**
 * The SDK's jobs against the OGN server stand-in.
 */
@RunWith(MidpTestRunner.class)
public class OgnTest {
  /**
   * 32 hex digits, passed as the hex-encoded key to OGN.getInstance and to RequestSigner.sign.
   */
  static final String AUTH_KEY = "00112233445566778899aabbccddeeff";

  private OgnServer server;
  private Context app;
  private ConnectivityManager cm;
  private NetworkInfo online;

  @Before
  public void newProcess() throws Exception {
    // A new server for each test, so recorded items and issued tokens start afresh and the first
    // token is "token-1".
    server = new OgnServer();
    // The standard JDK proxy properties send the SDK's plain HTTP requests to the local server,
    // whatever host they name.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.port()));
    app = RuntimeEnvironment.getApplication();
    cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Kept so that setOnline(true) can put back the original connected network.
    online = cm.getActiveNetworkInfo();
    // the SDK's singletons of an earlier test belong to its application
    setStatic(OGN.class, "instance", null);
    setStatic(SdkSettings.class, "instance", null);
    setStatic(VolleySingleton.class, "instance", null);
    // Static fields outside the singletons are reset too, so no callback or in-progress flag
    // carries over from an earlier test.
    OGN.instanceCallback = null;
    OGN.requestInProgress = false;
  }

  @After
  public void stop() {
    // Clearing the proxy keeps later code from reaching the port of a stopped server.
    server.stop();
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
  }

  private static void setStatic(Class<?> c, String name, Object value) throws Exception {
    // getDeclaredField reaches private fields, and the null receiver passed to set works because
    // the field is static.
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    f.set(null, value);
  }

  private OGN ready() {
    OGN ogn = OGN.getInstance(app, "app-key", AUTH_KEY);
    // Waits for a non-empty access token, so the requests that follow carry one instead of being
    // stored offline as they are without a token.
    Phone.idleUntil(() -> !SdkSettings.getInstance().getAccessToken().isEmpty());
    return ogn;
  }

  private void setOnline(boolean on) {
    // NetworkUtil.isNetworkAvailable reads a null active network as offline. true puts back the
    // network saved in newProcess.
    shadowOf(cm).setActiveNetworkInfo(on ? online : null);
  }

  private int stored(boolean scores) {
    // Opens and closes the database on every call, because idleUntil may poll this many times.
    OfflineStore store = new OfflineStore(app);
    SQLiteDatabase db = store.getWritableDatabase();
    int n = scores ? store.countScores(db) : store.countEvents(db);
    db.close();
    return n;
  }

  /** The signature that the request's other parameters give. */
  private static String signatureOf(Map<String, String> recorded) {
    List<NameValuePair> params = new ArrayList<>();
    for (Map.Entry<String, String> e : recorded.entrySet()) {
      // AuthString is the signature itself, so it is left out of what is signed.
      if (!e.getKey().equals("AuthString")) {
        params.add(new BasicNameValuePair(e.getKey(), e.getValue()));
      }
    }
    // A map keeps no parameter order, so this matches only because RequestSigner sorts the keys
    // itself, as requestsAreSigned shows.
    return RequestSigner.sign(AUTH_KEY, params);
  }

  @Test
  public void getInstanceDetectsTheSiteGetsATokenOverHttpsAndCallsTheCallback() {
    OGN[] ready = new OGN[1];
    OGN ogn = OGN.getInstance(app, "app-key", AUTH_KEY);
    // The callback is set after getInstance returns, so the test passes only if the SDK calls it
    // later, once setup has finished.
    OGN.instanceCallback = instance -> ready[0] = instance;
    Phone.idleUntil(() -> ready[0] != null);
    assertEquals(ogn, ready[0]);
    SdkSettings settings = SdkSettings.getInstance();
    assertEquals("7", settings.getSiteId());
    assertEquals(server.baseUrl(), settings.getOgnBaseUrl());
    assertEquals(server.tlsBaseUrl(), settings.getOpxBaseUrl(false));
    assertEquals("token-1", settings.getAccessToken());
    // Two calls giving the same ECID shows the id is kept, not made anew on each call.
    assertEquals(settings.getEcid(), settings.getEcid());
  }

  @Test
  public void withoutATokenTheCallbackStillComesAndScoresAreKeptOffline() {
    // the token is asked for over TLS only, never again in clear
    server.stopTls();
    boolean[] ready = new boolean[1];
    OGN ogn = OGN.getInstance(app, "app-key", AUTH_KEY);
    OGN.instanceCallback = instance -> ready[0] = true;
    Phone.idleUntil(() -> ready[0]);
    // An empty string, not null, marks the missing token.
    assertEquals("", SdkSettings.getInstance().getAccessToken());
    ogn.postScore(new Score(4L, "level-1"));
    // With no token, the score goes to the offline store instead of the server.
    Phone.idleUntil(() -> stored(true) == 1);
  }

  @Test
  public void aSiteAnswerWithAFieldMissingStillCallsBack() {
    // The site answer lacks its name field. Setup must still finish and call back, with no token
    // fetched.
    server.siteName = null;
    boolean[] ready = new boolean[1];
    OGN.getInstance(app, "app-key", AUTH_KEY);
    OGN.instanceCallback = instance -> ready[0] = true;
    Phone.idleUntil(() -> ready[0]);
    assertEquals("", SdkSettings.getInstance().getAccessToken());
  }

  @Test
  public void scoresGoSignedWhenOnlineAndAreStoredOfflineThenSentFirstAndDeleted() throws Exception {
    OGN ogn = ready();
    // Level 3 and true reach the server as the strings "3" and "true" in the Level and
    // LevelCleared params.
    ogn.postScore(new Score(42L, "level-1"), 3, true);
    Phone.idleUntil(() -> server.scores.size() == 1);
    Map<String, String> sent = server.scores.get(0);
    assertEquals("42", sent.get("Score"));
    assertEquals("level-1", sent.get("Label"));
    assertEquals("3", sent.get("Level"));
    assertEquals("true", sent.get("LevelCleared"));
    assertEquals("token-1", sent.get("AccessToken"));
    assertEquals("sk.minotra.tubbybirds", sent.get("AppPackage"));
    assertEquals(signatureOf(sent), sent.get("AuthString"));

    // Offline, the score is stored instead of sent.
    setOnline(false);
    ogn.postScore(new Score(7L, "level-1"));
    Phone.idleUntil(() -> stored(true) == 1);
    setOnline(true);
    // The next online post also replays the stored score and deletes it once sent, so three scores
    // are sent in all and the store ends empty.
    ogn.postScore(new Score(8L, "level-1"));
    Phone.idleUntil(() -> server.scores.size() == 3 && stored(true) == 0);
    // Volley sends on several threads, so the stored score and the new one may come in either order
    sentWith(server.scores, "Score", "7");
    sentWith(server.scores, "Score", "8");
    // the shared queue keeps no listener of a score that is done
    Field listeners = RequestQueue.class.getDeclaredField("mFinishedListeners");
    listeners.setAccessible(true);
    // left is the live list, so polling sees the listeners being removed as requests finish.
    List<?> left = (List<?>) listeners.get(VolleySingleton.getInstance(app).getRequestQueue());
    Phone.idleUntil(() -> left.isEmpty());
  }

  @Test
  public void eventsGoWhenOnlineAndAreStoredOfflineThenSentFirstAndDeleted() {
    OGN ogn = ready();
    ogn.sendEvent(Event.GAME_LAUNCHED);
    Phone.idleUntil(() -> server.events.size() == 1);
    assertEquals("GAME_LAUNCHED", server.events.get(0).get("Event"));
    assertEquals(signatureOf(server.events.get(0)), server.events.get(0).get("AuthString"));

    setOnline(false);
    // Offline events are stored before sendEvent returns, so the count is checked without waiting.
    CsUtils.sendEvent(ogn, CsUtils.PLAY_BEGAN);
    assertEquals(1, stored(false));
    setOnline(true);
    CsUtils.sendEvent(ogn, CsUtils.PLAY_ENDED);
    // The first event, the replayed PLAY_BEGAN and the new PLAY_ENDED make 3.
    Phone.idleUntil(() -> server.events.size() == 3 && stored(false) == 0);
    sentWith(server.events, "Event", "PLAY_BEGAN");
    sentWith(server.events, "Event", "PLAY_ENDED");

    // two events stored at one time stamp each leave their own row
    setOnline(false);
    // Both events share the time stamp "1000". The expected 6 is 3 earlier, 2 stored and 1 new,
    // which holds only if neither stored row replaced the other.
    new EventPoster(Event.GAME_LAUNCHED).sendEvent("1000");
    new EventPoster(Event.GAME_EXITED).sendEvent("1000");
    setOnline(true);
    CsUtils.sendEvent(ogn, CsUtils.PLAY_ENDED);
    Phone.idleUntil(() -> server.events.size() == 6 && stored(false) == 0);
  }

  /** The first item that the server got with this value. */
  private static Map<String, String> sentWith(List<Map<String, String>> sent, String key, String value) {
    // The server adds items from its own threads, so the list is iterated under its lock.
    synchronized (sent) {
      for (Map<String, String> item : sent) {
        if (value.equals(item.get(key))) {
          return item;
        }
      }
    }
    // No match fails the test, naming the missing value.
    throw new AssertionError(value + " not sent");
  }

  @Test
  public void aReplayThatFailsIsKeptWithItsOwnDataAndTime() {
    OGN ogn = ready();
    setOnline(false);
    ogn.postScore(new Score(7L, "level-1"));
    CsUtils.sendEvent(ogn, CsUtils.PLAY_BEGAN);
    // Only the score is awaited, since events are stored at once, as the events test shows.
    Phone.idleUntil(() -> stored(true) == 1);
    // Taken after both offline items were stored. Their CurrentTime comes before this only if they
    // keep the time they were made.
    long before = System.currentTimeMillis();
    server.failPosts = true;
    setOnline(true);
    ogn.postScore(new Score(8L, "level-1"));
    CsUtils.sendEvent(ogn, CsUtils.PLAY_ENDED);
    // With posts failing, the replayed items stay stored and the new ones join them, leaving two
    // scores and two events.
    Phone.idleUntil(() -> stored(true) == 2 && stored(false) == 2);

    server.failPosts = false;
    ogn.postScore(new Score(9L, "level-1"));
    CsUtils.sendEvent(ogn, CsUtils.GAME_EXITED);
    // Three of each reach the server: the two kept items plus the new one. Both stores end empty.
    Phone.idleUntil(() -> server.scores.size() == 3 && server.events.size() == 3 && stored(true) == 0 && stored(false) == 0);
    // A CurrentTime earlier than before shows that the replay sent the original time, not the time
    // of the retry.
    assertTrue(Long.parseLong(sentWith(server.scores, "Score", "7").get("CurrentTime")) < before);
    assertTrue(Long.parseLong(sentWith(server.events, "Event", "PLAY_BEGAN").get("CurrentTime")) < before);
    sentWith(server.scores, "Score", "8");
    sentWith(server.events, "Event", "PLAY_ENDED");
  }

  @Test
  public void anExpiredTokenIsReplacedAndTheItemResent() {
    OGN ogn = ready();
    // The server now rejects the current token, so the SDK must fetch token-2 and send the event
    // again with it.
    server.forgetTokens();
    ogn.sendEvent(Event.GAME_EXITED);
    Phone.idleUntil(() -> server.events.size() == 1);
    assertEquals("token-2", server.events.get(0).get("AccessToken"));
    // CurrentTime is a plain decimal number.
    assertTrue(server.events.get(0).get("CurrentTime").matches("[0-9]+"));

    server.forgetTokens();
    ogn.postScore(new Score(5L, "level-2"));
    Phone.idleUntil(() -> server.scores.size() == 1);
    assertEquals("token-3", server.scores.get(0).get("AccessToken"));
    assertEquals("5", server.scores.get(0).get("Score"));

    // no new token: the event is kept offline
    server.forgetTokens();
    // With TLS down no new token can be had, so the rejected event ends up stored.
    server.stopTls();
    ogn.sendEvent(Event.GAME_EXITED);
    Phone.idleUntil(() -> stored(false) == 1);
  }

  @Test
  public void theArenaAnswerReachesTheCallbackAndSoDoesAnError() throws Exception {
    OGN ogn = ready();
    // Two scores under the label "arena" give the board two entries to order.
    ogn.postScore(new Score(10L, "arena"));
    Phone.idleUntil(() -> server.scores.size() == 1);
    ogn.postScore(new Score(30L, "arena"));
    Phone.idleUntil(() -> server.scores.size() == 2);
    Object[] answer = new Object[1];
    ArenaCallback callback = new ArenaCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        answer[0] = response;
      }

      @Override
      public void onError(VolleyError error) {
        answer[0] = error;
      }
    };
    new ArenaClient().requestArena("arena", null, callback);
    Phone.idleUntil(() -> answer[0] != null);
    JSONObject arena = (JSONObject) answer[0];
    // The highest score comes first: 30 before 10.
    assertEquals(30, arena.getJSONArray("Scores").getJSONObject(0).getLong("Score"));
    assertEquals(10, arena.getJSONArray("Scores").getJSONObject(1).getLong("Score"));

    // With the server gone the request fails, and onError receives the VolleyError.
    server.stop();
    answer[0] = null;
    new ArenaClient().requestArena("arena", 1, callback);
    Phone.idleUntil(() -> answer[0] != null);
    assertTrue(answer[0] instanceof VolleyError);
  }

  @Test
  public void anInstallReferrerForThisAppIsStoredAndLaterRequestsCarryIt() {
    OGN ogn = ready();
    // Referrer fields are separated by "::". This one targets another package, so no source is
    // stored.
    app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
        .putExtra("referrer", "target=other.app::source=elsewhere"));
    // Idling the main looper delivers the broadcast.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("", SdkSettings.getInstance().getPref("source", ""));
    // This time the target matches the app, so source, campaign, p1 and p2 are kept. The next
    // score carries them as UTMSource, UTMCampaign, CustomParam1 and CustomParam2.
    app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
        .putExtra("referrer", "target=sk.minotra.tubbybirds::source=store::campaign=spring::p1=one::p2=two"));
    shadowOf(Looper.getMainLooper()).idle();
    ogn.postScore(new Score(1L, "level-1"));
    Phone.idleUntil(() -> server.scores.size() == 1);
    Map<String, String> sent = server.scores.get(0);
    assertEquals("store", sent.get("UTMSource"));
    assertEquals("spring", sent.get("UTMCampaign"));
    assertEquals("one", sent.get("CustomParam1"));
    assertEquals("two", sent.get("CustomParam2"));
  }

  @Test
  public void requestsAreSignedWithAnHmacOfTheirCanonicalString() throws Exception {
    // Keys in mixed case and in unsorted order, with one empty value, to pin down the canonical
    // string.
    List<NameValuePair> params = new ArrayList<>();
    params.add(new BasicNameValuePair("b", "X"));
    params.add(new BasicNameValuePair("A", ""));
    params.add(new BasicNameValuePair("c", "y"));
    Mac mac = Mac.getInstance("HmacSHA256");
    byte[] key = new byte[16];
    // The key bytes are built directly as i*0x11, running from 0x00 up to 0xff, without the
    // signer's own hex parsing.
    for (int i = 0; i < 16; i++) {
      key[i] = (byte) (i * 0x11);
    }
    mac.init(new SecretKeySpec(key, "HmacSHA256"));
    StringBuilder expected = new StringBuilder();
    // The expected canonical string has the keys lower-cased and sorted, each followed by its
    // lower-cased value, with an empty value written as "unspecified" and nothing in between. A=""
    // gives "aunspecified", b=X gives "bx" and c=y gives "cy".
    for (byte b : mac.doFinal("aunspecifiedbxcy".getBytes(StandardCharsets.UTF_8))) {
      // b & 0xff makes the byte non-negative before formatting, giving the same two lower-case hex
      // digits that AuthSigner prints.
      expected.append(String.format("%02x", b & 0xff));
    }
    assertEquals(expected.toString(), RequestSigner.sign(AUTH_KEY, params));
  }
}
