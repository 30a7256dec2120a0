/*
 * Declares per-cluster locking: acquiring and releasing lock types for a cluster on behalf of an
 * action, reading held locks by cluster or by action, toggling aggregation, and clearing lost
 * locks through a Camel context. The two static helpers choose the lock types an action type
 * needs, and their sets feed the set-based acquire and release overloads.
 */
package io.arenadata.adbm.core.service;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.dto.common.ClusterLockDto;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.apache.camel.CamelContext;

public interface ClusterLockService {

    boolean acquireLock(ClusterLockType lockType, int clusterId, UUID actionId);

    boolean acquireLock(Set<ClusterLockType> lockTypes, int clusterId, UUID actionId);

    void releaseLock(ClusterLockType lockType, int clusterId);

    void releaseLock(Set<ClusterLockType> lockTypes, int clusterId);

    boolean isExistLock(ClusterLockType lockType, int clusterId);

    Optional<ClusterLockDto> getLock(ClusterLockType lockType, int clusterId);

    List<ClusterLockDto> getLock(Set<ClusterLockType> lockTypes, int clusterId);

    Collection<ClusterLockDto> getLocks(int clusterId);

    List<ClusterLockDto> getLocks(UUID actionId);

    void setAggregation(int clusterId, boolean isEnable, RouteType routeType);

    boolean disabled(int clusterId);

    void cleanUpLostLocks(CamelContext camelContext);

    /**
     * Backup, cleanup and verify actions share the execution lock, while restore-point creation
     * and the two export actions each take their own lock. Any other action type takes both binary
     * locks at once.
     */
    static Set<ClusterLockType> getBinaryLockTypes(ActionType actionType) {
        return switch (actionType) {
            case START_BACKUP, CLEANUP_BACKUP, VERIFY_BACKUPS, VERIFY_AND_CLEANUP_BACKUPS ->
                    Set.of(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION);
            case CREATE_RESTORE_POINT ->
                    Set.of(ClusterLockType.BINARY_BACKUP_RESTORE_POINT_CREATION);
            case ADPG_START_EXPORT, ADPG_APPLY_EXPORT_CONFIG ->
                    Set.of(ClusterLockType.EXPORT_ACTION_EXECUTION);
            default ->
                    Set.of(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION, ClusterLockType.BINARY_BACKUP_RESTORE_POINT_CREATION);
        };
    }

    /**
     * The argument is ignored, so every action takes the single logical execution lock.
     */
    static Set<ClusterLockType> getLogicalLockTypes(ActionType actionType) {
        return Set.of(ClusterLockType.LOGICAL_BACKUP_ACTION_EXECUTION);
    }
}
