/*
 * Reports one segment agent of a cluster: its role, host, segment id, address, status and
 * versions, and the cluster it belongs to. Lombok builds the accessors and constructors, and null
 * fields are omitted from the JSON.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "AgentSegmentInfo", description = "Agent of a cluster segment")
@JsonTypeName("AgentSegmentInfo")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class AgentSegmentInfoDto {
    /**
     * This class accepts any string for role and host and checks neither.
     */
    private String role;
    private String host;
    private Integer segId;
    private String address;
    private ServiceStatusDto status;
    private String version;
    private String clusterVersion;
    private String pgbackrestVersion;
    private Integer clusterId;
    private SslInfoDto ssl;
}
