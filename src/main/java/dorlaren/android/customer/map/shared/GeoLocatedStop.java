/*
 * Holds one map stop: its coordinates, name, map marker and rendered bitmap, plus route ids and a
 * per-route map of headsign entries. Stops are equal and hash alike when name, latitude and
 * longitude all match, while sorting uses the name alone. getDirectionNames reads the per-route
 * map to turn one route's entries into an array of headsign strings.
 */
package dorlaren.android.customer.map.shared;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GeoLocatedStop implements Comparable<GeoLocatedStop>{
    private Point screenCoords;
    private Bitmap bitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    private Double lat;
    private Double lon;
    private String name;
    private List<Long> activeRoutes=new ArrayList<>();
    /**
     * Keyed by route id; getDirectionNames looks up one route here and reads each entry's headsign
     * in list order.
     */
    private Map<Long, List<GeoLocatedNameAndExternalSystemId>> glnsMap=new HashMap<>();
    private Set<Long> routes =new HashSet<>();
    private LatLng location;
    private Marker marker;

    public Point getScreenCoords() {
        return screenCoords;
    }

    public void setScreenCoords(Point screenCoords) {
        this.screenCoords = screenCoords;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public void setBitmapWidth(int bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public void setBitmapHeight(int bitmapHeight) {
        this.bitmapHeight = bitmapHeight;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // Both stops need non-null lat, lon and name; Double.equals compares the boxed values, so
        // 0.0 and -0.0 count as different.
        return o instanceof GeoLocatedStop && ((GeoLocatedStop) o).getLat().equals(getLat()) && ((GeoLocatedStop) o).getLon().equals(getLon()) && ((GeoLocatedStop) o).getName().equals(getName());
    }

    @Override
    public int hashCode() {
        // ANDs the three hashes together; stops that equals accepts share all three parts, so they
        // get the same hash.
        return getName().hashCode()&getLat().hashCode()&getLon().hashCode();
    }

    /**
     * Joins the same three fields that equals uses, separated by pipes, e.g. name Main, lat 45.5,
     * lon -73.6 gives "Main|45.5|-73.6".
     */
    public static String getKey(String name, double lat, double lon) {
        return name+"|"+lat+"|"+lon;
    }

    public Map<Long, List<GeoLocatedNameAndExternalSystemId>> getGlnsMap() {
        return glnsMap;
    }

    public void setGlnsMap(Map<Long, List<GeoLocatedNameAndExternalSystemId>> glnsMap) {
        this.glnsMap = glnsMap;
    }

    public Set<Long> getRoutes() {
        return routes;
    }

    public void setRoutes(Set<Long> routes) {
        this.routes = routes;
    }

    @Override
    public int compareTo(@NonNull GeoLocatedStop o) {
        // Orders by name alone, so two stops that share a name at different coordinates compare as
        // 0 although equals is false.
        return getName().compareTo(o.getName());
    }

    public List<Long> getActiveRoutes() {
        return activeRoutes;
    }

    public void setActiveRoutes(List<Long> activeRoutes) {
        this.activeRoutes = activeRoutes;
    }

    public String[] getDirectionNames(Integer routeId) {
        // map keys are Long, so the Integer id has to be widened before the lookup
        List<GeoLocatedNameAndExternalSystemId> glnsList = glnsMap.get(routeId != null ? routeId.longValue() : null);
        // An absent or empty list yields null rather than an empty array, so callers must check
        // for null; otherwise the array is sized to the list, e.g. two entries give a two-element
        // array.
        String[] ret =glnsList!=null&&glnsList.size()!=0?new String[glnsList.size()]:null;
        int i=0;
        // Guarding on null alone is enough, since an empty list leaves ret null but also runs no
        // iterations.
        if(glnsList!=null)
            for(GeoLocatedNameAndExternalSystemId glns : glnsList){
                ret[i++]=glns.getHeadsign();
            }
        return ret;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }
}
