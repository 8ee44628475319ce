/*
 * Storage loads a named record store into a DataInputStream, and out writes into the in-memory
 * bytes buffer.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class Storage
{
	public ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	public String recordName;
	public DataOutputStream out = new DataOutputStream(this.bytes);
	public DataInputStream in = null;

	public Storage(String name)
	{
		this.recordName = name;
	}

	public final boolean readRecord()
	{
		byte[] data = null;
		this.in = null;
		try
		{
			// Passing false means the store is not created; a missing store, an empty store or any
			// other exception returns false and leaves in null.
			RecordStore store = RecordStore.openRecordStore(this.recordName, false);
			RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
			data = enumeration.nextRecord();
			enumeration.destroy();
			store.closeRecordStore();
			ByteArrayInputStream stream = new ByteArrayInputStream(data);
			this.in = new DataInputStream(stream);
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}
}
