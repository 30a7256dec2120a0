/*
 * A deferred Flux call; CoreApiHandler invokes get inside its try block.
 */
package io.arenadata.adbm.cli.handler;

import reactor.core.publisher.Flux;

@FunctionalInterface
public interface FluxSupplier<T> {
    Flux<T> get();
}
