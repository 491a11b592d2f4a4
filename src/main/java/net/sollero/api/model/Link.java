/*
 * Holds the fields of a link for the API. It has only setters, and @Expose marks each field for
 * Gson. Fields whose Java name differs from the JSON key carry SerializedName.
 */
package net.sollero.api.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Link {
    @Expose
    private String name;
    @Expose
    private String description;
    /**
     * Java reserves the word private, so the field takes an underscore and SerializedName supplies
     * the JSON key.
     */
    @Expose
    @SerializedName("private")
    private String _private;
    @Expose
    private String code;
    @Expose
    private String width;
    @Expose
    private String height;
    @Expose
    @SerializedName("notify")
    private String peopleToNotify;
    @Expose
    private String openInNewWindow;

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrivate(String _private) {
        this._private = _private;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * Ids 5 and 7 become "5,7", and an empty array becomes an empty string.
     */
    public void setPeopleToNotify(String[] peopleToNotify) {
        // Joined with commas, as FileToUpload does.
        this.peopleToNotify = TextUtils.join(",", peopleToNotify);
    }

    public void setOpenInNewWindow(String openInNewWindow) {
        this.openInNewWindow = openInNewWindow;
    }
}
