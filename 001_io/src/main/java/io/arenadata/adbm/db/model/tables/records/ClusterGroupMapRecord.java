/*
 * Records one cluster's membership in a cluster group as a jOOQ updatable record whose key()
 * narrows to two Integer values. Alongside the group and cluster ids, it holds two further Integer
 * ids, a GroupState enum and a creation time, each read and written by position in slots 0 to 5.
 * The full constructor sets the fields in parameter order and then adjusts the changed flags.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.GroupState;
import io.arenadata.adbm.db.model.tables.ClusterGroupMap;

import java.time.LocalDateTime;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class ClusterGroupMapRecord extends UpdatableRecordImpl<ClusterGroupMapRecord> {

    private static final long serialVersionUID = 1L;

    public void setClusterGroupId(Integer value) {
        set(0, value);
    }

    public Integer getClusterGroupId() {
        return (Integer) get(0);
    }

    public void setClusterId(Integer value) {
        set(1, value);
    }

    public Integer getClusterId() {
        return (Integer) get(1);
    }

    public void setOriginalBackupConfigId(Integer value) {
        set(2, value);
    }

    public Integer getOriginalBackupConfigId() {
        return (Integer) get(2);
    }

    public void setLastRestorePointId(Integer value) {
        set(3, value);
    }

    public Integer getLastRestorePointId() {
        return (Integer) get(3);
    }

    public void setGroupState(GroupState value) {
        set(4, value);
    }

    public GroupState getGroupState() {
        return (GroupState) get(4);
    }

    // LocalDateTime has no zone or offset, and the record holds the value exactly as given.
    public void setCreateTime(LocalDateTime value) {
        set(5, value);
    }

    public LocalDateTime getCreateTime() {
        return (LocalDateTime) get(5);
    }

    // The raw cast to Record2 is checked at run time only for its two-column shape. The Integer
    // element types come from the declaration and are not checked.
    @Override
    public Record2<Integer, Integer> key() {
        return (Record2) super.key();
    }

    public ClusterGroupMapRecord() {
        super(ClusterGroupMap.CLUSTER_GROUP_MAP);
    }

    public ClusterGroupMapRecord(Integer clusterGroupId, Integer clusterId, Integer originalBackupConfigId, Integer lastRestorePointId, GroupState groupState, LocalDateTime createTime) {
        super(ClusterGroupMap.CLUSTER_GROUP_MAP);

        setClusterGroupId(clusterGroupId);
        setClusterId(clusterId);
        setOriginalBackupConfigId(originalBackupConfigId);
        setLastRestorePointId(lastRestorePointId);
        setGroupState(groupState);
        setCreateTime(createTime);
        // This resets some of the changed flags the six setters left, depending on which arguments
        // are null.
        resetChangedOnNotNull();
    }
}
