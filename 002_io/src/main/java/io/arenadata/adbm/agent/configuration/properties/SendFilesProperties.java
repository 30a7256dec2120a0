/*
 * Binds server.vertx.send-files settings to a Spring bean with a delay, a retry cap and a gRPC
 * timeout.
 */
package io.arenadata.adbm.agent.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(prefix = "server.vertx.send-files")
public class SendFilesProperties {
    /**
     * Each initialiser is the value kept when configuration omits that key.
     */
    private long delay = 10_000;
    private int maxRetries = 5;
    private long grpcTimeout = 120;
}
