/*
 * Request context for creating an agent call for one host of an action. It carries the action,
 * cluster and timeline ids, the request, the gRPC method, the agent server, host name, segment
 * configurations, reply address and feature flags. Instances come from the Lombok builder, because
 * the constructor is package-private.
 */
package io.arenadata.adbm.core.dto.agent.context;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.feature.FeatureName;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import lombok.AccessLevel;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;
import lombok.experimental.NonFinal;

import java.beans.ConstructorProperties;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Getters, equals, hashCode, toString and a builder come from Lombok; every field is private, and
 * every field except segmentConfigurations is final.
 */
@Getter
@EqualsAndHashCode
@ToString
@Builder
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
public class CreateAgentRequestContext {
    UUID actionId;
    Integer clusterId;
    Integer timelineId;
    String request;
    AgentGrpcMethod grpcMethod;
    String agentServer;
    String hostName;
    /**
     * The only mutable field: its setter can replace the segment list after building, which also
     * changes equals and hashCode results.
     */
    @NonFinal
    @Setter
    List<Segment> segmentConfigurations;
    String replyTo;
    Set<FeatureName> featureFlags;

    /**
     * The ConstructorProperties names must match the parameter order exactly so name-based
     * deserializers map each value to the right field.
     */
    @ConstructorProperties({"actionId", "clusterId", "timelineId", "request", "grpcMethod", "agentServer", "hostName",
            "segmentConfigurations", "replyTo", "featureFlags"})
    CreateAgentRequestContext(final UUID actionId, final Integer clusterId, final Integer timelineId,
            final String request, final AgentGrpcMethod grpcMethod, final String agentServer, final String hostName,
            final List<Segment> segmentConfigurations, final String replyTo, final Set<FeatureName> featureFlags) {
        this.actionId = actionId;
        this.clusterId = clusterId;
        this.timelineId = timelineId;
        this.request = request;
        this.grpcMethod = grpcMethod;
        this.agentServer = agentServer;
        this.hostName = hostName;
        this.segmentConfigurations = segmentConfigurations;
        this.replyTo = replyTo;
        this.featureFlags = featureFlags;
    }
}
