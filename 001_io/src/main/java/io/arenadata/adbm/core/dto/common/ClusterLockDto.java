/*
 * Describes a cluster lock: its type, root action and aggregation flag.
 */
package io.arenadata.adbm.core.dto.common;

import io.arenadata.adbm.common.model.cluster.ClusterLockType;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ClusterLockDto {
    private int clusterId;
    private ClusterLockType lockType;
    private UUID rootActionId;
    /**
     * For this boolean Lombok names the accessors isAggregation() and setAggregation().
     */
    private boolean isAggregation;
}
