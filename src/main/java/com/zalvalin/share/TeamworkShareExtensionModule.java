/*
 * Exposes uploadFile to JavaScript. It wraps the script callbacks in FileUploadInteractor
 * callbacks and starts an upload using the current activity as context. onAppCreate must run
 * before uploadFile, because uploadFile reads the application from the static field it sets.
 */
package com.zalvalin.share;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.titanium.TiApplication;

@Kroll.module
public class TeamworkShareExtensionModule extends KrollModule {

    private static TiApplication application;

    @Kroll.method
    public void uploadFile(final String fileOrContentUriPath, final String baseUrl, final String apiKey, final KrollFunction successCallback, final KrollFunction errorCallback) {

        FileUploadInteractor.SuccessCallback success = new FileUploadInteractor.SuccessCallback() {
            @Override
            public void onUploadSuccess(String fileRef) {
                if (successCallback != null) {
                    // The pending file reference from the upload is passed as the only argument.
                    successCallback.call(getKrollObject(), new Object[]{fileRef});
                }
            }
        };

        FileUploadInteractor.ErrorCallback error = new FileUploadInteractor.ErrorCallback() {
            @Override
            public void onUploadError(Exception e) {
                if (errorCallback != null) {
                    // The error callback is called with no arguments, so the exception does not
                    // reach the script.
                    errorCallback.call(getKrollObject(), new Object[]{});
                }
            }
        };

        final FileUploadInteractor interactor = new FileUploadInteractor(application.getCurrentActivity(), baseUrl, apiKey, success, error);

        interactor.uploadFile(fileOrContentUriPath);
    }

    public static void onAppCreate(TiApplication app) {
        application = app;
    }


}
