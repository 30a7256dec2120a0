/*
 * Functional shape for work that returns a value and may throw; FutureExecutor runs it on worker
 * threads.
 */
package io.arenadata.adbm.common.utils;

/**
 * A supplier that may throw a checked exception.
 */
@FunctionalInterface
public interface ThrowableSupplier<T> {
    T get() throws Exception;
}
