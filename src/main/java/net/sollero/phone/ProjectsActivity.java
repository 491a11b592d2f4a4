package net.sollero.phone;

import org.appcelerator.titanium.TiRootActivity;

/**
 * This class represents the initial launchable activity for Titanium.
 */
public final class ProjectsActivity extends TiRootActivity
{
}
