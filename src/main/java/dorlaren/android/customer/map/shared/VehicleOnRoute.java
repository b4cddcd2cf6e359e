/*
 * Jackson target for one vehicle's report, with unknown JSON properties ignored. Position, speed
 * and course are primitives, so they read as 0 when absent, while the ids and locTime are boxed
 * Longs that stay null. CustomerMapActivityTest moves a vehicle by changing its lat, lon and
 * course in the server data, and expects the marker to follow and a course of 200 to pick the down
 * marker.
 */
package dorlaren.android.customer.map.shared;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A vehicle's last reported position on one of the requested routes.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class VehicleOnRoute {

    private Long vehicleId;
    private String assetName;
    private double lat;
    private double lon;
    private double speed;
    /**
     * Held as a float, unlike the double lat, lon and speed.
     */
    private float course;
    private Long routeId;
    private String routeName;
    private String nextStopName;
    /**
     * Text as the server formats it, unlike the Date nextStopTime in FormattedStopSchedule, so
     * nothing here parses it.
     */
    private String nextStopTime;
    private Long locTime;

    public Long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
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

    public Long getRouteId() {
        return routeId;
    }

    public void setRouteId(Long routeId) {
        this.routeId = routeId;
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

    public Long getLocTime() {
        return locTime;
    }

    public void setLocTime(Long locTime) {
        this.locTime = locTime;
    }
}
