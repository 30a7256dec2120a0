/*
 * Registers a ServiceHandler as a Vert.x event-bus consumer at its operation's name, so messages
 * sent there reach it.
 */
package io.arenadata.adbm.agent.utils;

import io.arenadata.adbm.agent.handlers.ServiceHandler;
import io.vertx.core.Vertx;

public class HandlerRegisterUtil {

    public static void registerServiceHandler(Vertx vertx, ServiceHandler<?> handler) {
        vertx.eventBus().consumer(handler.getOperation().getName(), handler);
    }

    private HandlerRegisterUtil() {
    }
}
