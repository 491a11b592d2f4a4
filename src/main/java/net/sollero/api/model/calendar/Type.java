package net.sollero.api.model.calendar;

/**
 * No fields, so any JSON type value becomes an empty instance.
 */
public class Type {
}
