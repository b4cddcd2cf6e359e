/*
 * Jackson target for one route's stop schedules. stopSchedules starts as an empty array, so a
 * response without it can be looped over with no null check.
 */
package dorlaren.android.customer.map.shared;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The schedules of one route's stops.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ForecastingUpdateResponse {

    /**
     * Boxed, so a missing routeId stays null instead of becoming 0.
     */
    private Long routeId;
    private FormattedStopSchedule[] stopSchedules = new FormattedStopSchedule[0];

    public Long getRouteId() {
        return routeId;
    }

    public void setRouteId(Long routeId) {
        this.routeId = routeId;
    }

    public FormattedStopSchedule[] getStopSchedules() {
        return stopSchedules;
    }

    public void setStopSchedules(FormattedStopSchedule[] stopSchedules) {
        this.stopSchedules = stopSchedules;
    }
}
