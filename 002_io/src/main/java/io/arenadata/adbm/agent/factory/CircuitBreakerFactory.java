/*
 * Builds named Vert.x circuit breakers whose retry count, call timeout and constant retry delay
 * all come from AwaitSegmentReadyProperties.
 */
package io.arenadata.adbm.agent.factory;

import io.arenadata.adbm.agent.configuration.properties.AwaitSegmentReadyProperties;
import io.vertx.circuitbreaker.CircuitBreaker;
import io.vertx.circuitbreaker.CircuitBreakerOptions;
import io.vertx.circuitbreaker.RetryPolicy;
import io.vertx.core.Vertx;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@RequiredArgsConstructor
@Component
public class CircuitBreakerFactory {
    private final Vertx vertx;
    private final AwaitSegmentReadyProperties awaitSegmentReadyProperties;

    /**
     * Each call creates a new breaker, so no breaker state is shared between calls, even for the
     * same name.
     */
    public CircuitBreaker createCircuitBreaker(String name) {
        // With fallbackOnFailure set to false, a fallback runs only while the circuit is open, not
        // after each failed attempt.
        return CircuitBreaker.create(name, vertx,
                new CircuitBreakerOptions()
                        .setMaxRetries(awaitSegmentReadyProperties.getMaxRetries())
                        .setTimeout(awaitSegmentReadyProperties.getTimeout())
                        .setFallbackOnFailure(false))
                .retryPolicy(RetryPolicy.constantDelay(awaitSegmentReadyProperties.getDelay()));
    }
}
