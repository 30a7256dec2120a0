/*
 * Wraps a replaceable ExecutorService: init() creates it from a supplier, get() hands it out, and
 * close() shuts it down and forgets it, after which init() may create a new one. init and close
 * are synchronized against each other, while get reads the volatile field without locking.
 */
package io.arenadata.adbm.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds an executor that can be created and closed again, e.g. from a lifecycle's start and stop.
 * close() waits up to the given number of seconds for running tasks before it interrupts them.
 */
public class ExecutorServiceWrapper {
    private static final Logger log = LoggerFactory.getLogger(ExecutorServiceWrapper.class);

    private final int awaitTerminationSeconds;
    /**
     * Null before init and after close.
     */
    private volatile ExecutorService executorService;

    public ExecutorServiceWrapper(int awaitTerminationSeconds) {
        this.awaitTerminationSeconds = awaitTerminationSeconds;
    }

    public synchronized void init(Supplier<ExecutorService> executorServiceSupplier) {
        // A running executor is kept, so repeated init calls create no extra executors; the
        // supplier is invoked only when no executor is usable.
        if (executorService == null || executorService.isShutdown()) {
            executorService = executorServiceSupplier.get();
        }
    }

    public ExecutorService get() {
        ExecutorService current = executorService;
        // Also fails for an executor that has been shut down by other means than close().
        if (current == null || current.isShutdown()) {
            throw new IllegalStateException("Executor service is not initialized");
        }
        return current;
    }

    public synchronized void close() {
        ExecutorService current = executorService;
        if (current == null) {
            return;
        }
        // Cleared before shutdown so that get() fails at once and a later init creates a fresh
        // executor.
        executorService = null;
        current.shutdown();
        try {
            // Waits up to awaitTerminationSeconds; with 10, a task still running after 10 s is
            // interrupted through shutdownNow.
            if (!current.awaitTermination(awaitTerminationSeconds, TimeUnit.SECONDS)) {
                log.warn("Executor service didn't stop in {} s, interrupting its tasks", awaitTerminationSeconds);
                current.shutdownNow();
            }
        } catch (InterruptedException e) {
            // If the closing thread is interrupted while waiting, the tasks are interrupted and
            // the flag is restored for the caller.
            current.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Names threads "prefix-N".
     */
    public static class NamedThreadFactory implements ThreadFactory {
        private final String prefix;
        private final AtomicInteger counter = new AtomicInteger();

        public NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // The counter starts at 0 and is incremented first, so the first thread is named
            // "prefix-1".
            Thread thread = new Thread(runnable, prefix + "-" + counter.incrementAndGet());
            // Daemon threads do not keep the JVM alive at exit.
            thread.setDaemon(true);
            return thread;
        }
    }
}
