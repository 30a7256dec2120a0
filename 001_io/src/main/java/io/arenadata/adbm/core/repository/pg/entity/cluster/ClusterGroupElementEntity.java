/*
 * Mutable group member row. The original fields keep the backup config and cluster the member
 * started from, beside its current clusterId.
 */
package io.arenadata.adbm.core.repository.pg.entity.cluster;

import io.arenadata.adbm.db.model.enums.GroupState;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One cluster of a cluster group and its state in the group.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ClusterGroupElementEntity {
    private Integer clusterGroupId;
    private GroupState groupState;
    private Integer originalBackupConfigId;
    /**
     * Integer, so a member with no restore point yet has null.
     */
    private Integer lastRestorePointId;
    private UUID clusterGuid;
    private String clusterName;
    private String clusterVersion;
    private Integer clusterId;
    private Integer originalClusterId;
}
