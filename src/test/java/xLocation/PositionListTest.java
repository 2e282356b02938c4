/*
 * Round-trip tests for PositionList storage. KML files are written as lon,lat,alt with '.'
 * decimals under any locale and read back, and KML written elsewhere, with spaces and no altitude,
 * is also read. The binary file and stream forms round-trip too, including an empty list, a folder
 * that cannot be created, and a stream that gives one byte per read. two() builds a fixed pair of
 * positions and assertSame compares lists field by field within tolerances.
 */
package xLocation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xIO.FileTools;
import xIO.XInputStream;
import xIO.XOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PositionListTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Quito has a negative latitude and longitude and a fractional altitude, so signs and decimals
	 * are covered.
	 */
	static PositionList two() {
		PositionList l = new PositionList();
		Position p = new Position();
		p.set("Mecca", 21.422547, 39.826351, 277);
		l.add(p);
		p = new Position();
		p.set("Quito", -0.22, -78.5125, 2850.5);
		l.add(p);
		return l;
	}

	/**
	 * Altitude gets a looser tolerance because the KML form writes it with one decimal, as 277.0
	 * and 2850.5.
	 */
	static void assertSame(PositionList a, PositionList b) {
		assertEquals(a.size(), b.size());
		for (int i = 0; i < a.size(); i++) {
			assertEquals(a.get(i).name, b.get(i).name);
			assertEquals(a.get(i).latitude, b.get(i).latitude, 1e-6);
			assertEquals(a.get(i).longitude, b.get(i).longitude, 1e-6);
			assertEquals(a.get(i).altitude, b.get(i).altitude, 0.05);
		}
	}

	@Test
	public void kmlRoundTripInLonLatAltOrder() throws Exception {
		String kml = new File(tmp.getRoot(), "p.kml").getPath();
		PositionList.writeToKMLFile(kml, two());
		String text = FileTools.readStringFromFile(kml);
		// KML order is longitude first: Mecca's 21.422547 N, 39.826351 E becomes
		// 39.826351,21.422547,277.0.
		assertTrue(text, text.contains("<coordinates>39.826351,21.422547,277.0</coordinates>"));
		PositionList back = new PositionList();
		PositionList.loadLocationsFromKmlFile(kml, back);
		assertSame(two(), back);

		// A file from another program: lon,lat[,alt] with spaces around.
		FileTools.writeStringToFile(kml, "<?xml version=\"1.0\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\">"
				+ "<Document><Placemark><name>Googleplex</name><Point><coordinates>\n -122.0822,37.4222\n"
				+ "</coordinates></Point></Placemark></Document></kml>");
		// back already holds two positions, and one afterwards shows that loading replaces the
		// list's contents rather than appending.
		PositionList.loadLocationsFromKmlFile(kml, back);
		assertEquals(1, back.size());
		assertEquals("Googleplex", back.get(0).name);
		// A delta of 0: the text value must parse exactly. The missing altitude is allowed.
		assertEquals(37.4222, back.get(0).latitude, 0);
		assertEquals(-122.0822, back.get(0).longitude, 0);

		// Under a comma-decimal locale the file still uses '.' and reads back the same.
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma, yet the file must still show -78.512500
		// with a point.
		Locale.setDefault(Locale.GERMANY);
		try {
			PositionList.writeToKMLFile(kml, two());
			text = FileTools.readStringFromFile(kml);
			assertTrue(text, text.contains("<coordinates>-78.512500,-0.220000,2850.5</coordinates>"));
			PositionList.loadLocationsFromKmlFile(kml, back);
			assertSame(two(), back);
			// locToString puts latitude first, the reverse of the KML order.
			assertEquals("-0.220000,-78.512500,2850.5", Position.locToString(two().get(1)));
		} finally {
			// Restored in finally so later tests run under the original locale even after a failed
			// assertion.
			Locale.setDefault(locale);
		}
	}

	/** A stream that hands out one byte per read, as a socket or pipe may. */
	static InputStream oneByteAtATime(byte[] b) {
		// Only the array read is capped at one byte. A reader that expects one call to fill its
		// buffer gets short reads.
		return new ByteArrayInputStream(b) {
			@Override public synchronized int read(byte[] d, int off, int len) {
				return super.read(d, off, Math.min(len, 1));
			}
		};
	}

	@Test
	public void binaryFileRoundTrip() throws Exception {
		// The sub folder does not exist yet, so a true result means the writer created it.
		String bin = new File(tmp.getRoot(), "sub/p.pos").getPath();
		assertTrue(PositionList.writeLocationsToFile(bin, two()));
		PositionList back = new PositionList();
		PositionList.loadLocationsFromFile(bin, back);
		assertSame(two(), back);
		// Writing an empty list overwrites the file, and loading it empties back.
		PositionList.writeLocationsToFile(bin, new PositionList());
		PositionList.loadLocationsFromFile(bin, back);
		assertEquals(0, back.size());
		// A folder that cannot be made, under a file, reports the failure.
		assertFalse(PositionList.writeLocationsToFile(new File(bin, "p.pos").getPath(), two()));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PositionList.writeLocationsToStream(new XOutputStream(out), two());
		// Each read yields one byte, so the reader must keep reading until it has the full count.
		PositionList.loadLocationsFromStream(new XInputStream(oneByteAtATime(out.toByteArray())), back);
		assertSame(two(), back);
		// readBytes(2) must join two one-byte reads.
		assertArrayEquals(new byte[] {1, 2}, new XInputStream(oneByteAtATime(new byte[] {1, 2})).readBytes(2));
	}
}
