/*
 * Holds one backup storage row as a jOOQ updatable record. Each accessor reads or writes one slot
 * by its position in the table's field list, and each getter casts the stored Object back to the
 * column's Java type. Because the class extends UpdatableRecordImpl and key() narrows to two
 * Integers, an attached record can be stored, updated or deleted through its primary key. Callers
 * either build an empty record and fill it with setters, or pass every value to the full
 * constructor, which runs the setters in slot order and then adjusts the changed flags.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.BackupStorageStatus;
import io.arenadata.adbm.db.model.enums.StorageType;
import io.arenadata.adbm.db.model.tables.BackupStorage;

import java.time.LocalDateTime;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class BackupStorageRecord extends UpdatableRecordImpl<BackupStorageRecord> {

    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    public void setVersion(Integer value) {
        set(1, value);
    }

    public Integer getVersion() {
        return (Integer) get(1);
    }

    public void setName(String value) {
        set(2, value);
    }

    public String getName() {
        return (String) get(2);
    }

    public void setType(StorageType value) {
        set(3, value);
    }

    public StorageType getType() {
        return (StorageType) get(3);
    }

    public void setPath(String value) {
        set(4, value);
    }

    public String getPath() {
        return (String) get(4);
    }

    public void setCreateTime(LocalDateTime value) {
        set(5, value);
    }

    public LocalDateTime getCreateTime() {
        return (LocalDateTime) get(5);
    }

    public void setStatus(BackupStorageStatus value) {
        set(6, value);
    }

    public BackupStorageStatus getStatus() {
        return (BackupStorageStatus) get(6);
    }

    public void setStorageInfoEnabled(Boolean value) {
        set(7, value);
    }

    // This returns a Boolean wrapper, which is null on a record built with the no-arg constructor
    // until it is set, so unboxing it straight into a boolean throws NullPointerException.
    public Boolean getStorageInfoEnabled() {
        return (Boolean) get(7);
    }

    // This narrows the generic key to two Integer values. At run time the raw cast checks only
    // that the key record has two columns, not the Integer element types.
    @Override
    public Record2<Integer, Integer> key() {
        return (Record2) super.key();
    }

    public BackupStorageRecord() {
        super(BackupStorage.BACKUP_STORAGE);
    }

    public BackupStorageRecord(Integer id, Integer version, String name, StorageType type, String path, LocalDateTime createTime, BackupStorageStatus status, Boolean storageInfoEnabled) {
        super(BackupStorage.BACKUP_STORAGE);

        setId(id);
        setVersion(version);
        setName(name);
        setType(type);
        setPath(path);
        setCreateTime(createTime);
        setStatus(status);
        setStorageInfoEnabled(storageInfoEnabled);
        // Each setter above marks its field as changed. This call then resets some of those flags
        // depending on which values are null, and those flags decide which columns a later insert
        // writes.
        resetChangedOnNotNull();
    }
}
