/*
 * Holds an ordered list of positions plus a current position, and moves them to and from two
 * formats: a binary stream holding a count followed by one record per entry, and a simple KML
 * document of Placemark elements, read with a pull parser and written with an XML serializer.
 * setDirection fills the current position from a device location, then computes heading and
 * distance between it and the entries. Most entry points do nothing when given a null list or
 * stream. Read and write failures are caught, so callers get an empty string, false, or a list
 * filled only as far as loading got.
 */
package xLocation;

import android.content.Context;
import android.location.Location;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import xBasic.StrTools;

import xIO.FileTools;
import xIO.XInputStream;
import xIO.XOutputStream;

@SuppressWarnings("unused")
public class PositionList {

	/**
	 * May be null if assigned directly; checkList, get and size treat null as empty, and checkList
	 * recreates it when needed.
	 */
	public ArrayList<Position> list;

	// Position selected for direction computing
	public Position currentPosition;
	
	protected static String encoding = "UTF-8";
	/**
	 * The tag index constants below are positions in this array, so both must change together.
	 */
	protected static String[] tags = {"kml","Placemark","name","Point","coordinates"};
	protected static int tagKml = 0;
	protected static int tagPlacemark = 1;
	protected static int tagName = 2;
	protected static int tagPoint = 3;
	protected static int tagCoord = 4;

	public static String kmlExt = "kml";
	
	public PositionList() {
		list = new ArrayList<>();
		currentPosition = new Position();
	}

	public boolean add( Position pos) {
		checkList();
		return list.add(pos);
	}

	private void checkList() {
		if (list == null) {
			list = new ArrayList<>();
		}
	}

	public void clear() {
		checkList();
		list.clear();
	}

	public static String exportToString(PositionList locs) {
		// Simple kml file format	
		//	<?xml version="1.0" encoding="utf-8"?>
		//	<kml xmlns="http://www.opengis.net/kml/2.2">
		//		<Placemark>
		//			<name>My class project</name>
		//			<Point>
		//				<coordinates>
		//					50.0,7.01
		//				</coordinates>
		//			</Point>
		//		</Placemark>
		// </kml> 				
		
		String res = "";
		
		// On IOException the partly built output is dropped and the empty res is returned.
		try {
			XmlSerializer xml = Xml.newSerializer();

			xml.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			
			StringWriter writer = new StringWriter();
			xml.setOutput(writer);
			
			xml.startDocument(encoding, true);
			xml.startTag("", tags[tagKml]);
			xml.attribute("", "xmlns", "http://www.opengis.net/kml/2.2");
			
			// Null entries are skipped, so the KML can hold fewer Placemarks than size().
			for (int i = 0; i < locs.size(); i++) {
				Position loc = locs.get(i);
				if (loc != null) {
					xml.startTag("", tags[tagPlacemark]);
		
					xml.startTag("", tags[tagName]);
					xml.text(loc.name);
					xml.endTag("", tags[tagName]);					
		
					xml.startTag("", tags[tagPoint]);
					xml.startTag("", tags[tagCoord]);
					// KML order is longitude,latitude,altitude, always with '.' whatever the default locale.
					xml.text(String.format(Locale.US,"%.6f",loc.longitude) + "," +
							String.format(Locale.US,"%.6f",loc.latitude) + "," + String.format(Locale.US,"%.1f",loc.altitude));
					xml.endTag("", tags[tagCoord]);
					xml.endTag("", tags[tagPoint]);
		
					xml.endTag("", tags[tagPlacemark]);
				}
			}
			
			xml.endTag("", tags[tagKml]);
			xml.endDocument();
			
			return writer.toString();
			
		} catch (IOException e) {
		}
		
		return res;
	}

	public Position get(int index) {
		// A missing list or an out-of-range index gives null instead of an exception, e.g. get(3)
		// on a list of three entries.
		return ((list != null) && (index >= 0) && (index < list.size())) ? list.get(index) : null;
	}

	
	private static int getTagIndex(String tag) {
		
		for (int i = 0; i < tags.length; i++) {
			// Matching ignores case, so PLACEMARK and placemark both map to index 1; unknown names
			// give -1, which matches no tag constant.
			if (tag.equalsIgnoreCase(tags[i])) {
				return i;
			}
		}
		
		return -1;
	}
		
	public static void loadLocationsFromFile(String name, PositionList locs) {
		if (locs == null) {
			return;
		}

		try {
			File file = new File(name);
			// A missing file leaves locs untouched, because clearing happens only inside
			// loadLocationsFromStream; any exception is swallowed.
			if (file.exists()) {
				InputStream iStream = new FileInputStream(name);
				XInputStream xiStream = new XInputStream(iStream);
				loadLocationsFromStream(xiStream, locs);
				iStream.close();
			}
		} catch (Exception e) {
		}
	}
	
