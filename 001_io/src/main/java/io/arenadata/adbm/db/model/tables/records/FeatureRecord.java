/*
 * Holds one row of the FEATURE table as a jOOQ updatable record, with eight slots read and written
 * by position through the inherited get and set. The constructors bind it to Feature.FEATURE,
 * which supplies the field order and a single Integer primary key. Cluster type and major version
 * sit with an enable flag, a minimum cluster version string and two text arrays of actions for
 * enabling and disabling.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.tables.Feature;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class FeatureRecord extends UpdatableRecordImpl<FeatureRecord> {

    // jOOQ records are Serializable; the fixed UID keeps serialized instances compatible.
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

    public void setClusterType(ClusterType value) {
        set(2, value);
    }

    public ClusterType getClusterType() {
        return (ClusterType) get(2);
    }

    public void setMajorVersion(Integer value) {
        set(3, value);
    }

    public Integer getMajorVersion() {
        return (Integer) get(3);
    }

    public void setIsEnabled(Boolean value) {
        set(4, value);
    }

    public Boolean getIsEnabled() {
        // Boolean is boxed; a null column reads as null and fails if unboxed into a boolean.
        return (Boolean) get(4);
    }

    public void setMinClusterVersion(String value) {
        set(5, value);
    }

    public String getMinClusterVersion() {
        // The version is kept as text, so ordering or comparing versions is up to callers; a plain
        // string comparison puts "10" before "9".
        return (String) get(5);
    }

    public void setActionsOnEnable(String[] value) {
        set(6, value);
    }

    public String[] getActionsOnEnable() {
        // The cast relies on position 6 being a text-array column; a null column returns null
        // rather than an empty array.
        return (String[]) get(6);
    }

    public void setActionsOnDisable(String[] value) {
        set(7, value);
    }

    public String[] getActionsOnDisable() {
        return (String[]) get(7);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Integer> key() {
        // A one-column Integer primary key; update and delete find the row by that single value.
        return (Record1) super.key();
    }

    /**
     * Create a detached FeatureRecord
     */
    public FeatureRecord() {
        // Detached: store() and refresh() need an attached Configuration first, for example
        // through DSLContext.attach.
        super(Feature.FEATURE);
    }

    /**
     * Create a detached, initialised FeatureRecord
     */
    public FeatureRecord(Integer id, String name, ClusterType clusterType, Integer majorVersion, Boolean isEnabled, String minClusterVersion, String[] actionsOnEnable, String[] actionsOnDisable) {
        // actionsOnEnable and actionsOnDisable are both String arrays in adjacent positions, so
        // swapping them compiles but reverses which actions go with which state change.
        super(Feature.FEATURE);

        setId(id);
        setName(name);
        setClusterType(clusterType);
        setMajorVersion(majorVersion);
        setIsEnabled(isEnabled);
        setMinClusterVersion(minClusterVersion);
        setActionsOnEnable(actionsOnEnable);
        setActionsOnDisable(actionsOnDisable);
        // Reads the values set above: a null in a NOT NULL column loses its changed flag, so an
        // insert leaves it to the database default.
        resetChangedOnNotNull();
    }
}
