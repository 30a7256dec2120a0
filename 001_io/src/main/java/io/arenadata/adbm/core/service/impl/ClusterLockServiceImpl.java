/*
 * Manages cluster locks with jOOQ. Acquisition inserts one row per lock type inside a transaction
 * and rolls the whole set back on the first conflict. Release and queries filter rows by cluster
 * and lock type, and a sweep removes locks whose owning action has stopped. Lock types are
 * translated between ClusterLockType and the database enum LockType by their shared literal value.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.dto.common.ClusterLockDto;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.db.model.enums.LockType;
import io.arenadata.adbm.db.model.tables.records.ClusterLockRecord;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Service;

import static io.arenadata.adbm.db.model.tables.Action.ACTION;
import static io.arenadata.adbm.db.model.tables.ClusterLock.CLUSTER_LOCK;

/**
 * Cluster locks as rows of cluster_lock: a lock type is held by at most one root action per
 * cluster; taking a set of types succeeds for all of them or for none.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class ClusterLockServiceImpl implements ClusterLockService {
    private final DSLContext dslContext;

    @Override
    public boolean acquireLock(ClusterLockType lockType, int clusterId, UUID actionId) {
        // The single-type form wraps the type in a one-element set, so it takes the same
        // all-or-nothing path.
        return acquireLock(Set.of(lockType), clusterId, actionId);
    }

    @Override
    public boolean acquireLock(Set<ClusterLockType> lockTypes, int clusterId, UUID actionId) {
        try {
            dslContext.transaction(tx -> {
                for (ClusterLockType lockType : lockTypes) {
                    // The insert relies on a uniqueness rule in cluster_lock: a conflicting row
                    // makes ON CONFLICT DO NOTHING report zero inserted rows instead of failing.
                    // New locks start with aggregation off and a health check time in epoch
                    // milliseconds.
                    int inserted = tx.dsl().insertInto(CLUSTER_LOCK)
                            .set(CLUSTER_LOCK.CLUSTER_ID, clusterId)
                            .set(CLUSTER_LOCK.LOCK_TYPE, toLockType(lockType))
                            .set(CLUSTER_LOCK.ROOT_ACTION_ID, actionId)
                            .set(CLUSTER_LOCK.IS_AGGREGATION, false)
                            .set(CLUSTER_LOCK.LAST_HEALTH_CHECK, System.currentTimeMillis())
                            .onConflictDoNothing()
                            .execute();
                    if (inserted == 0) {
                        // Throwing out of the transaction lambda rolls back the types already
                        // inserted in this call. Example: for {A, B} with B already held, A's row
                        // is undone and the method returns false.
                        throw new LockTakenException();
                    }
                }
            });
            // An empty set inserts nothing and still returns true.
            return true;
        } catch (LockTakenException e) {
            return false;
        }
    }

    @Override
    public void releaseLock(ClusterLockType lockType, int clusterId) {
        releaseLock(Set.of(lockType), clusterId);
    }

    @Override
    public void releaseLock(Set<ClusterLockType> lockTypes, int clusterId) {
        // Deletes by cluster and type no matter which action holds the lock; a type that is not
        // held is simply ignored.
        dslContext.deleteFrom(CLUSTER_LOCK)
                .where(CLUSTER_LOCK.CLUSTER_ID.eq(clusterId).and(CLUSTER_LOCK.LOCK_TYPE.in(toLockTypes(lockTypes))))
                .execute();
    }

    @Override
    public boolean isExistLock(ClusterLockType lockType, int clusterId) {
        return getLock(lockType, clusterId).isPresent();
    }

    @Override
    public Optional<ClusterLockDto> getLock(ClusterLockType lockType, int clusterId) {
        // Returns the first matching row; for one type there is at most one row per cluster, given
        // the uniqueness the insert relies on.
        return getLock(Set.of(lockType), clusterId).stream().findFirst();
    }

    @Override
    public List<ClusterLockDto> getLock(Set<ClusterLockType> lockTypes, int clusterId) {
        return dslContext.selectFrom(CLUSTER_LOCK)
                .where(CLUSTER_LOCK.CLUSTER_ID.eq(clusterId).and(CLUSTER_LOCK.LOCK_TYPE.in(toLockTypes(lockTypes))))
                .fetch(this::toDto);
    }

    @Override
    public Collection<ClusterLockDto> getLocks(int clusterId) {
        return dslContext.selectFrom(CLUSTER_LOCK).where(CLUSTER_LOCK.CLUSTER_ID.eq(clusterId)).fetch(this::toDto);
    }

    @Override
    public List<ClusterLockDto> getLocks(UUID actionId) {
        return dslContext.selectFrom(CLUSTER_LOCK).where(CLUSTER_LOCK.ROOT_ACTION_ID.eq(actionId)).fetch(this::toDto);
    }

    @Override
    public void setAggregation(int clusterId, boolean isEnable, RouteType routeType) {
        // Only the locks of the binary lock types for the route's start action get their
        // aggregation flag changed.
        dslContext.update(CLUSTER_LOCK)
                .set(CLUSTER_LOCK.IS_AGGREGATION, isEnable)
                .where(CLUSTER_LOCK.CLUSTER_ID.eq(clusterId)
                        .and(CLUSTER_LOCK.LOCK_TYPE.in(toLockTypes(ClusterLockService.getBinaryLockTypes(routeType.getStartAction())))))
                .execute();
    }

    @Override
    public boolean disabled(int clusterId) {
        return false;
    }

    /**
     * Drops the locks whose root action no longer runs.
     */
    @Override
    public void cleanUpLostLocks(CamelContext camelContext) {
        // A lock is lost when no action with its root action id is in the started or terminating
        // state, which also covers a root action row that no longer exists.
        int deleted = dslContext.deleteFrom(CLUSTER_LOCK)
                .where(DSL.notExists(DSL.selectOne().from(ACTION)
                        .where(ACTION.ID.eq(CLUSTER_LOCK.ROOT_ACTION_ID))
                        .and(ACTION.STATUS.in(io.arenadata.adbm.db.model.enums.ActionStatus.started,
                                io.arenadata.adbm.db.model.enums.ActionStatus.terminating))))
                .execute();
        if (deleted > 0) {
            log.info("Removed {} lost cluster locks", deleted);
        }
    }

    private ClusterLockDto toDto(ClusterLockRecord lock) {
        // Matches the stored literal back to a ClusterLockType; a literal with no matching
        // constant throws NoSuchElementException.
        ClusterLockType type = java.util.Arrays.stream(ClusterLockType.values())
                .filter(t -> t.getValue().equals(lock.getLockType().getLiteral()))
                .findFirst()
                .orElseThrow();
        return new ClusterLockDto(lock.getClusterId(), type, lock.getRootActionId(), lock.getIsAggregation());
    }

    private static LockType toLockType(ClusterLockType lockType) {
        return LockType.lookupLiteral(lockType.getValue());
    }

    private static Set<LockType> toLockTypes(Set<ClusterLockType> lockTypes) {
        // Collecting into a set drops duplicate mappings before they reach the IN clause.
        return lockTypes.stream().map(ClusterLockServiceImpl::toLockType).collect(Collectors.toSet());
    }

    /**
     * Carries no data; it exists only to abort the transaction and never leaves this class.
     */
    private static class LockTakenException extends RuntimeException {
    }
}
