/*
 * Summarizes one restore: the cluster it belongs to, its times and name, its status, type and
 * target type, and a nested cluster-wide progress object.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "Restore", description = "Restore")
@JsonTypeName("Restore")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class RestoreDto {
    private Integer id;
    private Integer clusterId;
    private String clusterName;
    private String clusterGuid;
    private Long startTime;
    private Long updateTime;
    private String name;
    private RestoreStatusDto status;
    /**
     * Each enum field travels as its wire string; for example, type SELF_RESTORE appears as
     * "self-restore" in JSON.
     */
    private RestoreTypeDto type;
    private RestoreTargetTypeDto targetType;
    private ClusterProgressDto progress;
}
