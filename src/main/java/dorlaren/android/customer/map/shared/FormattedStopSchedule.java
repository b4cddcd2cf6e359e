/*
 * Holds one stop's server-formatted schedule texts, read by Jackson and sent between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same order of
 * seven values, and CREATOR builds instances through that constructor. A long cannot carry null,
 * so a missing next stop time is written as 0 and read back as null.
 */
package dorlaren.android.customer.map.shared;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * One stop's schedule on one route, formatted by the server for display.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class FormattedStopSchedule implements Parcelable {

    /**
     * writeToParcel passes this boxed value to writeLong, which unboxes it, so it must be set
     * before the object is parcelled.
     */
    private Long stopId;
    private String formattedNextStopTime;
    private String formattedSchedule;
    private Date nextStopTime;
    private String nextStopName;
    private String nextStopHeadsign;
    private String headsign;

    public FormattedStopSchedule() {

    }

    /**
     * Reads fields in the order writeToParcel writes them. A next stop time of 0 comes back as null.
     */
    public FormattedStopSchedule(Parcel source) {
        stopId = source.readLong();
        formattedNextStopTime = source.readString();
        formattedSchedule = source.readString();
        // The Date's epoch milliseconds, or 0 when writeToParcel had no Date to write.
        long time = source.readLong();
        if (time != 0)
            nextStopTime = new Date(time);
        nextStopName = source.readString();
        nextStopHeadsign = source.readString();
        headsign = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(stopId);
        dest.writeString(formattedNextStopTime);
        dest.writeString(formattedSchedule);
        // Writes 0 for a null Date; the Parcel constructor turns 0 back into null.
        dest.writeLong(nextStopTime != null ? nextStopTime.getTime() : 0);
        dest.writeString(nextStopName);
        dest.writeString(nextStopHeadsign);
        dest.writeString(headsign);
    }

    /**
     * Android looks up this public static final field by name to rebuild FormattedStopSchedule
     * objects and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<FormattedStopSchedule> CREATOR
            = new Parcelable.Creator<FormattedStopSchedule>() {
        public FormattedStopSchedule createFromParcel(Parcel in) {
            return new FormattedStopSchedule(in);
        }

        public FormattedStopSchedule[] newArray(int size) {
            return new FormattedStopSchedule[size];
        }
    };

    public Long getStopId() {
        return stopId;
    }

    public void setStopId(Long stopId) {
        this.stopId = stopId;
    }

    public String getFormattedNextStopTime() {
        return formattedNextStopTime;
    }

    public void setFormattedNextStopTime(String formattedNextStopTime) {
        this.formattedNextStopTime = formattedNextStopTime;
    }

    public String getFormattedSchedule() {
        return formattedSchedule;
    }

    public void setFormattedSchedule(String formattedSchedule) {
        this.formattedSchedule = formattedSchedule;
    }

    public Date getNextStopTime() {
        return nextStopTime;
    }

    public void setNextStopTime(Date nextStopTime) {
        this.nextStopTime = nextStopTime;
    }

    public String getNextStopName() {
        return nextStopName;
    }

    public void setNextStopName(String nextStopName) {
        this.nextStopName = nextStopName;
    }

    public String getNextStopHeadsign() {
        return nextStopHeadsign;
    }

    public void setNextStopHeadsign(String nextStopHeadsign) {
        this.nextStopHeadsign = nextStopHeadsign;
    }

    public String getHeadsign() {
        return headsign;
    }

    public void setHeadsign(String headsign) {
        this.headsign = headsign;
    }
}
