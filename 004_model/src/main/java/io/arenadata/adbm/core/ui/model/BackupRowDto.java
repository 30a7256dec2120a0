/*
 * Flattens one backup into a list row that joins the cluster's name and guid with the backup's
 * type, status, progress and times. Null fields are omitted.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "BackupRow", description = "Backup in a list")
@JsonTypeName("BackupRow")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class BackupRowDto {
    /**
     * The all-args constructor takes fourteen values in field order. The trailing Long fields are
     * adjacent, so reordering them still compiles but silently swaps values at positional call
     * sites.
     */
    private String id;
    private Integer clusterId;
    private String clusterName;
    private String clusterGuid;
    private BackupTypeDto type;
    private String name;
    private BackupStatusDto status;
    private Boolean isDelta;
    private ClusterProgressDto progress;
    private Long duration;
    private Long startTime;
    private Long updateTime;
    private Long finishTime;
    private Long verificationDate;
}
