/*
 * Holds a project read from the API and carries it as a Parcelable. The parcel constructor reads
 * id, name and starred in the same order that writeToParcel writes them.
 */
package net.sollero.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * Parcelable so the project picker can hand the chosen project back in an Intent.
 */
public class Project implements Parcelable {
    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private boolean starred;

    public Project() {
        super();
    }

    /**
     * Reads must follow the write order exactly, so a new field has to go at the same position in
     * both methods.
     */
    protected Project(Parcel in) {
        id = in.readString();
        name = in.readString();
        // The boolean travels as one byte: 1 for starred, 0 otherwise.
        starred = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isStarred() {
        return starred;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeByte((byte) (starred ? 1 : 0));
    }

    /**
     * Android finds this static field by name to rebuild projects from a parcel.
     */
    public static final Creator<Project> CREATOR = new Creator<Project>() {
        @Override
        public Project createFromParcel(Parcel in) {
            return new Project(in);
        }

        @Override
        public Project[] newArray(int size) {
            return new Project[size];
        }
    };
}
