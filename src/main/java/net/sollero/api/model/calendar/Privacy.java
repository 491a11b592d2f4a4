package net.sollero.api.model.calendar;

/**
 * No fields, so any JSON privacy value becomes an empty instance.
 */
public class Privacy {
}
