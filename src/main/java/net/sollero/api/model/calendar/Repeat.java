/*
 * Holds no fields, so any JSON repeat object maps to an empty instance.
 */
package net.sollero.api.model.calendar;

public class Repeat {
}
