package xLocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.Locale;

import xIO.XInputStream;
import xIO.XOutputStream;

import fenneRo.MathFunctions;

@SuppressWarnings("unused")
public class Position {

	public String name = "";

	// Geo location of Mecca
	public static double latitudeMecca = 21.422547; // Latitude of Mecca
	public static double longitudeMecca = 39.826351; // Longitude of Mecca

	// Geo location of Masjid Al-Qiblatain (two Qiblas Mosque)
	public static double latitudeMasjid_al_Qiblatain = 24.4841; // Latitude of the Mosque
	public static double longitudeMasjid_al_Qiblatain = 39.5789; // Longitude of the Mosque

	public double latitude = 0; // Latitude of the position/Location
	public double longitude = 0; // Longitude of the position/Location
	public double altitude = 0; // Altitude of the position/Location
	public double distance = 0; // Distance from user
	public double direction = 0; // Direction from user

	public Position() {
	}

	public Position duplicate() {
		Position p = new Position();
		p.set(this);
		return p;
	}

	/**
	 * Calculates angle of the direction from the first position to the second
	 * position using their geo coordinates
	 */
	public static double getDirectionAngle(double lat1, double lon1, double lat2, double lon2) {
		double fi1 = MathFunctions.D2R(lat1);
		double lam1 = MathFunctions.D2R(lon1);
		double fi2 = MathFunctions.D2R(lat2);
		double lam2 = MathFunctions.D2R(lon2);
		// The longitude difference is lam1 - lam2, so a target to the east gives a negative angle.
		// Example: from (0,0) to (0,90), y = -1 and x = 0, giving -PI/2.
		double y = Math.sin(lam1 - lam2) * Math.cos(fi2);
		double x = Math.cos(fi1) * Math.sin(fi2) - Math.sin(fi1) * Math.cos(fi2) * Math.cos(lam1 - lam2);
		// Result is in radians, in the range -PI to PI, with 0 meaning due north.
		return Math.atan2(y, x);
	}

	/**
	 * Calculates distance from the first position to the second position using their geo coordinates
	 * @return distance in Km
	 */
	public static double getDistanceFromLatLonInKm(double lat1, double lon1, double lat2, double lon2) {
		lat1 = MathFunctions.D2R(lat1);
		lon1 = MathFunctions.D2R(lon1);
		lat2 = MathFunctions.D2R(lat2);
		lon2 = MathFunctions.D2R(lon2);
		double radius = 6371;  // Radius of the earth in km
		double dLat = lat2 - lat1;
		double dLon = lon2 - lon1;
		double a =
				Math.sin(dLat / 2) * Math.sin(dLat / 2) +
						Math.cos(lat1) * Math.cos(lat2) *
								Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// c is the central angle in radians. Example: one degree of latitude apart gives 6371 * PI
		// / 180, about 111.19 km.
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return radius * c;
	}

	public static Location getLastBestLocation(Context ctx) {
		LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		long GPSLocationTime = 0;
		if (locationGPS != null) {
			GPSLocationTime = locationGPS.getTime();
		}

		long NetLocationTime = 0;
		if (locationNet != null) {
			NetLocationTime = locationNet.getTime();
		}

		// GPS wins only when strictly newer. On equal times the network fix is returned, and null
		// is returned when neither provider has a fix.
		if (0 < GPSLocationTime - NetLocationTime) {
			return locationGPS;
		} else {
			return locationNet;
		}
	}

	/**
	 * Calculates angle of the Qibla direction from the specified position
	 *
	 * @param lat    double : Latitude of the position
	 * @param lon    double : Longitude of the position
	 * @param Mecca  boolean : true for Mecca. false for two Qiblas Mosque
	 * @return double : Angle in radians (Math.PI radian = 180 degree)
	 */
	public static double getQiblaAngle(double lat, double lon, boolean Mecca) {
		double hQibla;
		if (Mecca) {
			hQibla = getDirectionAngle(lat, lon, latitudeMecca, longitudeMecca);
		} else {
			hQibla = getDirectionAngle(lat, lon, latitudeMasjid_al_Qiblatain, longitudeMasjid_al_Qiblatain);
		}
		return hQibla;
	}