	public static void loadLocationsFromKmlFile(String name, PositionList locs) {
		
		if (locs == null) {
			return;
		}
		
		// The list is cleared first, so a parse error leaves it empty or holding only the
		// Placemarks closed before the error.
		locs.clear();
		
		try (BufferedReader br = new BufferedReader(new FileReader(new File(name)))) {
		 
			XmlPullParserFactory pullParserFactory;
			
			pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser parser = pullParserFactory.newPullParser();
			// With namespace processing off, getName returns the tag as written, so a prefixed tag
			// such as kml:Placemark matches no entry in tags.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		 
			parser.setInput(br);

			// content holds the text of the latest TEXT event; name and coordinates are assigned
			// from it when their closing tag is reached.
			String content = "";			
			Position currentLoc = null;
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tag = null;
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						tag = parser.getName();
						int tagIndex = getTagIndex(tag);
						if (tagIndex == tagPlacemark) {
							currentLoc = new Position();
						}
						break;
					case XmlPullParser.END_TAG:
						tag = parser.getName();
						tagIndex = getTagIndex(tag);
						// Name or coordinates tags outside a Placemark, such as a document-level
						// name, are ignored because currentLoc is null there.
						if (currentLoc != null) {
							if (tagIndex == tagPlacemark) {
								// A Placemark is added only at its end tag, so one cut off by the
								// end of the file is lost.
								locs.list.add(currentLoc);
								currentLoc = null;
							} else if (tagIndex == tagName) {
								currentLoc.name = content;
							} else if (tagIndex == tagCoord) {
								// Values are taken in KML order: longitude, latitude, then
								// altitude. Missing values keep their defaults.
								double[] coord = StrTools.str2Doubles(content,',');
								// Two values such as 50.0 and 7.01 set longitude 50.0 and latitude
								// 7.01 and leave altitude at 0.
								if (coord.length > 0) {
									currentLoc.longitude = coord[0];
								}
								if (coord.length > 1) {
									currentLoc.latitude = coord[1];
								}
								if (coord.length > 2) {
									currentLoc.altitude = coord[2];
								}
							}
						}
						break;
					case XmlPullParser.TEXT:
						content = parser.getText();
						break;
					default:
						break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
	}

	public static void loadLocationsFromStream(XInputStream xiStream, PositionList locs) throws IOException {
		if (xiStream == null || locs == null) {
			return;
		}

		locs.clear();
		
		// The count comes first, as written by writeLocationsToStream, and each following record
		// is read by Position.loadFromStream in the field order Position.writeToStream uses.
		int n = xiStream.readInt();
		for (int i = 0; i < n; i++) {
			locs.list.add(Position.loadFromStream(xiStream));
		}
	}

	public int size() {
		return (list == null) ? 0 : list.size();
	}

	public void set(int index, Position loc) {
		checkList();
		list.set(index, loc);
	}

	public void set(PositionList p) {
		clear();
		if (p == null) {
			return;
		}

		// currentPosition is shared with p as the same object while entries are duplicated, so
		// changing one list's current position changes the other's.
		this.currentPosition = p.currentPosition;
		for (int i = 0; i < p.size(); i++) {
			Position loc = p.get(i);
			if (loc != null) {
				// Null entries in p are dropped, so later indices can shift down.
				list.add(loc.duplicate());
			}
		}
	}

	public static void setDirection(Context ctx, Location currentLoc, PositionList locs, int index, boolean setAll) {
		if (locs == null) {
			return;
		}

		if (currentLoc == null) {
			// Without a given location, the newer of the last GPS and network fixes is used; if
			// both are missing, currentPosition keeps its previous coordinates.
			currentLoc = Position.getLastBestLocation(ctx);
		}
		if (currentLoc != null) {
			locs.currentPosition.latitude = currentLoc.getLatitude();
			locs.currentPosition.longitude = currentLoc.getLongitude();
			locs.currentPosition.altitude = currentLoc.getAltitude();
		}

		if ((locs.list != null) && (index >= 0) && (index < locs.size())) {
			// currentPosition gets the direction toward the selected entry; with setAll, each
			// entry also gets direction and distance measured from currentPosition.
			locs.currentPosition.setDirectionTo(locs.get(index));
			
			if (setAll) {
				for (int i = 0; i < locs.size(); i++) {
					Position loc = locs.get(i);
					if (loc != null) {
						loc.setDirectionFrom(locs.currentPosition.latitude,locs.currentPosition.longitude);
					}
				}
			}
		}
	}

	public static boolean writeLocationsToFile(String filename, PositionList locs) {	
		try {
			File file = new File(filename);
			// The old file is deleted and parent folders created before writing. An IOException
			// gives false.
			if (file.exists()) {
				file.delete();
			}
			FileTools.makePath(file.getParent());
				
			OutputStream oStream = new FileOutputStream(filename);
			XOutputStream xoStream = new XOutputStream(oStream);
			writeLocationsToStream(xoStream, locs);
			oStream.flush();
			oStream.close();
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	public static void writeLocationsToStream(XOutputStream xoStream, PositionList locs) throws IOException {
		if (xoStream == null) {
			return;
		}

		// A null list writes a count of 0; null entries still write an empty record through
		// Position.writeToStream, so the number of records equals n.
		int n = (locs != null) ? locs.size() : 0;
		xoStream.write(n);

		for (int i = 0; i < n; i++) {
			Position.writeToStream(xoStream, locs.get(i));
		}
	}

	public static void writeToKMLFile(String name, PositionList locs) {	
		String str = exportToString(locs);
		
		try {
			// Write errors are ignored, so callers cannot tell whether the file was written.
			FileTools.writeStringToFile(name, str);
		} catch (IOException e) {
		}
	}

}
