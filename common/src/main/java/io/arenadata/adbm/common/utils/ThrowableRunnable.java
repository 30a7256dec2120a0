/*
 * Functional shape for void work that may throw checked exceptions; FutureExecutor runs it.
 */
package io.arenadata.adbm.common.utils;

/**
 * A runnable that may throw a checked exception.
 */
@FunctionalInterface
public interface ThrowableRunnable {
    void run() throws Exception;
}
