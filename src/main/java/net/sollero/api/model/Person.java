/*
 * Holds one person as Gson reads it from the API. SerializedName maps hyphenated keys such as
 * first-name onto the fields. There are only getters, so values come from parsing alone.
 */
package net.sollero.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Person {
    @Expose
    private String id;
    @Expose
    @SerializedName("first-name")
    private String firstName;
    @Expose
    @SerializedName("last-name")
    private String lastName;
    /**
     * The company id and name arrive flat on the person rather than as a nested object.
     */
    @Expose
    @SerializedName("company-id")
    private String companyId;
    @Expose
    @SerializedName("company-name")
    private String companyName;
    @Expose
    @SerializedName("avatar-url")
    private String avatarUrl;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
