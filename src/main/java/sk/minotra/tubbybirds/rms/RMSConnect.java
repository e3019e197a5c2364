package sk.minotra.tubbybirds.rms;

import android.content.Context;

import inlogic.android.app.InlogicMidletActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One record of the store, kept as a file in the app's private storage, so it survives a
 * restart. Its handler reads and writes the bytes.
 */
public class RMSConnect {
	private String sName;
	private RMSHandler handler;

	public RMSConnect(String sName, RMSHandler handler) {
		this.sName = sName;
		this.handler = handler;
	}

	private static Context getContext() {
		return InlogicMidletActivity.DEFAULT_ACTIVITY;
	}

	public boolean isExist() {
		return getContext().getFileStreamPath(sName).exists();
	}

	public void create() {
		try {
			// MODE_PRIVATE replaces any existing file, so create and save both overwrite the whole
			// record.
			DataOutputStream dos = new DataOutputStream(getContext().openFileOutput(sName, Context.MODE_PRIVATE));
			handler.setDefault(dos, sName);
			dos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void load() {
		try {
			// A missing file is a FileNotFoundException, which is logged here, and the handler is
			// not called; check isExist first.
			DataInputStream dis = new DataInputStream(getContext().openFileInput(sName));
			handler.load(dis, sName);
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void save() {
		try {
			DataOutputStream dos = new DataOutputStream(getContext().openFileOutput(sName, Context.MODE_PRIVATE));
			handler.save(dos, sName);
			dos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
