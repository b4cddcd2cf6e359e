package dorlaren.android.customer.map.shared;

/**
 * A stop's name and id on one route, kept in GeoLocatedStop's glnsMap under that route's id.
 */
public class GeoLocatedNameAndExternalSystemId {

    private final String name;
    private final Long externalSystemId;
    private String headsign;

    public GeoLocatedNameAndExternalSystemId(String name, Long externalSystemId) {
        this.name = name;
        this.externalSystemId = externalSystemId;
    }

    public Long getExternalSystemId() {
        return externalSystemId;
    }

    public String getHeadsign() {
        return headsign;
    }
}
