package net.sollero.api.model;

/**
 * Nothing reads its members yet, so any JSON value becomes an empty instance.
 */
public class Tag {
}
