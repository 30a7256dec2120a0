/*
 * Bound from server.route-timeout. types maps a RouteType to its limit; a type left out has no
 * entry.
 */
package io.arenadata.adbm.core.configuration.properties;

import io.arenadata.adbm.common.model.route.RouteType;

import java.util.EnumMap;
import java.util.Map;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * How long the actions of each route may run (ms), and how the role map of the agents is waited
 * for when the cluster leader moves.
 */
@Data
@Component
@ConfigurationProperties(prefix = "server.route-timeout")
public class RouteTimeoutProperties {
    /**
     * EnumMap keeps keys in RouteType declaration order and rejects null keys.
     */
    private Map<RouteType, Long> types = new EnumMap<>(RouteType.class);
    /**
     * Created eagerly, so the 2000 ms interval and 3 retries apply even when no nested keys are
     * configured.
     */
    private ActualizeAgentRoleMap actualizeAgentRoleMap = new ActualizeAgentRoleMap();

    @Data
    public static class ActualizeAgentRoleMap {
        private long retryIntervalMs = 2000;
        private long maxRetries = 3;
    }
}
