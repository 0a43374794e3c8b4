/*
 * A Parcelable city value identified only by its name: equals and hashCode both use that name, so
 * two instances of one city match in sets and maps and survive passing through a Parcel.
 */
package com.quavafen.location.city;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A city, by its name. Two infos of the same city are equal.
 */
public class CityInfo implements Parcelable {

    public String cityName;

    public CityInfo(String cityName) {
        this.cityName = cityName;
    }

    protected CityInfo(Parcel in) {
        // Reads the single string that writeToParcel wrote, in the same order.
        cityName = in.readString();
    }

    public static final Creator<CityInfo> CREATOR = new Creator<CityInfo>() {
        @Override
        public CityInfo createFromParcel(Parcel in) {
            return new CityInfo(in);
        }

        @Override
        public CityInfo[] newArray(int size) {
            return new CityInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityName);
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null names as equal, which agrees with hashCode returning 0
        // for a null name.
        return o instanceof CityInfo && TextUtils.equals(cityName, ((CityInfo) o).cityName);
    }

    @Override
    public int hashCode() {
        return cityName == null ? 0 : cityName.hashCode();
    }
}
