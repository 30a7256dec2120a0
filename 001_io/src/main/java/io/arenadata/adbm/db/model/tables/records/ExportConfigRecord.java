/*
 * Holds one row of the EXPORT_CONFIG table as a jOOQ updatable record, with seventeen slots,
 * positions 0 to 16, each read and written by position through the inherited get and set. The
 * table bound in the constructors defines that order and a one-column Integer primary key, so a
 * fetched row can be edited with the setters and stored back by that key. Status uses the
 * ExportConfigStatus enum, and include and exclude are raw JSONB values.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.ExportConfigStatus;
import io.arenadata.adbm.db.model.enums.ExportFormat;
import io.arenadata.adbm.db.model.tables.ExportConfig;

import java.time.LocalDateTime;
import java.util.UUID;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ExportConfigRecord extends UpdatableRecordImpl<ExportConfigRecord> {

    // jOOQ records are Serializable; the fixed UID keeps serialized instances compatible while the
    // class shape stays the same.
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

    public void setActionId(UUID value) {
        set(2, value);
    }

    public UUID getActionId() {
        return (UUID) get(2);
    }

    public void setName(String value) {
        set(3, value);
    }

    public String getName() {
        return (String) get(3);
    }

    public void setDatabase(String value) {
        set(4, value);
    }

    public String getDatabase() {
        return (String) get(4);
    }

    public void setFormat(ExportFormat value) {
        set(5, value);
    }

    public ExportFormat getFormat() {
        // Enum-typed slots depend on the table mapping the column to ExportFormat; the getter only
        // casts and does no conversion of its own.
        return (ExportFormat) get(5);
    }

    public void setStatus(ExportConfigStatus value) {
        set(6, value);
    }

    public ExportConfigStatus getStatus() {
        return (ExportConfigStatus) get(6);
    }

    public void setVersion(Integer value) {
        set(7, value);
    }

    public Integer getVersion() {
        return (Integer) get(7);
    }

    public void setUsername(String value) {
        set(8, value);
    }

    public String getUsername() {
        return (String) get(8);
    }

    public void setCreateTime(LocalDateTime value) {
        set(9, value);
    }

    public LocalDateTime getCreateTime() {
        // LocalDateTime carries no zone or offset, so create and update times are read back
        // exactly as stored, with no time-zone conversion here.
        return (LocalDateTime) get(9);
    }

    public void setUpdateTime(LocalDateTime value) {
        set(10, value);
    }

    public LocalDateTime getUpdateTime() {
        return (LocalDateTime) get(10);
    }

    public void setInclude(JSONB value) {
        set(11, value);
    }

    public JSONB getInclude() {
        // JSONB wraps the JSON text without parsing it; callers must parse the content themselves,
        // and nothing here checks that it is valid JSON.
        return (JSONB) get(11);
    }

    public void setExclude(JSONB value) {
        set(12, value);
    }

    public JSONB getExclude() {
        return (JSONB) get(12);
    }

    public void setWholeSchema(Boolean value) {
        set(13, value);
    }

    public Boolean getWholeSchema() {
        // Boolean is boxed, so a null column reads as null, and unboxing it straight into a
        // boolean throws NullPointerException.
        return (Boolean) get(13);
    }

    public void setJob(Integer value) {
        set(14, value);
    }

    public Integer getJob() {
        return (Integer) get(14);
    }

    public void setIsDataOnly(Boolean value) {
        set(15, value);
    }

    public Boolean getIsDataOnly() {
        return (Boolean) get(15);
    }

    public void setIsMetadataOnly(Boolean value) {
        set(16, value);
    }

    public Boolean getIsMetadataOnly() {
        return (Boolean) get(16);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Integer> key() {
        // The primary key is a single Integer column, so update and delete target the row by that
        // one value.
        return (Record1) super.key();
    }

    /**
     * Create a detached ExportConfigRecord
     */
    public ExportConfigRecord() {
        // Detached: store() and refresh() need an attached Configuration first, for example
        // through DSLContext.attach.
        super(ExportConfig.EXPORT_CONFIG);
    }

    /**
     * Create a detached, initialised ExportConfigRecord
     */
    public ExportConfigRecord(Integer id, Integer clusterId, UUID actionId, String name, String database, ExportFormat format, ExportConfigStatus status, Integer version, String username, LocalDateTime createTime, LocalDateTime updateTime, JSONB include, JSONB exclude, Boolean wholeSchema, Integer job, Boolean isDataOnly, Boolean isMetadataOnly) {
        // Arguments follow slot order 0 to 16; include and exclude are both JSONB, and isDataOnly
        // and isMetadataOnly are adjacent Booleans, so swapping either pair still compiles but
        // writes the wrong columns.
        super(ExportConfig.EXPORT_CONFIG);

        setId(id);
        setClusterId(clusterId);
        setActionId(actionId);
        setName(name);
        setDatabase(database);
        setFormat(format);
        setStatus(status);
        setVersion(version);
        setUsername(username);
        setCreateTime(createTime);
        setUpdateTime(updateTime);
        setInclude(include);
        setExclude(exclude);
        setWholeSchema(wholeSchema);
        setJob(job);
        setIsDataOnly(isDataOnly);
        setIsMetadataOnly(isMetadataOnly);
        // Runs last because it reads the values just set: any NOT NULL column given null loses its
        // changed flag, so an insert omits it and the database default applies.
        resetChangedOnNotNull();
    }
}
