/*
 * Holds the ref that the server returns for an uploaded pending file.
 */
package net.sollero.api.model.fileupload;

import com.google.gson.annotations.Expose;

public class PendingFile {
    @Expose
    private String ref;

    public String getRef() {
        return ref;
    }
}
