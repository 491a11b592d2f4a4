// Stand-in for the third-party Titanium module firebase.cloudmessaging, which is not served here.
package firebase.cloudmessaging;

public class CloudMessagingModule extends org.appcelerator.kroll.KrollModule
{
	public static void onAppCreate(org.appcelerator.titanium.TiApplication app)
	{
	}
}
