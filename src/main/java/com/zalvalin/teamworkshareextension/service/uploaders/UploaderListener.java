/*
 * Callbacks for one upload's byte progress, failure and final result.
 */
package com.zalvalin.teamworkshareextension.service.uploaders;

public interface UploaderListener {
    void onProgress(long soFar, long total);
    void onFailed(Exception e);
    void onSuccess(Object object);
}
