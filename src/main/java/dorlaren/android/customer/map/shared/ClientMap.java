/*
 * Carries one map's id, name and public flag. Jackson fills it from JSON and ignores unknown
 * properties, and it is passed between activities as a Parcelable, as ClientLocationActivityTest
 * does with the "clientMaps" extra. The Parcel constructor must read the fields in the same order
 * writeToParcel writes them, and CREATOR rebuilds instances through that constructor.
 */
package dorlaren.android.customer.map.shared;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One map of a company location that a user can choose by its name.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ClientMap implements Parcelable {

    private long mapId;
    private String name;
    private boolean publicMap;

    public ClientMap() {

    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    public ClientMap(Parcel source) {
        mapId = source.readLong();
        name = source.readString();
        // The flag travels as an int: writeToParcel sends 1 or 0, and any nonzero value reads back
        // as true.
        publicMap = source.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mapId);
        dest.writeString(name);
        dest.writeInt(publicMap ? 1 : 0);
    }

    /**
     * Android finds this field by name when it unmarshals ClientMap objects, for example from an
     * ArrayList extra, so it must stay public static final.
     */
    public static final Parcelable.Creator<ClientMap> CREATOR
            = new Parcelable.Creator<ClientMap>() {
        public ClientMap createFromParcel(Parcel in) {
            return new ClientMap(in);
        }

        public ClientMap[] newArray(int size) {
            return new ClientMap[size];
        }
    };

    public long getMapId() {
        return mapId;
    }

    public void setMapId(long mapId) {
        this.mapId = mapId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPublicMap() {
        return publicMap;
    }

    public void setPublicMap(boolean publicMap) {
        this.publicMap = publicMap;
    }
}
