/*
 * String constants naming project status filters, where each value equals its constant's name.
 */
package net.sollero.api.constant;

public class ProjectStatus {

    public static final String ACTIVE = "ACTIVE";
	public static final String ALL = "ALL";
	public static final String ARCHIVED = "ARCHIVED";
	public static final String COMPLETED = "COMPLETED";
	public static final String CURRENT = "CURRENT";
	public static final String LATE = "LATE";

}
