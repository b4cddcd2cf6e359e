/*
 * Carries one notification message with its effective, expiration and received dates, text, ids
 * and preformatted time strings, and passes it between Android components as a Parcelable. Dates
 * and Long ids travel as longs in which 0 stands for absent, and the expired flag travels as a
 * string. The Parcel constructor must read the fields in exactly the order writeToParcel writes
 * them. Unknown JSON properties are ignored when Jackson binds this class.
 */
package dorlaren.android.customer.map.shared;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown=true)
public class NotificationMessage implements Parcelable {

    /**
     * The three date arguments must be non-null because they are unboxed for the != 0 test; a
     * value of 0 leaves that date null, and any other value is taken as milliseconds since the
     * epoch.
     */
    public NotificationMessage(Long effectiveDate, Long expirationDate, String message, Long messageId, Long receivedDate, String expired, String effectiveTimeFormatted, String expirationTimeFormatted, String dataSpecifier, Long dataId) {
        if(effectiveDate!=0)
            this.effectiveDate = new Date(effectiveDate);
        if(expirationDate!=0)
            this.expirationDate = new Date(expirationDate);
        this.message = message;
        this.messageId = messageId;
        if(receivedDate!=0)
            this.receivedDate = new Date(receivedDate);
        // Only the exact string "true" sets the flag; null, "false" and "TRUE" all give false.
        this.expired = expired!=null&&expired.equals("true");
        this.effectiveTimeFormatted = effectiveTimeFormatted;
        this.expirationTimeFormatted = expirationTimeFormatted;
        this.dataSpecifier = dataSpecifier;
        this.dataId = dataId;
    }

    private Date effectiveDate;
    private Date expirationDate;
    private String message;
    private Long messageId;
    private Date receivedDate;
    private boolean expired;
    private String effectiveTimeFormatted;
    private String expirationTimeFormatted;
    private String dataSpecifier;
    private Long dataId;

    /**
     * Reads in write order: effective date, expiration date, message, messageId, received date,
     * expired, the two formatted times, dataSpecifier, dataId; reordering either side shifts every
     * later field.
     */
    public NotificationMessage(Parcel source) {
        long dateInput =source.readLong();
        if(dateInput!=0)
            this.effectiveDate = new Date(dateInput);
        dateInput =source.readLong();
        if(dateInput!=0)
            this.expirationDate = new Date(dateInput);
        this.message = source.readString();
        this.messageId = source.readLong();
        dateInput =source.readLong();
        if(dateInput!=0)
            this.receivedDate = new Date(dateInput);
        String expired = source.readString();
        this.expired = expired!=null&&expired.equals("true");
        effectiveTimeFormatted=source.readString();
        expirationTimeFormatted=source.readString();
        dataSpecifier=source.readString();
        dataId=source.readLong();
    }

    /**
     * Leaves every field at its default: dates, strings and ids null, expired false.
     */
    public NotificationMessage() {

    }

    @Override
    public int describeContents() {
        // 0 declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null date is written as 0, which the Parcel constructor turns back into null.
        dest.writeLong(effectiveDate!=null?effectiveDate.getTime():0);
        dest.writeLong(expirationDate!=null?expirationDate.getTime():0);
        dest.writeString(message);
        // A null messageId or dataId is written as 0, like the dates, and comes back as 0.
        dest.writeLong(messageId!=null?messageId:0);
        dest.writeLong(receivedDate!=null?receivedDate.getTime():0);
        // String.valueOf writes "true" or "false", which matches the string test on the read side.
        dest.writeString(String.valueOf(expired));
        dest.writeString(effectiveTimeFormatted);
        dest.writeString(expirationTimeFormatted);
        dest.writeString(dataSpecifier);
        dest.writeLong(dataId!=null?dataId:0);
    }

    /**
     * Android unparcels through this static field; createFromParcel hands the Parcel to the
     * reading constructor, and newArray only allocates the array.
     */
    public static final Parcelable.Creator<NotificationMessage> CREATOR
            = new Parcelable.Creator<NotificationMessage>() {
        public NotificationMessage createFromParcel(Parcel in) {
            return new NotificationMessage(in);
        }

        public NotificationMessage[] newArray(int size) {
            return new NotificationMessage[size];
        }
    };

    public Date getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(Date effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public Date getReceivedDate() {
        return receivedDate;
    }

    public void setReceivedDate(Date receivedDate) {
        this.receivedDate = receivedDate;
    }

    public boolean getExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public String getEffectiveTimeFormatted() {
        return effectiveTimeFormatted;
    }

    public void setEffectiveTimeFormatted(String effectiveTimeFormatted) {
        this.effectiveTimeFormatted = effectiveTimeFormatted;
    }

    public String getExpirationTimeFormatted() {
        return expirationTimeFormatted;
    }

    public void setExpirationTimeFormatted(String expirationTimeFormatted) {
        this.expirationTimeFormatted = expirationTimeFormatted;
    }

    public String getDataSpecifier() {
        return dataSpecifier;
    }

    public void setDataSpecifier(String dataSpecifier) {
        this.dataSpecifier = dataSpecifier;
    }

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }
}
