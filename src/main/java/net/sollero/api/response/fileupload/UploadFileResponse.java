/*
 * Wraps the PendingFile sent back for an upload, so Gson can map the reply's pendingFile object
 * onto it; @Expose keeps the field when only exposed fields are handled.
 */
package net.sollero.api.response.fileupload;

import com.google.gson.annotations.Expose;

import net.sollero.api.model.fileupload.PendingFile;

public class UploadFileResponse {

    @Expose
    private PendingFile pendingFile;

    /**
     *
     * @return
     * The pendingFile
     */
    public PendingFile getPendingFile() {
        return pendingFile;
    }

    /**
     *
     * @param pendingFile
     * The pendingFile
     */
    public void setPendingFile(PendingFile pendingFile) {
        this.pendingFile = pendingFile;
    }
}
