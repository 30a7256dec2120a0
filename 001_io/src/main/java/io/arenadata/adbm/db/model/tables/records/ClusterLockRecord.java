/*
 * Represents one cluster lock row as a keyless jOOQ TableRecordImpl. It has no key() and cannot be
 * updated or deleted by the record through a primary key. It pairs a cluster id and a LockType
 * with a Long value, a root action UUID and a Boolean flag, each kept in a fixed slot from 0 to 4.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.LockType;
import io.arenadata.adbm.db.model.tables.ClusterLock;

import java.util.UUID;

import org.jooq.impl.TableRecordImpl;

@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class ClusterLockRecord extends TableRecordImpl<ClusterLockRecord> {

    private static final long serialVersionUID = 1L;

    public void setClusterId(Integer value) {
        set(0, value);
    }

    public Integer getClusterId() {
        return (Integer) get(0);
    }

    public void setLockType(LockType value) {
        set(1, value);
    }

    public LockType getLockType() {
        return (LockType) get(1);
    }

    public void setLastHealthCheck(Long value) {
        set(2, value);
    }

    // This returns a Long wrapper that is null on a fresh record until set, and the record does
    // not interpret the number.
    public Long getLastHealthCheck() {
        return (Long) get(2);
    }

    public void setRootActionId(UUID value) {
        set(3, value);
    }

    public UUID getRootActionId() {
        return (UUID) get(3);
    }

    public void setIsAggregation(Boolean value) {
        set(4, value);
    }

    // The Boolean wrapper may be null, so testing it directly in a condition throws
    // NullPointerException when unset.
    public Boolean getIsAggregation() {
        return (Boolean) get(4);
    }

    public ClusterLockRecord() {
        super(ClusterLock.CLUSTER_LOCK);
    }

    public ClusterLockRecord(Integer clusterId, LockType lockType, Long lastHealthCheck, UUID rootActionId, Boolean isAggregation) {
        super(ClusterLock.CLUSTER_LOCK);

        setClusterId(clusterId);
        setLockType(lockType);
        setLastHealthCheck(lastHealthCheck);
        setRootActionId(rootActionId);
        setIsAggregation(isAggregation);
        resetChangedOnNotNull();
    }
}
