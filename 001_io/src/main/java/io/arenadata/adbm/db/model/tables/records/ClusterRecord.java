/*
 * Maps one cluster row onto a jOOQ updatable record keyed by a single Integer, with thirteen
 * positional fields from slot 0 to slot 12. They cover a name and version, an enum type and state,
 * two backup configuration ids, two Boolean flags, a timeline id, a String array of allowed
 * actions, a UUID and an Integer major version. Each getter casts its slot back to the Java type,
 * and the thirteen-argument constructor sets them in slot order before adjusting the changed
 * flags.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.ClusterState;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.tables.Cluster;

import java.util.UUID;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class ClusterRecord extends UpdatableRecordImpl<ClusterRecord> {

    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    public void setName(String value) {
        set(1, value);
    }

    public String getName() {
        return (String) get(1);
    }

    public void setType(ClusterType value) {
        set(2, value);
    }

    public ClusterType getType() {
        return (ClusterType) get(2);
    }

    public void setVersion(String value) {
        set(3, value);
    }

    // The version is a free String, while majorVersion in slot 12 is a separate Integer. The
    // record keeps them apart and derives neither from the other.
    public String getVersion() {
        return (String) get(3);
    }

    public void setBackupConfigId(Integer value) {
        set(4, value);
    }

    public Integer getBackupConfigId() {
        return (Integer) get(4);
    }

    public void setIsActive(Boolean value) {
        set(5, value);
    }

    // This returns a Boolean wrapper that, like isBackupConfigValid, is null on a fresh record.
    // Writing if (getIsActive()) then throws NullPointerException until a value is set.
    public Boolean getIsActive() {
        return (Boolean) get(5);
    }

    public void setTimelineId(Integer value) {
        set(6, value);
    }

    public Integer getTimelineId() {
        return (Integer) get(6);
    }

    public void setState(ClusterState value) {
        set(7, value);
    }

    public ClusterState getState() {
        return (ClusterState) get(7);
    }

    public void setIsBackupConfigValid(Boolean value) {
        set(8, value);
    }

    public Boolean getIsBackupConfigValid() {
        return (Boolean) get(8);
    }

    public void setLogicalBackupConfigId(Integer value) {
        set(9, value);
    }

    public Integer getLogicalBackupConfigId() {
        return (Integer) get(9);
    }

    public void setAllowedActions(String[] value) {
        set(10, value);
    }

    // This returns a String array that is null until set. An empty array and null are different
    // values here, so loops over the result need a null check first.
    public String[] getAllowedActions() {
        return (String[]) get(10);
    }

    public void setGuid(UUID value) {
        set(11, value);
    }

    public UUID getGuid() {
        return (UUID) get(11);
    }

    public void setMajorVersion(Integer value) {
        set(12, value);
    }

    public Integer getMajorVersion() {
        return (Integer) get(12);
    }

    @Override
    public Record1<Integer> key() {
        // The raw cast checks only that the key has a single column; the Integer element type is
        // not checked at run time.
        return (Record1) super.key();
    }

    public ClusterRecord() {
        super(Cluster.CLUSTER);
    }

    public ClusterRecord(Integer id, String name, ClusterType type, String version, Integer backupConfigId, Boolean isActive, Integer timelineId, ClusterState state, Boolean isBackupConfigValid, Integer logicalBackupConfigId, String[] allowedActions, UUID guid, Integer majorVersion) {
        super(Cluster.CLUSTER);

        setId(id);
        setName(name);
        setType(type);
        setVersion(version);
        setBackupConfigId(backupConfigId);
        setIsActive(isActive);
        setTimelineId(timelineId);
        setState(state);
        setIsBackupConfigValid(isBackupConfigValid);
        setLogicalBackupConfigId(logicalBackupConfigId);
        setAllowedActions(allowedActions);
        setGuid(guid);
        setMajorVersion(majorVersion);
        // The thirteen setters each flag their field as changed, and this call resets some of
        // those flags depending on which arguments are null.
        resetChangedOnNotNull();
    }
}
