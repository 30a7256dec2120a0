/*
 * Base of the public logical backup handlers. Subclasses report their operation id and pass the
 * service future to reply.
 */
package io.arenadata.adbm.core.api.pub.logical;

import io.vertx.core.Future;
import io.vertx.core.Handler;
import io.vertx.ext.web.RoutingContext;

/**
 * A handler of the logical backup public API, mounted on the operation of the public spec it names.
 */
public abstract class LogicalBackupPubApiHandler implements Handler<RoutingContext> {

    public abstract String getOperationId();

    /**
     * Answers with the result as JSON and the status, or fails the request with the error.
     */
    protected static <T> void reply(RoutingContext context, Future<T> result, int status) {
        // The status and JSON body are set only on success. On failure, context.fail hands the
        // error to the router's failure handling.
        result.onSuccess(body -> {
                    context.response().setStatusCode(status);
                    context.json(body);
                })
                .onFailure(context::fail);
    }
}
