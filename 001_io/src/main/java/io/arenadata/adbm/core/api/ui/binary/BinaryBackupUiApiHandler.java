/*
 * Base type for binary backup UI handlers: each one handles a routing context and reports the
 * operation id it serves.
 */
package io.arenadata.adbm.core.api.ui.binary;

import io.vertx.core.Handler;
import io.vertx.ext.web.RoutingContext;

/**
 * A handler of the binary backup UI API, mounted on the operation of the UI spec it names.
 */
public abstract class BinaryBackupUiApiHandler implements Handler<RoutingContext> {

    public abstract String getOperationId();
}
