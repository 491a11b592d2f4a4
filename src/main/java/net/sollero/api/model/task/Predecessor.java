package net.sollero.api.model.task;

/**
 * Nothing reads its members yet, so any JSON value becomes an empty instance.
 */
public class Predecessor {
}
