/*
 * Holds one row of the EXPORT table as a jOOQ updatable record, with twenty-two slots, positions 0
 * to 21, read and written by position through the inherited get and set. Its primary key is a
 * single Long column, unlike the Integer keys of the related records. Beside the export settings
 * it carries an export config id and version, a cluster id, a backup storage id and version, and a
 * relative path, each as a plain value. The constructors bind it to Export.EXPORT, which defines
 * the order every position depends on.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.ExportFormat;
import io.arenadata.adbm.db.model.enums.ExportStatus;
import io.arenadata.adbm.db.model.tables.Export;

import java.time.LocalDateTime;
import java.util.UUID;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ExportRecord extends UpdatableRecordImpl<ExportRecord> {

    // jOOQ records are Serializable; the fixed UID keeps serialized instances compatible.
    private static final long serialVersionUID = 1L;

    public void setId(Long value) {
        set(0, value);
    }

    public Long getId() {
        // id is a Long here, so code copying ids from Integer-keyed records needs an explicit
        // widening conversion.
        return (Long) get(0);
    }

    public void setExportConfigId(Integer value) {
        set(1, value);
    }

    public Integer getExportConfigId() {
        return (Integer) get(1);
    }

    public void setExportConfigVersion(Integer value) {
        set(2, value);
    }

    public Integer getExportConfigVersion() {
        return (Integer) get(2);
    }

    public void setConfigParamsChangedManually(Boolean value) {
        set(3, value);
    }

    public Boolean getConfigParamsChangedManually() {
        // Boolean is boxed; a null column reads as null and throws NullPointerException if unboxed
        // into a boolean.
        return (Boolean) get(3);
    }

    public void setClusterId(Integer value) {
        set(4, value);
    }

    public Integer getClusterId() {
        return (Integer) get(4);
    }

    public void setActionId(UUID value) {
        set(5, value);
    }

    public UUID getActionId() {
        return (UUID) get(5);
    }

    public void setName(String value) {
        set(6, value);
    }

    public String getName() {
        return (String) get(6);
    }

    public void setDatabase(String value) {
        set(7, value);
    }

    public String getDatabase() {
        return (String) get(7);
    }

    public void setFormat(ExportFormat value) {
        set(8, value);
    }

    public ExportFormat getFormat() {
        return (ExportFormat) get(8);
    }

    public void setStatus(ExportStatus value) {
        set(9, value);
    }

    public ExportStatus getStatus() {
        // The cast depends on position 9 mapping to ExportStatus, a separate enum from the
        // ExportConfigStatus used by ExportConfigRecord.
        return (ExportStatus) get(9);
    }

    public void setUsername(String value) {
        set(10, value);
    }

    public String getUsername() {
        return (String) get(10);
    }

    public void setStartTime(LocalDateTime value) {
        set(11, value);
    }

    public LocalDateTime getStartTime() {
        return (LocalDateTime) get(11);
    }

    public void setUpdateTime(LocalDateTime value) {
        set(12, value);
    }

    public LocalDateTime getUpdateTime() {
        return (LocalDateTime) get(12);
    }

    public void setInclude(JSONB value) {
        set(13, value);
    }

    public JSONB getInclude() {
        // JSONB holds the JSON text unparsed; nothing here validates it.
        return (JSONB) get(13);
    }

    public void setExclude(JSONB value) {
        set(14, value);
    }

    public JSONB getExclude() {
        return (JSONB) get(14);
    }

    public void setWholeSchema(Boolean value) {
        set(15, value);
    }

    public Boolean getWholeSchema() {
        return (Boolean) get(15);
    }

    public void setJob(Integer value) {
        set(16, value);
    }

    public Integer getJob() {
        return (Integer) get(16);
    }

    public void setIsDataOnly(Boolean value) {
        set(17, value);
    }

    public Boolean getIsDataOnly() {
        return (Boolean) get(17);
    }

    public void setIsMetadataOnly(Boolean value) {
        set(18, value);
    }

    public Boolean getIsMetadataOnly() {
        return (Boolean) get(18);
    }

    public void setBackupStorageId(Integer value) {
        set(19, value);
    }

    public Integer getBackupStorageId() {
        // The cast holds only while position 19 is an integer column; shifting the table's field
        // order breaks every getter after the change point.
        return (Integer) get(19);
    }

    public void setBackupStorageVersion(Integer value) {
        set(20, value);
    }

    public Integer getBackupStorageVersion() {
        return (Integer) get(20);
    }

    public void setRelativePath(String value) {
        set(21, value);
    }

    public String getRelativePath() {
        return (String) get(21);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Long> key() {
        // Record1 with Long shows a one-column bigint-style key, by which store() and delete()
        // find the row.
        return (Record1) super.key();
    }

    /**
     * Create a detached ExportRecord
     */
    public ExportRecord() {
        // Detached: store() and refresh() need an attached Configuration first, for example
        // through DSLContext.attach or DSLContext.newRecord.
        super(Export.EXPORT);
    }

    /**
     * Create a detached, initialised ExportRecord
     */
    public ExportRecord(Long id, Integer exportConfigId, Integer exportConfigVersion, Boolean configParamsChangedManually, Integer clusterId, UUID actionId, String name, String database, ExportFormat format, ExportStatus status, String username, LocalDateTime startTime, LocalDateTime updateTime, JSONB include, JSONB exclude, Boolean wholeSchema, Integer job, Boolean isDataOnly, Boolean isMetadataOnly, Integer backupStorageId, Integer backupStorageVersion, String relativePath) {
        // Twenty-two positional arguments with repeated types: four Integers near the front, JSONB
        // include and exclude, three adjacent Booleans and two trailing Integers. Swapping any
        // same-typed pair compiles but fills the wrong columns.
        super(Export.EXPORT);

        setId(id);
        setExportConfigId(exportConfigId);
        setExportConfigVersion(exportConfigVersion);
        setConfigParamsChangedManually(configParamsChangedManually);
        setClusterId(clusterId);
        setActionId(actionId);
        setName(name);
        setDatabase(database);
        setFormat(format);
        setStatus(status);
        setUsername(username);
        setStartTime(startTime);
        setUpdateTime(updateTime);
        setInclude(include);
        setExclude(exclude);
        setWholeSchema(wholeSchema);
        setJob(job);
        setIsDataOnly(isDataOnly);
        setIsMetadataOnly(isMetadataOnly);
        setBackupStorageId(backupStorageId);
        setBackupStorageVersion(backupStorageVersion);
        setRelativePath(relativePath);
        // Runs after every setter because it inspects their values: a null in a NOT NULL column
        // loses its changed flag, so an insert omits it and the database default applies. Example:
        // with id null and id NOT NULL, twenty-one columns are inserted.
        resetChangedOnNotNull();
    }
}
