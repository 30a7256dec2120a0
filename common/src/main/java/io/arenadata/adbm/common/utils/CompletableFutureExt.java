/*
 * Static helpers that combine CompletableFutures of lists.
 */
package io.arenadata.adbm.common.utils;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Helpers for CompletableFuture.
 */
public final class CompletableFutureExt {
    private CompletableFutureExt() {
    }

    /**
     * Completes when all futures complete, with their lists joined in the order of the futures.
     * Fails if any of them fails.
     */
    public static <T> CompletableFuture<List<T>> flatAllOf(List<CompletableFuture<List<T>>> futures) {
        // join() cannot block here because allOf has already completed. If any future failed,
        // allOf fails and thenApply is skipped. An empty input gives an empty list.
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]))
                .thenApply(ignored -> futures.stream()
                        .flatMap(future -> future.join().stream())
                        .toList());
    }
}
