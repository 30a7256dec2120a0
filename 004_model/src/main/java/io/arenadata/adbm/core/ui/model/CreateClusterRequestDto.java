/*
 * Request body that creates a cluster from a name, type, version, guid, backup config id and
 * timeline id. Null fields are omitted.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "CreateClusterRequest", description = "Cluster creation")
@JsonTypeName("CreateClusterRequest")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class CreateClusterRequestDto {
    /**
     * The JSON names here are clusterName, clusterType and clusterVersion, not the name, type and
     * version that CreateClusterRequestV2Dto uses.
     */
    private String clusterName;
    private ClusterTypeDto clusterType;
    private String clusterVersion;
    private String guid;
    private Integer backupConfigId;
    private Integer timelineId;
}
