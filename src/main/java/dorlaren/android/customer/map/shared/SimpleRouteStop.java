/*
 * Plain holder for one stop on a SimpleRoute: its name, a latitude and longitude where the map can
 * place a marker, and two numeric ids. Values come only through setters, so any field left unset
 * keeps Java's 0 or null.
 */
package dorlaren.android.customer.map.shared;

/**
 * A stop of a route as the map shows it.
 */
public class SimpleRouteStop {

    private long oid;
    private long externalSystemId;
    private String name;
    private double lat;
    private double lon;

    public void setOid(long oid) {
        this.oid = oid;
    }

    public long getExternalSystemId() {
        return externalSystemId;
    }

    public void setExternalSystemId(long externalSystemId) {
        this.externalSystemId = externalSystemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
