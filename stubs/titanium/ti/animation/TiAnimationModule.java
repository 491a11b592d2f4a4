// Stand-in for the third-party Titanium module ti.animation, which is not served here.
package ti.animation;

public class TiAnimationModule extends org.appcelerator.kroll.KrollModule
{
	public static void onAppCreate(org.appcelerator.titanium.TiApplication app)
	{
	}
}
