/*
 * Describes a file to upload: name, description, privacy flag, category, notify list and a pending
 * file reference, which Gson writes under the keys given by @SerializedName. toBundle and
 * fromBundle copy five of these fields through an Android Bundle under the private KEY_ constants,
 * so an upload can be stored in a Bundle and rebuilt from it. Category id and name are not part of
 * that copy.
 */
package net.sollero.api.model.fileupload;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FileToUpload {
    private static final String KEY_PENDING_REF = "KEY_PENDING_REF";
    private static final String KEY_NAME = "KEY_NAME";
    private static final String KEY_DESCRIPTION = "KEY_DESCRIPTION";
    private static final String KEY_NOTIFY = "KEY_NOTIFY";
    private static final String KEY_PRIVATE = "KEY_PRIVATE";

    /**
     * Values for the private field, sent as strings: PUBLIC is "0" and PRIVATE is "1".
     */
    public static final String PUBLIC = "0";
    public static final String PRIVATE = "1";

    @Expose
    private String name;
    @Expose
    private String description;
    @Expose
    @SerializedName("private")
    private String _private;
    @Expose
    @SerializedName("category-id")
    private String categoryId;
    @Expose
    @SerializedName("category-name")
    private String categoryName;
    @Expose
    private String pendingFileRef;
    @Expose
    @SerializedName("notify")
    private String peopleToNotify;

    public FileToUpload() {
        super();
    }

    public FileToUpload(String ref) {
        this();
        setPendingFileRef(ref);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrivate() {
        return _private;
    }

    public void setPrivate(String _private) {
        this._private = _private;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getPendingFileRef() {
        return pendingFileRef;
    }

    public void setPendingFileRef(String pendingFileRef) {
        this.pendingFileRef = pendingFileRef;
    }

    public String getPeopleToNotify() {
        return peopleToNotify;
    }

    public void setPeopleToNotify(String peopleToNotify) {
        this.peopleToNotify = peopleToNotify;
    }

    /**
     * Joins the entries with commas, so {"4","7"} becomes "4,7", and an empty array becomes an
     * empty string.
     */
    public void setPeopleToNotify(String[] peopleToNotify) {
        this.peopleToNotify = TextUtils.join(",", peopleToNotify);
    }

    /**
     * Fills the given bundle, or a new one when null is passed, and returns whichever was used.
     * Category fields are not written.
     */
    public Bundle toBundle(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(KEY_NAME, getName());
        bundle.putString(KEY_DESCRIPTION, getDescription());
        bundle.putString(KEY_PENDING_REF, getPendingFileRef());
        bundle.putString(KEY_NOTIFY, getPeopleToNotify());
        bundle.putString(KEY_PRIVATE, getPrivate());

        return bundle;
    }

    /**
     * Reads the same five keys that toBundle writes, and a key missing from the bundle sets its
     * field to null. The String overload of setPeopleToNotify stores the joined text unchanged.
     */
    public void fromBundle(Bundle bundle) {
        setPendingFileRef(bundle.getString(KEY_PENDING_REF));
        setName(bundle.getString(KEY_NAME));
        setDescription(bundle.getString(KEY_DESCRIPTION));
        setPeopleToNotify(bundle.getString(KEY_NOTIFY));
        setPrivate(bundle.getString(KEY_PRIVATE));
    }
}
