/*
 * Holds what Jackson reads before a map is shown: the ClientMap entries offered to the user and
 * three settings for schedule display. The fields start with usable defaults, so a response that
 * omits them still gives an empty list, both flags false and a length of 3.
 */
package dorlaren.android.customer.map.shared;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * What the app needs before a map is shown: the company location's client maps and how the
 * schedules of the chosen map are displayed.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class CustomerMapInitializationData {

    /**
     * Starts empty rather than null, so callers can loop over it even when the JSON has no
     * clientMaps; an explicit JSON null would still replace it through the setter.
     */
    private ArrayList<ClientMap> clientMaps = new ArrayList<ClientMap>();
    private boolean displayScheduleAsMinutes;
    private boolean noPredictionsInDisplaySchedule;
    /**
     * The 3 stays when the JSON lacks this property, because Jackson only calls setters for
     * properties that are present.
     */
    private int displayScheduleLength = 3;

    public ArrayList<ClientMap> getClientMaps() {
        return clientMaps;
    }

    public void setClientMaps(ArrayList<ClientMap> clientMaps) {
        this.clientMaps = clientMaps;
    }

    public boolean isDisplayScheduleAsMinutes() {
        return displayScheduleAsMinutes;
    }

    public void setDisplayScheduleAsMinutes(boolean displayScheduleAsMinutes) {
        this.displayScheduleAsMinutes = displayScheduleAsMinutes;
    }

    public boolean isNoPredictionsInDisplaySchedule() {
        return noPredictionsInDisplaySchedule;
    }

    public void setNoPredictionsInDisplaySchedule(boolean noPredictionsInDisplaySchedule) {
        this.noPredictionsInDisplaySchedule = noPredictionsInDisplaySchedule;
    }

    public int getDisplayScheduleLength() {
        return displayScheduleLength;
    }

    public void setDisplayScheduleLength(int displayScheduleLength) {
        this.displayScheduleLength = displayScheduleLength;
    }
}
