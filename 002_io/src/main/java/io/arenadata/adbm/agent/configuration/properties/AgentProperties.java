/*
 * Binds agent.cluster-name and agent.cluster-guid from configuration; both have no default and
 * stay null when unset.
 */
package io.arenadata.adbm.agent.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * The cluster this agent belongs to, as published in its Eureka metadata.
 */
@Data
@Component("agentProperties")
@ConfigurationProperties(prefix = "agent")
public class AgentProperties {
    private String clusterName;
    private String clusterGuid;
}
