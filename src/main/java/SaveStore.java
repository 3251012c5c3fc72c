/*
 * Progress is kept as record 1 of the record store GunBound: the level, the gold and the item
 * grades of characters 0, 2 and 4, as decimal numbers separated by the letters a to m.
 */
import javax.microedition.rms.RecordStore;

public class SaveStore
{
	private static final String NAME = "GunBound";

	// The saved progress, as startApp parses it, or null when nothing was saved
	public String read()
	{
		try
		{
			// Opening with create set to true makes an empty store on the first run, so having no
			// record means no save; any failure also gives null.
			RecordStore rs = RecordStore.openRecordStore(NAME, true);
			String s = null;
			if (rs.getNumRecords() > 0)
				s = new String(rs.getRecord(1));
			rs.closeRecordStore();
			return s;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public void write(GunBound m)
	{
		String s = m.level + "a" + m.gold + "b" + m.bodyItem[0] + "c" + m.canhItem[0] + "d" + m.animalItem[0]
				+ "e" + m.bodyItem[2] + "f" + m.canhItem[2] + "g" + m.animalItem[2]
				+ "h" + m.bodyItem[4] + "i" + m.canhItem[4] + "j" + m.animalItem[4]
				+ "k" + m.perBullet[0] + "l" + m.perBullet[2] + "m" + m.perBullet[4];
		try
		{
			RecordStore rs = RecordStore.openRecordStore(NAME, true);
			byte[] data = s.getBytes();
			// The first save adds record 1 and every later save overwrites it.
			if (rs.getNumRecords() > 0)
				rs.setRecord(1, data, 0, data.length);
			else
				rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		}
		catch (Exception e) {}
	}
}
