/*
 * Receives the OGN singleton once the startup network requests end, whether they succeed or fail.
 */
package com.opera.ognsdk;

public interface InstanceCallback {
  public void onInstanceReady(OGN instance);

}
