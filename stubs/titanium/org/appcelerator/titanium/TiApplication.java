// Stand-in for the Titanium SDK's application class (the host runtime is not served): keeps the
// app info, answers the activity in front and runs the start hooks the project calls.
package org.appcelerator.titanium;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public abstract class TiApplication extends Application
{
	private static TiApplication sInstance;

	protected ITiAppInfo appInfo;
	private Activity mCurrentActivity;

	public static TiApplication getInstance()
	{
		return sInstance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		sInstance = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				mCurrentActivity = activity;
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				if (mCurrentActivity == activity) {
					mCurrentActivity = null;
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
			@Override
			public void onActivityStarted(Activity activity) {}
			@Override
			public void onActivityPaused(Activity activity) {}
			@Override
			public void onActivityStopped(Activity activity) {}
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
		});
	}

	public ITiAppInfo getAppInfo()
	{
		return appInfo;
	}

	public Activity getCurrentActivity()
	{
		return mCurrentActivity;
	}

	public void postAppInfo()
	{
	}

	public void postOnCreate()
	{
	}

	public void verifyCustomModules(TiRootActivity rootActivity)
	{
	}
}
