/*
 * Immutable description of an agent server, built through the Lombok builder, the all-fields
 * constructor or a nine-argument constructor. Jackson deserializes JSON through the builder,
 * matching JSON properties to builder methods named exactly like the fields. Lombok's generated
 * equality, hash code and toString cover all eleven fields.
 */
package io.arenadata.adbm.core.dto.stub;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import io.arenadata.adbm.common.model.instance.InstanceStatus;
import io.arenadata.adbm.core.model.cluster.SslInfo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Builder
@AllArgsConstructor
@JsonDeserialize(builder = AgentServerStub.AgentServerStubBuilder.class)
@Getter
@EqualsAndHashCode
@ToString
public class AgentServerStub {
    private final String host;
    private final int port;
    private final String hostName;
    private final InstanceStatus instanceStatus;
    private final String clusterName;
    private final String clusterGuid;
    private final String version;
    private final String clusterVersion;
    private final String pgbackrestVersion;
    private final String serverRole;
    private final SslInfo sslInfo;

    /**
     * Excluded from JSON so the derived address is not treated as a separate property; for host
     * "db1" and port 5432 it returns "db1:5432".
     */
    @JsonIgnore
    public String getAgentServer() {
        return String.format("%s:%s", host, port);
    }

    // Leaves server role and SSL info unset
    public AgentServerStub(String host,
                           int port,
                           String hostName,
                           InstanceStatus instanceStatus,
                           String clusterName,
                           String clusterGuid,
                           String version,
                           String clusterVersion,
                           String pgbackrestVersion) {
        this.host = host;
        this.port = port;
        this.hostName = hostName;
        this.instanceStatus = instanceStatus;
        this.clusterName = clusterName;
        this.clusterGuid = clusterGuid;
        this.version = version;
        this.clusterVersion = clusterVersion;
        this.pgbackrestVersion = pgbackrestVersion;
        this.serverRole = null;
        this.sslInfo = null;
    }

    /**
     * The empty prefix makes Jackson call builder methods named after the fields, such as
     * host(...), instead of its default withHost(...).
     */
    @JsonPOJOBuilder(withPrefix = "")
    public static class AgentServerStubBuilder {
    }
}
