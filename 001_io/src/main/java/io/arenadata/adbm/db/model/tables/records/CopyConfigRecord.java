/*
 * Holds one row of the COPY_CONFIG table as a jOOQ updatable record, with seven slots read and
 * written by position through the inherited get and set. The constructors tie the record to
 * CopyConfig.COPY_CONFIG, which supplies the field order these positions depend on and the
 * single-column primary key used when the row is updated or deleted.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.CopyConfig;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class CopyConfigRecord extends UpdatableRecordImpl<CopyConfigRecord> {

    // jOOQ records are Serializable; a fixed UID keeps serialized instances readable as long as
    // the class stays compatible.
    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    public void setCurrentStreamId(Integer value) {
        set(1, value);
    }

    public Integer getCurrentStreamId() {
        return (Integer) get(1);
    }

    public void setSourceClusterId(Integer value) {
        set(2, value);
    }

    public Integer getSourceClusterId() {
        return (Integer) get(2);
    }

    public void setTargetClusterId(Integer value) {
        set(3, value);
    }

    public Integer getTargetClusterId() {
        return (Integer) get(3);
    }

    public void setUsername(String value) {
        set(4, value);
    }

    public String getUsername() {
        return (String) get(4);
    }

    public void setIsAutoStart(Boolean value) {
        set(5, value);
    }

    public Boolean getIsAutoStart() {
        return (Boolean) get(5);
    }

    public void setAutoStartBackupTypes(String[] value) {
        set(6, value);
    }

    public String[] getAutoStartBackupTypes() {
        // The cast relies on position 6 holding a text-array column; the setter stores whatever
        // array it is given, including null.
        return (String[]) get(6);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Integer> key() {
        // Record1 with Integer means the primary key is one integer column, so store() and
        // delete() match the row by that single value.
        return (Record1) super.key();
    }

    /**
     * Create a detached CopyConfigRecord
     */
    public CopyConfigRecord() {
        // A detached record has no Configuration, so store() or refresh() fail until it is
        // attached, for example through DSLContext.attach or by creating it with
        // DSLContext.newRecord.
        super(CopyConfig.COPY_CONFIG);
    }

    /**
     * Create a detached, initialised CopyConfigRecord
     */
    public CopyConfigRecord(Integer id, Integer currentStreamId, Integer sourceClusterId, Integer targetClusterId, String username, Boolean isAutoStart, String[] autoStartBackupTypes) {
        super(CopyConfig.COPY_CONFIG);

        setId(id);
        setCurrentStreamId(currentStreamId);
        setSourceClusterId(sourceClusterId);
        setTargetClusterId(targetClusterId);
        setUsername(username);
        setIsAutoStart(isAutoStart);
        setAutoStartBackupTypes(autoStartBackupTypes);
        // Example: with id passed as null and the id column declared NOT NULL, position 0 loses
        // its changed flag here, so an INSERT names only the other six columns.
        resetChangedOnNotNull();
    }
}
