package obdevo;

import javax.microedition.rms.RecordStore;

/**
 * Keeps one value per record store.
 */
public final class Storage
{
	/**
	 * Keeps value as the one record of the store name, which is created when missing.
	 */
	public static void save(String name, String value)
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore(name, true);
			byte[] data = value.getBytes();
			if (rs.getNumRecords() == 0)
				rs.addRecord(data, 0, data.length);
			else
				rs.setRecord(rs.enumerateRecords(null, null, false).nextRecordId(), data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e)
		{
			System.out.println("Exception save--Storage " + e);
		}
	}

	/**
	 * Returns the one record of the store name, or fallback when there is none.
	 */
	public static String load(String name, String fallback)
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore(name, false);
			byte[] data = rs.getRecord(rs.enumerateRecords(null, null, false).nextRecordId());
			rs.closeRecordStore();
			return new String(data);
		} catch (Exception e)
		{
			return fallback;
		}
	}
}
