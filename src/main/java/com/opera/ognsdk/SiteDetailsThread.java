/*
 * Runs site detection off the caller's thread, then notifies its own monitor when detectSite
 * returns, releasing OGN.fetchSiteDetails from its wait.
 */
package com.opera.ognsdk;

import com.opera.ognsdk.offline.SiteDetector;

class SiteDetailsThread extends Thread {

  private SiteDetector siteDetector;

  public SiteDetailsThread(String name) {
    super(name);
  }

  @Override
  public void run() {
    synchronized (this) {
      siteDetector = new SiteDetector();
      siteDetector.detectSite(OGN.getMcc(), OGN.getMnc());
      this.notify();
    }
  }

}
