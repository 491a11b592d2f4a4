// Stand-in for the third-party Titanium module ti.animation, which is not served here.
package ti.animation;

public class TiAnimationBootstrap implements org.appcelerator.kroll.KrollExternalModule
{
	@Override
	public void bootstrap()
	{
	}
}
