/*
 * Supplies fixed metadata for the app to the Titanium runtime through ITiAppInfo. Each getter
 * returns a literal, so no state is kept and repeated calls give the same answers.
 * ProjectsApplication creates the instance and assigns it to appInfo before the base startup runs.
 */
package net.sollero.phone;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;

public final class ProjectsAppInfo implements ITiAppInfo
{
	private static final String LCAT = "AppInfo";

	/**
	 * The TiApplication argument is neither stored nor read.
	 */
	public ProjectsAppInfo(TiApplication app)
	{
        }

	@Override
	public String getDeployType() {
		return "production";
	}
	
	@Override
	public String getId() {
		return "net.sollero.phone";
	}

	@Override
	public String getName() {
		return "Projects";
	}

	@Override
	public String getVersion() {
		return "2.15.11";
	}

	@Override
	public String getPublisher() {
		return "Sample Studio";
	}

	@Override
	public String getUrl() {
		return "http://projects.example";
	}

	@Override
	public String getCopyright() {
		return "Sample Studio Ltd.";
	}

	@Override
	public String getDescription() {
		return "The fastest way to work with Teamwork Projects";
	}

	@Override
	public String getIcon() {
		return "@mipmap/ic_launcher.png";
	}
	
	@Override
	public boolean isAnalyticsEnabled() {
	    	return true;
	}

	@Override
	public String getGUID() {
		return "00000000-0000-0000-0000-000000000000";
	}
	
	@Override
	public boolean isFullscreen() {
        	return false;
	}

	@Override
	public String getBuildType() {
		return "";
	}
};
