/*
 * Holds one row of the COMPONENT_VERSION table as a jOOQ updatable record. Each accessor pair
 * reads or writes a fixed slot, positions 0 to 4, through the untyped get and set inherited from
 * jOOQ. The constructors bind the record to that table, so a fetched row can be edited with the
 * setters and written back by its three-column key.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.enums.ComponentName;
import io.arenadata.adbm.db.model.tables.ComponentVersion;

import org.jooq.Record3;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The raw Record3 cast in key() raises unchecked warnings, which this annotation silences.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ComponentVersionRecord extends UpdatableRecordImpl<ComponentVersionRecord> {

    private static final long serialVersionUID = 1L;

    public void setClusterType(ClusterType value) {
        set(0, value);
    }

    public ClusterType getClusterType() {
        // get returns Object, so the cast holds only while position 0 of
        // ComponentVersion.COMPONENT_VERSION is the cluster type field; a shifted field order
        // makes this throw ClassCastException.
        return (ClusterType) get(0);
    }

    public void setMajorVersion(Integer value) {
        set(1, value);
    }

    public Integer getMajorVersion() {
        return (Integer) get(1);
    }

    public void setComponentName(ComponentName value) {
        set(2, value);
    }

    public ComponentName getComponentName() {
        return (ComponentName) get(2);
    }

    public void setComponentMinVer(String value) {
        set(3, value);
    }

    public String getComponentMinVer() {
        return (String) get(3);
    }

    public void setComponentMaxVer(String value) {
        set(4, value);
    }

    public String getComponentMaxVer() {
        return (String) get(4);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record3<ClusterType, Integer, ComponentName> key() {
        // The key covers positions 0 to 2, since the Record3 type arguments ClusterType, Integer
        // and ComponentName match only those fields; the raw cast narrows jOOQ's untyped key
        // record.
        return (Record3) super.key();
    }

    /**
     * Create a detached ComponentVersionRecord
     */
    public ComponentVersionRecord() {
        super(ComponentVersion.COMPONENT_VERSION);
    }

    /**
     * Create a detached, initialised ComponentVersionRecord
     */
    public ComponentVersionRecord(ClusterType clusterType, Integer majorVersion, ComponentName componentName, String componentMinVer, String componentMaxVer) {
        super(ComponentVersion.COMPONENT_VERSION);

        setClusterType(clusterType);
        setMajorVersion(majorVersion);
        setComponentName(componentName);
        setComponentMinVer(componentMinVer);
        setComponentMaxVer(componentMaxVer);
        // Must run after the setters because it inspects their values: a null left in a NOT NULL
        // column loses its changed flag, so an insert leaves that column to its database default.
        resetChangedOnNotNull();
    }
}
