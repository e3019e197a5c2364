/*
 * Names the four event kinds that OGN.sendEvent takes, as CsUtils uses them.
 */
package com.opera.ognsdk.common;

public enum Event {
    GAME_LAUNCHED,
    GAME_EXITED,
    PLAY_BEGAN,
    PLAY_ENDED
}
