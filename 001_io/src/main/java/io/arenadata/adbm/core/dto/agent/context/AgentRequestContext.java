/*
 * Immutable bundle of everything needed to issue a gRPC request to agents for one action. It holds
 * the action and cluster ids, the gRPC method, the topology, the request body, the target, the
 * timeline, whether mirrors are included, the agent-by-role maps and the feature flags. Lombok
 * generates getters, value-based equals and hashCode, and toString over all fields.
 */
package io.arenadata.adbm.core.dto.agent.context;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.feature.FeatureName;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import java.beans.ConstructorProperties;
import java.util.Set;
import java.util.UUID;

/**
 * FieldDefaults makes every field private final, so instances cannot change after construction.
 */
@Getter
@EqualsAndHashCode
@ToString
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
public class AgentRequestContext {
    UUID actionId;
    Integer clusterId;
    AgentGrpcMethod grpcMethod;
    ClusterTopology clusterTopology;
    String request;
    String target;
    Integer timelineId;
    boolean includeMirrors;
    AgentByRoleMaps agentByRoleMap;
    Set<FeatureName> featureFlags;

    /**
     * ConstructorProperties names each parameter so bean-aware tools such as Jackson can bind
     * properties by name. The listed names must stay in the same order as the parameters, or
     * values land in the wrong fields.
     */
    @ConstructorProperties({"actionId", "clusterId", "grpcMethod", "clusterTopology", "request", "target", "timelineId",
            "includeMirrors", "agentByRoleMap", "featureFlags"})
    public AgentRequestContext(final UUID actionId, final Integer clusterId, final AgentGrpcMethod grpcMethod,
            final ClusterTopology clusterTopology, final String request, final String target, final Integer timelineId,
            final boolean includeMirrors, final AgentByRoleMaps agentByRoleMap, final Set<FeatureName> featureFlags) {
        this.actionId = actionId;
        this.clusterId = clusterId;
        this.grpcMethod = grpcMethod;
        this.clusterTopology = clusterTopology;
        this.request = request;
        this.target = target;
        this.timelineId = timelineId;
        this.includeMirrors = includeMirrors;
        this.agentByRoleMap = agentByRoleMap;
        // The set is stored as passed; equals and hashCode read it, so changing it outside alters
        // equality.
        this.featureFlags = featureFlags;
    }
}
