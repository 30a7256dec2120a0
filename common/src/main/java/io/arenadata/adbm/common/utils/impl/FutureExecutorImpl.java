/*
 * Bridges the throwing lambdas to Vert.x executeBlocking. Each one runs on a worker thread, and
 * its Future fails with whatever exception the lambda throws, or succeeds with its result.
 */
package io.arenadata.adbm.common.utils.impl;

import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.common.utils.ThrowableRunnable;
import io.arenadata.adbm.common.utils.ThrowableSupplier;
import io.vertx.core.Future;
import io.vertx.core.Vertx;
import lombok.RequiredArgsConstructor;

/**
 * Runs the code on the Vert.x worker pool. Tasks are not ordered, so several blocking calls from
 * one context run in parallel.
 */
@RequiredArgsConstructor
public class FutureExecutorImpl implements FutureExecutor {
    private final Vertx vertx;

    @Override
    public <T> Future<T> tryExecuteBlocking(ThrowableSupplier<T> supplier) {
        // supplier::get fits Callable because both may throw Exception.
        return vertx.executeBlocking(supplier::get, false);
    }

    @Override
    public Future<Void> tryExecuteBlocking(ThrowableRunnable runnable) {
        // The wrapper returns null, so the Future<Void> succeeds with no value once run returns.
        return vertx.executeBlocking(() -> {
            runnable.run();
            return null;
        }, false);
    }
}
