/*
 * Declares one constant, ACTION_ROUTE_STOP.
 */
package io.arenadata.adbm.core.verticle;

/**
 * Event-bus requests a finished route asks for.
 */
public enum RequestEventBusRoutes {
    ACTION_ROUTE_STOP
}
