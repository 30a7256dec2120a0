/*
 * Holds the fields of a cluster update request as a Lombok-generated bean for Jackson; with
 * NON_NULL inclusion, any field left null is left out of the JSON it writes.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "UpdateClusterRequestV2", description = "UpdateClusterRequest")
@JsonTypeName("UpdateClusterRequestV2")

@AllArgsConstructor
@NoArgsConstructor
@Data
public class UpdateClusterRequestV2Dto {
    private String name;
    
    private String guid;
    
    /**
     * type and icProxyPortDelta take these defaults only through the no-args constructor, which
     * Jackson uses; the all-args constructor sets every field from its arguments, nulls included.
     */
    private ClusterTypeDto type = ClusterTypeDto.ADB;
    
    private String version;

    private Integer backupConfigId = null;

    private Integer timelineId = null;

    private Integer logicalBackupConfigId = null;

    private Integer icProxyPortDelta = 5000;
}
