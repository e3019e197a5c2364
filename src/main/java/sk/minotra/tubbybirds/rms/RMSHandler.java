package sk.minotra.tubbybirds.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reads and writes one record of the store.
 */
public interface RMSHandler {
	/**
	 * Must read the fields in the order that save and setDefault write them.
	 */
	public void load(DataInputStream dis, String rmsName) throws IOException;

	public void save(DataOutputStream dos, String rmsName) throws IOException;

	// the bytes of a new record
	public void setDefault(DataOutputStream dos, String rmsName) throws IOException;
}
