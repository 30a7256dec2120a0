/*
 * A deferred Mono call; CoreApiHandler invokes get inside its try block.
 */
package io.arenadata.adbm.cli.handler;

import reactor.core.publisher.Mono;

@FunctionalInterface
public interface MonoSupplier<T> {
    Mono<T> get();
}
