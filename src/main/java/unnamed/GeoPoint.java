/*
 * Immutable latitude and longitude in degrees that implements the osmdroid point interface and can
 * be serialized. It converts from other point types and to integer millionths of a degree.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import org.osmdroid.api.IGeoPoint;

public final class GeoPoint implements IGeoPoint, Serializable {
    /**
     * Shared point at 0, 0, returned by the map providers when no map exists yet.
     */
    public static final GeoPoint ORIGIN = new GeoPoint( 0, 0 );
    final double longitude;
    final double latitude;

    public GeoPoint( double latitude, double longitude )
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Microdegree integers are divided by one million: 48858370 becomes 48.85837.
     */
    public GeoPoint( int latitudeE6, int longitudeE6 )
    {
        this( latitudeE6 / 1000000.0d, longitudeE6 / 1000000.0d );
    }

    public static GeoPoint fromPoint( final IGeoPoint point )
    {
        return new GeoPoint( point.getLatitude(), point.getLongitude() );
    }

    public static GeoPoint fromLatLng( final LatLng latLng )
    {
        return new GeoPoint( latLng.latitude, latLng.longitude );
    }

    @Override // org.osmdroid.api.IGeoPoint
    public final double getLatitude() {
        return this.latitude;
    }

    @Override // org.osmdroid.api.IGeoPoint
    public final double getLongitude() {
        return this.longitude;
    }

    @Override // org.osmdroid.api.IGeoPoint
    public final int getLatitudeE6() {
        // The cast truncates toward zero: 1.5000009 becomes 1500000.
        return (int) (this.latitude * 1000000.0d);
    }

    @Override // org.osmdroid.api.IGeoPoint
    public final int getLongitudeE6() {
        return (int) (this.longitude * 1000000.0d);
    }

    @Override // java.lang.Object
    public final String toString() {
        // Prints both values with six decimals, one microdegree of precision.
        return String.format( "[Lat: %.6f, Long: %.6f]", latitude, longitude );
    }
}
