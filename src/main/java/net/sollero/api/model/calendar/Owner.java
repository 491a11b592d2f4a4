package net.sollero.api.model.calendar;

/**
 * No fields, so any JSON owner value becomes an empty instance.
 */
public class Owner {
}
