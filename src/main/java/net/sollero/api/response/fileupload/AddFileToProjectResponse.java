/*
 * Carries the fileId string from a JSON reply; @Expose keeps the field when Gson is set to handle
 * only exposed fields.
 */
package net.sollero.api.response.fileupload;

import com.google.gson.annotations.Expose;

public class AddFileToProjectResponse {

    @Expose
    private String fileId;

    /**
     *
     * @return
     * The fileId
     */
    public String getFileId() {
        return fileId;
    }

    /**
     *
     * @param fileId
     * The fileId
     */
    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

}
