// Stand-in for the Places SDK (com.google.android.libraries.places), which no registry serves
// here. Only what the app reads back from the place picker's result.
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

/** A picked place: its name and position. */
public final class Place implements Parcelable {
    private final String name;
    private final LatLng latLng;

    /** The place details a picker is asked to return. */
    public enum Field {
        ID,
        NAME,
        LAT_LNG,
        ADDRESS
    }

    /**
     * Only a name and a position are kept, so a Place built here carries no id or address even
     * when the ID or ADDRESS field is asked for; a place from the real Places SDK also gives
     * those.
     */
    private Place(String name, LatLng latLng) {
        this.name = name;
        this.latLng = latLng;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public LatLng getLatLng() {
        return latLng;
    }

    public static final class Builder {
        private String name;
        private LatLng latLng;

        public Builder setName(@Nullable String name) {
            this.name = name;
            return this;
        }

        public Builder setLatLng(@Nullable LatLng latLng) {
            this.latLng = latLng;
            return this;
        }

        public Place build() {
            return new Place(name, latLng);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(latLng, flags);
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            String name = in.readString();
            LatLng latLng = in.readParcelable(LatLng.class.getClassLoader());
            return new Place(name, latLng);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
