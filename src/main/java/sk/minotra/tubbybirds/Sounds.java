/*
 * Names the game's music tracks and sound effects as integer IDs that index GAME_MUSIC_FILES and
 * GAME_SOUND_FILES. Music paths start with "/", while effect entries are bare file names.
 */
package sk.minotra.tubbybirds;

public class Sounds {
	
	//
	// music
	//
	
	public static int MUSIC_MENU = 0;
	/**
	 * These IDs are static but not final, so any code can reassign them.
	 */
	public static int MUSIC_GAME_DAY = 1;
	public static int MUSIC_GAME_NIGHT = 2;
	
	//
	// sounds
	//
	public static int SOUND_MENU_OK = 0;
	public static int SOUND_MENU_CANCEL = 1;
	public static int SOUND_MENU_LOGO = 2;
	public static int SOUND_GAME_JUMP = 3;
	public static int SOUND_GAME_POINT = 4;
	public static int SOUND_GAME_CRASH = 5;
	public static int SOUND_GAME_CRASH2 = 6;
	public static int SOUND_MEDAL_BRONZE = 7;
	public static int SOUND_MEDAL_SILVER = 8;
	public static int SOUND_MEDAL_GOLD = 9;
	public static int SOUND_RESULT = 10;
	
	/**
	 * Order must match the MUSIC_ IDs, because each ID is used directly as an index.
	 */
	public static final String[] GAME_MUSIC_FILES = new String[]{
		"/FLB-menu-mp3.mp3",
		"/FLB-game1-mp3.mp3",
		"/FLB-game2-mp3.mp3",
	};
	
	/**
	 * Index order must match the SOUND_ IDs. Slot 4 repeats "menu-ok.wav", so SOUND_GAME_POINT
	 * plays the same file as SOUND_MENU_OK.
	 */
	public static final String[] GAME_SOUND_FILES = new String[]{
		"menu-ok.wav",
		"menu-cancel.wav",
		"menu-logo.wav", 
		"game-jump.wav", 
		"menu-ok.wav",
		"game-crash.wav",
		"game-crash2.wav",
		"medal-bronze.wav",
		"medal-silver.wav",
		"medal-gold.wav",
		"result.wav",
	};
}
