/*
 * Runs the OGN score SDK inside Robolectric against a local OgnServer, step by step. It waits for
 * OGN's instance callback, then posts three scores and an event while online. It removes the
 * network, posts one score, restores the network and posts another. Finally it asks ArenaClient
 * for an arena. The SDK replies asynchronously, so each step waits with Phone.idleUntil on
 * server.scores, server.events or a one-slot array that a callback fills; main runs the same test
 * as a plain program.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.VolleyError;
import com.opera.ognsdk.ArenaCallback;
import com.opera.ognsdk.OGN;
import com.opera.ognsdk.common.Event;
import com.opera.ognsdk.common.Score;
import com.opera.ognsdk.offline.ArenaClient;
import com.opera.ognsdk.offline.SdkSettings;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import ognserver.OgnServer;
import phone.MidpTestRunner;
import phone.Phone;

/**
 * The score SDK in a game, against the OGN server stand-in, under Robolectric:
 * mvn -q test-compile exec:java -Dexec.mainClass=examples.OgnExample
 */
@RunWith(MidpTestRunner.class)
public class OgnExample {

  @Test
  public void run() throws Exception {
    // The server is created first because its port() feeds the proxy port set just below.
    OgnServer server = new OgnServer();
    System.setProperty("http.proxyHost", "127.0.0.1"); // the site detection's address reaches the stand-in
    System.setProperty("http.proxyPort", String.valueOf(server.port()));
    Context context = RuntimeEnvironment.getApplication();

    // A one-slot array lets the lambda set the flag, since a lambda can only capture effectively
    // final locals.
    boolean[] ready = new boolean[1];
    OGN ogn = OGN.getInstance(context, "example-app", "00112233445566778899aabbccddeeff");
    OGN.instanceCallback = instance -> ready[0] = true;
    // SdkSettings is read only after this wait, so the site id, base URL and token printed below
    // are the ones the ready instance holds.
    Phone.idleUntil(() -> ready[0]);
    SdkSettings settings = SdkSettings.getInstance();
    System.out.println("ready: site " + settings.getSiteId() + ", " + settings.getOgnBaseUrl() + ", token " + settings.getAccessToken());

    ogn.postScore(new Score(120L, "level-1"), 1, true);
    ogn.postScore(Arrays.asList(new Score(90L, "level-1"), new Score(150L, "level-1")));
    ogn.sendEvent(Event.GAME_LAUNCHED);
    // Three scores in total: one from the single post and two from the list.
    Phone.idleUntil(() -> server.scores.size() == 3 && server.events.size() == 1);
    System.out.println("online: 3 scores and an event sent");

    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // The live NetworkInfo is saved here so it can be put back after the offline step.
    NetworkInfo network = cm.getActiveNetworkInfo();
    // With no active network info, ConnectivityManager reports no connection, and the next score
    // is posted offline.
    shadowOf(cm).setActiveNetworkInfo(null);
    ogn.postScore(new Score(60L, "level-1"));
    // This is a plain sleep rather than idleUntil, because there is no arrival to wait for; the
    // printed count then shows what reached the server.
    Thread.sleep(300);
    System.out.println("offline: a score kept in the store; the server has " + server.scores.size());
    shadowOf(cm).setActiveNetworkInfo(network);
    ogn.postScore(new Score(75L, "level-1"));
    // Five is the three earlier scores, plus the score posted offline, plus the new one.
    Phone.idleUntil(() -> server.scores.size() == 5);
    System.out.println("online again: the stored score went first, then the new one");

    // The slot holds either the JSONObject or the VolleyError, so the wait below ends on success
    // or on failure.
    Object[] arena = new Object[1];
    new ArenaClient().requestArena("level-1", null, new ArenaCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        arena[0] = response;
      }

      @Override
      public void onError(VolleyError error) {
        arena[0] = error;
      }
    });
    Phone.idleUntil(() -> arena[0] != null);
    System.out.println("arena: " + arena[0]);
    System.out.println("the server recorded scores " + server.scores);
    System.out.println("and events " + server.events);
    server.stop();
  }

  public static void main(String[] args) {
    MidpTestRunner.runAsProgram(OgnExample.class);
  }
}
