/*
 * Contract for running code that may throw off the event loop, with a Vert.x future carrying the
 * result.
 */
package io.arenadata.adbm.common.utils;

import io.vertx.core.Future;

/**
 * Runs blocking code off the event loop. A thrown exception fails the returned future.
 */
public interface FutureExecutor {
    <T> Future<T> tryExecuteBlocking(ThrowableSupplier<T> supplier);

    Future<Void> tryExecuteBlocking(ThrowableRunnable runnable);
}
