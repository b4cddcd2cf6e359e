/*
 * Holds the state of one vehicle drawn on the map: position, speed, course, sign text, route and
 * next-stop details, and two map markers. Equality and hashing depend only on vehicleId, so a
 * vehicle keeps its identity in sets and maps while its position and other fields change. Every
 * other member is a plain getter or setter with no checks.
 */
package dorlaren.android.customer.map.shared;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.HashSet;
import java.util.Set;

public class MapDisplayVehicle {
    private Point screenCoords;
    /**
     * Primitive coordinates default to 0.0 until set, unlike the nullable Long fields.
     */
    private double lat;
    private double lon;
    private double speed;
    private float course;
    private Long vehicleId;
    private String assetName;
    private String displaySignText;
    private LatLng location;
    /**
     * Two markers, up and down, are held per vehicle and each is set and read on its own; the
     * class itself never creates or removes them.
     */
    private Marker upMarker;
    private Marker downMarker;

    /**
     * Route ids in these sets are Integer, while routeId is a Long.
     */
    private Set<Integer> routes=new HashSet<>();
    private Set<Integer> activeRoutes=new HashSet<>();
    /**
     * Nullable, so an unset location time stays null rather than 0.
     */
    private Long locTime;

    public Point getScreenCoords() {
        return screenCoords;
    }

    public void setScreenCoords(Point screenCoords) {
        this.screenCoords = screenCoords;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public float getCourse() {
        return course;
    }

    public void setCourse(float course) {
        this.course = course;
    }

    public Long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Long assetId) {
        this.vehicleId = assetId;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getDisplaySignText() {
        return displaySignText;
    }

    public void setDisplaySignText(String displaySignText) {
        this.displaySignText = displaySignText;
    }

    @Override
    public boolean equals(Object o) {
        // Requires vehicleId to be set on both vehicles; no other field takes part, so two records
        // with the same id are equal whatever their positions.
        return o instanceof MapDisplayVehicle && ((MapDisplayVehicle) o).getVehicleId().equals(getVehicleId());
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, which keeps hash and equality consistent.
        return getVehicleId().hashCode();
    }

    /**
     * Route and next-stop details are stored exactly as given; nextStopTime is kept as a string
     * and is not parsed.
     */
    private Long routeId;
    private String routeName;
    private String nextStopName;
    private String nextStopTime;

    public Long getRouteId() {
        return routeId;
    }

    public void setRouteId(Long routeId) {
        this.routeId = routeId;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public Marker getUpMarker() {
        return upMarker;
    }

    public void setUpMarker(Marker upMarker) {
        this.upMarker = upMarker;
    }

    public Marker getDownMarker() {
        return downMarker;
    }

    public void setDownMarker(Marker downMarker) {
        this.downMarker = downMarker;
    }

    public Long getLocTime() {
        return locTime;
    }

    public void setLocTime(Long locTime) {
        this.locTime = locTime;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getNextStopName() {
        return nextStopName;
    }

    public void setNextStopName(String nextStopName) {
        this.nextStopName = nextStopName;
    }

    public String getNextStopTime() {
        return nextStopTime;
    }

    public void setNextStopTime(String nextStopTime) {
        this.nextStopTime = nextStopTime;
    }
}