	/**
	 * Output is latitude,longitude,altitude, e.g. "21.422547,39.826351,0.0", always with '.'
	 * whatever the default locale.
	 */
	public static String locToString(Position loc) {

		if (loc == null) {
			return "";
		}
		return 	String.format(Locale.US,"%.6f",loc.latitude) + "," +
				String.format(Locale.US,"%.6f",loc.longitude)+ "," +
				String.format(Locale.US,"%.1f",loc.altitude)
				;
	}

	/**
	 * Field order must match writeToStream: name, latitude, longitude, altitude. Distance and
	 * direction are not stored. A null stream yields a zeroed Position.
	 */
	public static Position loadFromStream(XInputStream stream) throws IOException {
		Position res = new Position();
		if (stream != null) {
			res.name = stream.readString();
			res.latitude = stream.readDouble();
			res.longitude = stream.readDouble();
			res.altitude = stream.readDouble();
		}
		return res;
	}

	public void set(String name, double lat, double lon, double alt) {
		this.name = name;
		latitude = lat;
		longitude = lon;
		altitude = alt;
	}

	public void set(String name, Location loc) {
		this.name = name;
		if (loc != null) {
			latitude = loc.getLatitude();
			longitude = loc.getLongitude();
			altitude = loc.getAltitude();
		}
	}

	/**
	 * Copies direction but not distance, so duplicate() leaves distance at 0.
	 */
	public void set(Position loc) {
		if (loc != null) {
			this.name = loc.name;
			latitude = loc.latitude;
			longitude = loc.longitude;
			altitude = loc.altitude;
			direction = loc.direction;
		}
	}

	/**
	 * Direction is measured from the given point to this position, in degrees. Identical
	 * coordinates give 0 for both direction and distance.
	 */
	public void setDirectionFrom(double lat, double lon) {

		if (latitude == lat && longitude == lon) {
			direction = 0;
			distance = 0;
		} else {
			direction = MathFunctions.R2D(getDirectionAngle(lat, lon, latitude, longitude));
			distance = getDistanceFromLatLonInKm(lat, lon, latitude, longitude);
		}
	}

	public void setDirectionFrom(Position loc) {

		if (loc != null) {
			setDirectionFrom(loc.latitude, loc.longitude);
			distance = getDistanceFromLatLonInKm(loc.latitude, loc.longitude, latitude, longitude);
		} else {
			direction = 0;
			distance = 0;
		}
	}
	
	/**
	 * Direction is measured from this position to the given point. Distance is left unchanged.
	 */
	public void setDirectionTo(double lat, double lon) {

		if (latitude == lat && longitude == lon) {
			direction = 0;
		} else {
			direction = MathFunctions.R2D(getDirectionAngle(latitude, longitude, lat, lon));
		}
	}

	public void setDirectionTo(Position loc) {

		if (loc != null) {
			setDirectionTo(loc.latitude, loc.longitude);
		} else {
			direction = 0;
		}
	}

	/**
	 * A null position still writes a blank record, so the count written before the records stays
	 * consistent with what the reader expects.
	 */
	public static void writeToStream(XOutputStream stream, Position loc) throws IOException {
		if (stream != null ) {
			if (loc != null ) {
				stream.write(loc.name);
				stream.write(loc.latitude);
				stream.write(loc.longitude);
				stream.write(loc.altitude);
			} else {
				stream.write("");
				stream.write(0.0);
				stream.write(0.0);
				stream.write(0.0);
			}
		}
	}

	public static String toString(Position loc) {
		if (loc == null) {
			return "";
		}

		String res = "";
		if (!loc.name.isEmpty()) {
			res += loc.name + " : ";
		}
		res += locToString(loc);

		return res;
	}

}
