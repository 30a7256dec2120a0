/*
 * Carries a cluster's identity, type, version, config and timeline ids, state and short group
 * info, for JSON output. Null fields are omitted.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "Cluster", description = "Cluster")
@JsonTypeName("Cluster")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class ClusterDto {
    private Integer id;
    private String guid;
    private String name;
    private ClusterTypeDto type;
    private String version;
    /**
     * Three Integer ids in a row feed the all-args constructor by position. Swapping their order
     * compiles but silently mixes up the ids.
     */
    private Integer backupConfigId;
    private Integer timelineId;
    private Integer logicalBackupConfigId;
    private Boolean backupConfigValid;
    private ClusterStateDto state;
    private ClusterGroupShortInfoDto clusterGroup;
}
