/*
 * Plays game audio from the app's assets. Each instance plays one music track at a time, chosen by
 * index from its play list. Sound effects go through one static SoundPool shared by all instances
 * and looked up by file name. The on/off flag is static too, so while it is off, Play and playSfx
 * do nothing in any instance. Turning it off stops the calling instance's music and the looping
 * effect.
 */
package sk.minotra.tubbybirds.fx;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;

import inlogic.android.app.InlogicMidletActivity;

import java.io.IOException;
import java.util.HashMap;

/**
 * Music with MediaPlayer, effects with SoundPool, both from the app's assets. Music names carry a
 * leading "/", effect names don't. With sound off nothing plays.
 */
public class SoundManager {
	private static boolean bSoundOn = false;

	private static SoundPool soundPool;
	private static HashMap<String, Integer> sfxIds = new HashMap<String, Integer>();
	// the stream of the looping effect, 0 when none
	private static int iLoopStream = 0;

	private String[] sPlayList;
	private MediaPlayer player;

	private static AssetFileDescriptor openAsset(String sName) throws IOException {
		// Asset paths are relative, so a leading slash is cut: "/a.ogg" opens "a.ogg".
		if (sName.startsWith("/")) {
			sName = sName.substring(1);
		}
		return InlogicMidletActivity.DEFAULT_ACTIVITY.getAssets().openFd(sName);
	}

	public void LoadPlayList(String[] sFiles) {
		sPlayList = sFiles;
	}

	/**
	 * @param iLoops -1 loops for ever
	 */
	public synchronized void Play(int iIndex, int iLoops) {
		// Any earlier track is released first, even with sound off, so an instance holds at most
		// one player.
		Stop();
		if (!bSoundOn) {
			return;
		}
		try {
			AssetFileDescriptor afd = openAsset(sPlayList[iIndex]);
			player = new MediaPlayer();
			// The offset and length pick out this asset's bytes within the file the descriptor
			// opens.
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			// Only -1 loops; any other count plays the track once.
			player.setLooping(iLoops == -1);
			player.prepare();
			player.start();
		} catch (Exception e) {
			// If prepare or start fails, the player already created stays set, and the next Stop
			// still releases it.
			e.printStackTrace();
		}
	}

	public synchronized void Stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public void SetSoundOn(boolean bOn) {
		bSoundOn = bOn;
		if (!bOn) {
			Stop();
			stopSfx();
		}
	}

	public static void LoadSfxList(String[] sFiles) {
		if (soundPool == null) {
			// The pool is made on the first load and plays at most 4 effects at once.
			soundPool = new SoundPool.Builder().setMaxStreams(4).build();
		}
		for (int i = 0; i < sFiles.length; i++) {
			// Names already loaded are skipped, so loading the same list again adds nothing.
			if (!sfxIds.containsKey(sFiles[i])) {
				try {
					AssetFileDescriptor afd = openAsset(sFiles[i]);
					// load returns the sound id at once, and playSfx finds it later by name.
					sfxIds.put(sFiles[i], soundPool.load(afd, 1));
					afd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void playSfx(String sName) {
		playSfx(sName, false);
	}

	/**
	 * A looping effect plays until stopSfx.
	 */
	public static void playSfx(String sName, boolean bLoop) {
		Integer iId = sfxIds.get(sName);
		// Unknown names are ignored, and so is every call while sound is off.
		if (!bSoundOn || iId == null) {
			return;
		}
		// A loop count of -1 repeats for ever; 0 plays once.
		int iStream = soundPool.play(iId, 1f, 1f, 1, bLoop ? -1 : 0, 1f);
		if (bLoop) {
			// The earlier looping stream is stopped here, after play. iLoopStream is replaced only
			// on the next line, so the stream just started keeps playing.
			stopSfx();
			iLoopStream = iStream;
		}
	}

	public static void stopSfx() {
		// 0 means there is no looping stream, which is also what SoundPool.play returns when it
		// fails.
		if (iLoopStream != 0) {
			soundPool.stop(iLoopStream);
			iLoopStream = 0;
		}
	}
}
