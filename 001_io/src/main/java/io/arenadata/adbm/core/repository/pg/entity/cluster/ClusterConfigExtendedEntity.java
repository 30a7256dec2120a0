/*
 * Pairs a cluster id with a backup config id. Both are Integer and set only through the all-field
 * constructor or setters.
 */
package io.arenadata.adbm.core.repository.pg.entity.cluster;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A backup config of a cluster.
 */
@Data
@AllArgsConstructor
public class ClusterConfigExtendedEntity {
    private Integer clusterId;
    private Integer backupConfigId;
}
