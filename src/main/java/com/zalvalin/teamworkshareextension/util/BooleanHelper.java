package com.zalvalin.teamworkshareextension.util;

public class BooleanHelper {
	public static int compare(boolean lhs, boolean rhs) {
		return lhs == rhs ? 0 : (lhs ? -1 : 1);
	}
}
