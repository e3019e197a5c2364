/*
 * Maps an event name string to its Event constant and forwards it to the given OGN instance.
 */
package com.opera.ognsdk.util;

import com.opera.ognsdk.OGN;
import com.opera.ognsdk.common.Event;

public class CsUtils{
	public static final String GAME_LAUNCHED = "GAME_LAUNCHED";
	public static final String GAME_EXITED = "GAME_EXITED";
	public static final String PLAY_BEGAN = "PLAY_BEGAN";
	public static final String PLAY_ENDED = "PLAY_ENDED";
	
	/**
	 * Matching is exact and case-sensitive: "play_began" or any unknown name sends nothing, and a
	 * null eventStr throws NullPointerException.
	 */
	public static void sendEvent(OGN ogn, String eventStr){
		if (eventStr.equals(GAME_LAUNCHED)){
			ogn.sendEvent(Event.GAME_LAUNCHED);			
		}
		else if (eventStr.equals(GAME_EXITED)){
			ogn.sendEvent(Event.GAME_EXITED);			
		}
		else if (eventStr.equals(PLAY_BEGAN)){
			ogn.sendEvent(Event.PLAY_BEGAN);			
		}
		else if (eventStr.equals(PLAY_ENDED)){
			ogn.sendEvent(Event.PLAY_ENDED);			
		}
	}
}
