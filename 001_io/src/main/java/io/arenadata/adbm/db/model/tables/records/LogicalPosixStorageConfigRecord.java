/*
 * Represents one LOGICAL_POSIX_STORAGE_CONFIG row as an updatable jOOQ record with the same
 * three-column shape as the CIFS variant: id, logical backup repository config id and path.
 * Setters mark their slot as changed, and getters cast the stored value back to its Java type. The
 * positional indexes 0 to 2 only stay correct while they follow the column order of the table
 * definition used by both constructors.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.LogicalPosixStorageConfig;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class LogicalPosixStorageConfigRecord extends UpdatableRecordImpl<LogicalPosixStorageConfigRecord> {

    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    public void setLogicalBackupRepositoryConfigId(Integer value) {
        set(1, value);
    }

    public Integer getLogicalBackupRepositoryConfigId() {
        return (Integer) get(1);
    }

    public void setPath(String value) {
        set(2, value);
    }

    public String getPath() {
        return (String) get(2);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // The cast relies on the table's primary key being a single Integer column; jOOQ copies
        // that value out of this record into the returned key.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached LogicalPosixStorageConfigRecord
     */
    public LogicalPosixStorageConfigRecord() {
        super(LogicalPosixStorageConfig.LOGICAL_POSIX_STORAGE_CONFIG);
    }

    /**
     * Create a detached, initialised LogicalPosixStorageConfigRecord
     */
    public LogicalPosixStorageConfigRecord(Integer id, Integer logicalBackupRepositoryConfigId, String path) {
        super(LogicalPosixStorageConfig.LOGICAL_POSIX_STORAGE_CONFIG);

        setId(id);
        setLogicalBackupRepositoryConfigId(logicalBackupRepositoryConfigId);
        setPath(path);
        // The setters above mark every slot as changed, even slots that were given null. This call
        // undoes that for nulls in non-nullable columns, so an insert omits them and the database
        // can supply values such as generated keys.
        resetChangedOnNotNull();
    }
}
