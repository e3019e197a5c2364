package com.opera.ognsdk.offline;

final class DetectSiteUrl {

  /*
   * Common URL(base) for the site detection server.
   * Modify if moved to a different domain.
   */

  protected static String getUrl() {

    // Ends in "?"; the caller appends "&" and the query, giving "?&mcc=...".
    return "http://api.example/opx/1.0/OPXDetectSite?";
  }
}
