/*
 * Carries retry timing bound from server.vertx.circuitbreakers.await-segment-ready; any field
 * without a configured value stays zero.
 */
package io.arenadata.adbm.agent.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component("awaitSegmentReadyProperties")
@ConfigurationProperties(prefix = "server.vertx.circuitbreakers.await-segment-ready")
public class AwaitSegmentReadyProperties {
    private long delay;
    private int maxRetries;
    private long timeout;
    private long awaitPostmasterStartTimeout;
}
