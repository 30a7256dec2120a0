/*
 * Holds one row of the LOGICAL_BACKUP_REPOSITORY_CONFIG table as a jOOQ updatable record, with
 * three slots read and written by position through the inherited get and set. The constructors
 * bind it to LogicalBackupRepositoryConfig.LOGICAL_BACKUP_REPOSITORY_CONFIG, which supplies the
 * field order and a single Integer primary key.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.LogicalBackupRepoType;
import io.arenadata.adbm.db.model.tables.LogicalBackupRepositoryConfig;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class LogicalBackupRepositoryConfigRecord extends UpdatableRecordImpl<LogicalBackupRepositoryConfigRecord> {

    // jOOQ records are Serializable; the fixed UID keeps serialized instances compatible.
    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    public void setClusterId(Integer value) {
        set(1, value);
    }

    public Integer getClusterId() {
        return (Integer) get(1);
    }

    public void setRepoType(LogicalBackupRepoType value) {
        set(2, value);
    }

    public LogicalBackupRepoType getRepoType() {
        // The cast depends on position 2 mapping to the LogicalBackupRepoType enum.
        return (LogicalBackupRepoType) get(2);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Integer> key() {
        // A one-column Integer primary key; update and delete match the row by that value.
        return (Record1) super.key();
    }

    /**
     * Create a detached LogicalBackupRepositoryConfigRecord
     */
    public LogicalBackupRepositoryConfigRecord() {
        // Detached: store() and refresh() need an attached Configuration first.
        super(LogicalBackupRepositoryConfig.LOGICAL_BACKUP_REPOSITORY_CONFIG);
    }

    /**
     * Create a detached, initialised LogicalBackupRepositoryConfigRecord
     */
    public LogicalBackupRepositoryConfigRecord(Integer id, Integer clusterId, LogicalBackupRepoType repoType) {
        // id and clusterId are both Integer, so swapping them compiles but stores each in the
        // other's column.
        super(LogicalBackupRepositoryConfig.LOGICAL_BACKUP_REPOSITORY_CONFIG);

        setId(id);
        setClusterId(clusterId);
        setRepoType(repoType);
        // Reads the values set above: nulls in NOT NULL columns lose their changed flag, so an
        // insert leaves them to database defaults.
        resetChangedOnNotNull();
    }
}
