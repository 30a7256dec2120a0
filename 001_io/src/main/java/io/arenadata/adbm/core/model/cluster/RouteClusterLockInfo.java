/*
 * Wraps the list of lock types a route holds on its cluster in a mutable Lombok bean with empty
 * and full constructors.
 */
package io.arenadata.adbm.core.model.cluster;

import io.arenadata.adbm.common.model.cluster.ClusterLockType;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The cluster locks a route holds.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RouteClusterLockInfo {
    private List<ClusterLockType> lockTypes;
}
