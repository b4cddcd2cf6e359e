/*
 * Checks that PolyLineEncoder.decode rebuilds three points from an encoded-polyline string,
 * including negative values and values spread over several five-bit characters.
 */
package dorlaren.android.customer.map.remote;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.junit.Test;

public class PolyLineEncoderTest {

    @Test
    public void decodesHandEncodedPathWithNegativeAndMultiChunkValues() {
        // (38.5, -120.2), (40.7, -120.95), (43.252, -126.453), encoded by hand.
        List<LatLng> path = PolyLineEncoder.decode("_p~iF~ps|U_ulLnnqC_mqNvxq`@");
        // In this format each point after the first is stored as an offset from the one before, so
        // one wrong value shifts the rest.
        assertEquals(3, path.size());
        assertEquals(38.5, path.get(0).latitude, 1e-9);
        assertEquals(-120.2, path.get(0).longitude, 1e-9);
        assertEquals(40.7, path.get(1).latitude, 1e-9);
        assertEquals(-120.95, path.get(1).longitude, 1e-9);
        assertEquals(43.252, path.get(2).latitude, 1e-9);
        assertEquals(-126.453, path.get(2).longitude, 1e-9);
    }
}
