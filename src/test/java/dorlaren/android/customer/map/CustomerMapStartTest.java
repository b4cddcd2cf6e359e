/*
 * Runs the app from its launcher with no remembered map, answers the chooser with riverside, and
 * waits until both vehicle markers exist. It then prints the title, each polyline's colour and
 * points, and each marker's title and position with hidden ones flagged. Next it draws the window
 * into a bitmap saved as a PNG, and last it checks the title, three lines and a Market Square
 * marker. GraphicsMode NATIVE makes Robolectric draw real pixels onto the Canvas.
 */
package dorlaren.android.customer.map;

import static dorlaren.android.customer.map.MapTestSupport.chooseMap;
import static dorlaren.android.customer.map.MapTestSupport.map;
import static dorlaren.android.customer.map.MapTestSupport.marker;
import static dorlaren.android.customer.map.MapTestSupport.start;
import static dorlaren.android.customer.map.MapTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import transit.TransitServer;

/**
 * The start (README): the app as its users run it, under Robolectric, against the transit server
 * stand-in with the sample data. It chooses a map by name, waits for the routes and vehicles, prints
 * what the screen holds and saves a screenshot to target/customer-map.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerMapStartTest {

    @Test
    public void startShowsTheChosenMapWithItsRoutesAndVehicles() throws Exception {
        // Called before the activity starts, so the server exists when the app sends its first
        // request; the returned instance is not needed here.
        TransitServer.shared();
        CustomerMapActivity activity = start(null, 0);
        chooseMap(activity, "riverside");
        waitFor(() -> marker(activity, "Bus 12") != null && marker(activity, "Bus 7") != null);

        GoogleMap map = map(activity);
        System.out.println("Title: " + activity.getTitle());
        for (Polyline line : map.getPolylines()) {
            // %08x prints the ARGB int as eight hex digits, alpha first, so a line of
            // Color.argb(255, 200, 30, 30) prints ffc81e1e.
            System.out.printf("Line #%08x through %s%n", line.getColor(), line.getPoints());
        }
        for (Marker marker : map.getMarkers()) {
            System.out.println("Marker " + marker.getTitle() + " at " + marker.getPosition() + (marker.isVisible() ? "" : " (hidden)"));
        }
        View window = activity.getWindow().getDecorView();
        // createBitmap needs a width and height above 0, so this relies on the window being laid
        // out by setup; ARGB_8888 keeps the alpha for the PNG.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws FileNotFoundException; PNG is lossless, so the 100
        // quality has no effect.
        try (FileOutputStream out = new FileOutputStream("target/customer-map.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertEquals("Riverside", activity.getTitle().toString());
        assertEquals(3, map.getPolylines().size());
        assertNotNull(marker(activity, "Market Square"));
    }
}
