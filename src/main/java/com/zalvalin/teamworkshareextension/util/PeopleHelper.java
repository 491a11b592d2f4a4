/*
 * Joins a person's first and last name with one space for display.
 */
package com.zalvalin.teamworkshareextension.util;

import net.sollero.api.model.Person;

public class PeopleHelper {
	/**
	 * "First Last".
	 */
	public static String getFullName(Person person) {
		return person.getFirstName() + " " + person.getLastName();
	}
}
