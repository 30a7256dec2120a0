/*
 * Carries the fields a cluster update sends, all of them nullable: the ids are boxed Integers, so
 * an unset one is null rather than 0, and NON_NULL keeps such fields out of the JSON.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "UpdateClusterRequest", description = "Cluster update")
@JsonTypeName("UpdateClusterRequest")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class UpdateClusterRequestDto {
    private ClusterTypeDto clusterType;
    private String clusterVersion;
    private String guid;
    private Integer backupConfigId;
    private Integer timelineId;
    private Integer logicalBackupConfigId;
}
