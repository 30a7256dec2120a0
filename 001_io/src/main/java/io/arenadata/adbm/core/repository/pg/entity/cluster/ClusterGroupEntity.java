/*
 * Combines the generated group record with its member list. backupConfigId is kept apart from the
 * record, so the leader's config is read here rather than from clusterGroup.
 */
package io.arenadata.adbm.core.repository.pg.entity.cluster;

import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A cluster group with its members; backupConfigId is the leader's backup config.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ClusterGroupEntity {
    private ClusterGroupRecord clusterGroup;
    private List<ClusterGroupElementEntity> clusters;
    private Integer backupConfigId;
}
