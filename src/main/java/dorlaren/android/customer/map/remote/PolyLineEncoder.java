package dorlaren.android.customer.map.remote;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads paths in the encoded-polyline format: each value is the difference from the previous
 * point in 1e-5 degrees, zig-zag signed and written five bits a character from '?' (63) on.
 */
public class PolyLineEncoder {

    public static List<LatLng> decode(String encodedPath) {
        List<LatLng> path = new ArrayList<LatLng>();
        int[] index = {0};
        int lat = 0;
        int lon = 0;
        while (index[0] < encodedPath.length()) {
            lat += decodeValue(encodedPath, index);
            lon += decodeValue(encodedPath, index);
            path.add(new LatLng(lat / 1e5, lon / 1e5));
        }
        return path;
    }

    private static int decodeValue(String encodedPath, int[] index) {
        int result = 0;
        int shift = 0;
        int chunk;
        do {
            chunk = encodedPath.charAt(index[0]++) - 63;
            result |= (chunk & 0x1f) << shift;
            shift += 5;
        } while (chunk >= 0x20);
        return (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
    }
}
