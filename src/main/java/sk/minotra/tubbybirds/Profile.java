/*
 * Keeps the player's settings and best result in static fields and stores them in a versioned
 * record through RMS slot 0. The record is a version int followed by the fields in a fixed order,
 * and load and save must keep that order. Any version other than 1 makes load reset the fields to
 * their defaults.
 */
package sk.minotra.tubbybirds;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.tubbybirds.rms.RMSHandler;

public class Profile implements RMSHandler {
	public static boolean bFirstTime=true;
	public static boolean bMusic=true;
	public static int iBestScore=0;
	public static int iMedal=0;
	public static boolean trackerSentMessages = false;
	static Profile pInstance = new Profile();

	public void load(DataInputStream dis, String rmsName) throws IOException {
		int iVer = dis.readInt();
		if (iVer == 1) {
			bFirstTime = dis.readBoolean();
			bMusic = dis.readBoolean();
			iBestScore = dis.readInt();
			iMedal = dis.readInt();
			trackerSentMessages = dis.readBoolean();
		} else {
			bFirstTime = true;
			bMusic=true;
			iBestScore=0;
			iMedal=0;
			trackerSentMessages=false;
		}
	}

	public void save(DataOutputStream dos, String rmsName) throws IOException {
		dos.writeInt(1);//write version
		dos.writeBoolean(bFirstTime);
		dos.writeBoolean(bMusic);
		dos.writeInt(iBestScore);
		dos.writeInt(iMedal);
		dos.writeBoolean(trackerSentMessages);
	}
	
	/**
	 * Writes only version 0, so the next load of that record resets every field to its default.
	 */
	public void setDefault(DataOutputStream dos, String rmsName) throws IOException {
		dos.writeInt(0);//write version
	}
	
	
	
	public static void load()
	{
		// The slot is opened, created if missing, used and then freed on every call, so no
		// connection stays open between calls.
		RMSObjects.createRMSConnect(0);
		if(!RMSObjects.rmsConnects[0].isExist())RMSObjects.rmsConnects[0].create();
		RMSObjects.rmsConnects[0].load();
		RMSObjects.freeRMSConnect(0);
	}
	public static void save()
	{
		RMSObjects.createRMSConnect(0);
		if(!RMSObjects.rmsConnects[0].isExist())RMSObjects.rmsConnects[0].create();		
		RMSObjects.rmsConnects[0].save();
		RMSObjects.freeRMSConnect(0);
	}	
}
