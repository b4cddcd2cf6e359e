/*
 * Describes one route as the map draws it: its identity and name, a bounding box, a colour split
 * into alpha, red, green and blue ints, its links and the SimpleRouteStop entries on it. There are
 * only plain getters and setters, so whoever fills it decides every value. The two lists start
 * empty, so a route with no links or stops can be iterated without null checks.
 */
package dorlaren.android.customer.map.shared;

import java.util.ArrayList;
import java.util.List;

/**
 * A route as the map draws it: its colour, its links as flat lists of lat/lon pairs, and the stops
 * shown on the map.
 */
public class SimpleRoute {

    private long oid;
    private String name;
    /**
     * Null when the server gives no route number.
     */
    private Integer routeNumber;
    /**
     * The bounding box corners are set one by one, and nothing here checks that min is at most
     * max.
     */
    private double maxLat;
    private double maxLon;
    private double minLat;
    private double minLon;
    /**
     * An alpha of 0 means the server gave no colour.
     */
    private int alpha;
    /**
     * Red, green and blue only give the colour when alpha is nonzero. CustomerMapActivityTest
     * expects a line colour equal to Color.argb of such parts, and ColorPicker's colour for a
     * route with alpha 0.
     */
    private int red;
    private int green;
    private int blue;
    private long externalSystemId;
    /**
     * Each inner list is one link whose values come in lat/lon pairs, so a list of 6 doubles gives
     * 3 points.
     */
    private List<ArrayList<Double>> linksList = new ArrayList<ArrayList<Double>>();
    private List<SimpleRouteStop> stops = new ArrayList<SimpleRouteStop>();

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRouteNumber(Integer routeNumber) {
        this.routeNumber = routeNumber;
    }

    public void setMaxLat(double maxLat) {
        this.maxLat = maxLat;
    }

    public void setMaxLon(double maxLon) {
        this.maxLon = maxLon;
    }

    public void setMinLat(double minLat) {
        this.minLat = minLat;
    }

    public void setMinLon(double minLon) {
        this.minLon = minLon;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public void setExternalSystemId(long externalSystemId) {
        this.externalSystemId = externalSystemId;
    }

    public List<ArrayList<Double>> getLinksList() {
        return linksList;
    }

    public void setLinksList(List<ArrayList<Double>> linksList) {
        this.linksList = linksList;
    }

    public List<SimpleRouteStop> getStops() {
        return stops;
    }

    public void setStops(List<SimpleRouteStop> stops) {
        this.stops = stops;
    }
}
