/*
 * Maps the adbm export table for jOOQ, exposing typed columns, a primary key, two unique keys and
 * four foreign keys. EXPORT is the base instance; the as(...) methods wrap the receiver as an
 * aliased table, rename(...) starts an unaliased table under another name, and every where
 * overload ends in where(Condition), which copies the table with a filter attached. The methods
 * action(), backupStorage(), cluster() and exportConfig() each build a join path from one of this
 * table's foreign keys on first call and cache it in a transient field. ExportPath is the form
 * other tables receive when they navigate here.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.ExportFormat;
import io.arenadata.adbm.db.model.enums.ExportStatus;
import io.arenadata.adbm.db.model.tables.records.ExportRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.InverseForeignKey;
import org.jooq.JSONB;
import org.jooq.Name;
import org.jooq.Path;
import org.jooq.PlainSQL;
import org.jooq.QueryPart;
import org.jooq.SQL;
import org.jooq.Schema;
import org.jooq.Select;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

public class Export extends TableImpl<ExportRecord> {

    /**
     * Base, unaliased instance; the public alias constructors and the path constructor refer to
     * it.
     */
    public static final io.arenadata.adbm.db.model.tables.Export EXPORT = new io.arenadata.adbm.db.model.tables.Export();
    private static final long serialVersionUID = 1L;
    /**
     * BIGINT identity, unlike the Integer key columns below, which is why getIdentity() is typed
     * with Long.
     */
    public final TableField<ExportRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");
    /**
     * This column and the version next to it are nullable, so an export row may exist without a
     * config; the storage pair below is required instead.
     */
    public final TableField<ExportRecord, Integer> EXPORT_CONFIG_ID = createField(DSL.name("export_config_id"), SQLDataType.INTEGER, this, "");
    public final TableField<ExportRecord, Integer> EXPORT_CONFIG_VERSION = createField(DSL.name("export_config_version"), SQLDataType.INTEGER, this, "");
    /**
     * Defaults are raw SQL applied by the database only when an insert omits the column.
     */
    public final TableField<ExportRecord, Boolean> CONFIG_PARAMS_CHANGED_MANUALLY = createField(DSL.name("config_params_changed_manually"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");
    public final TableField<ExportRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");
    public final TableField<ExportRecord, UUID> ACTION_ID = createField(DSL.name("action_id"), SQLDataType.UUID.nullable(false), this, "");
    public final TableField<ExportRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR.nullable(false), this, "");
    public final TableField<ExportRecord, String> DATABASE = createField(DSL.name("database"), SQLDataType.VARCHAR.nullable(false), this, "");
    /**
     * Stored as a database enum and read as ExportFormat; an omitted value becomes PLAIN, and
     * STATUS below works the same way, with INIT as its default.
     */
    public final TableField<ExportRecord, ExportFormat> FORMAT = createField(DSL.name("format"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'PLAIN'::adbm.export_format"), SQLDataType.VARCHAR)).asEnumDataType(ExportFormat.class), this, "");
    public final TableField<ExportRecord, ExportStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'INIT'::adbm.export_status"), SQLDataType.VARCHAR)).asEnumDataType(ExportStatus.class), this, "");
    public final TableField<ExportRecord, String> USERNAME = createField(DSL.name("username"), SQLDataType.VARCHAR.nullable(false), this, "");
    /**
     * Both times are required and keep six fractional digits, that is microseconds.
     */
    public final TableField<ExportRecord, LocalDateTime> START_TIME = createField(DSL.name("start_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");
    public final TableField<ExportRecord, LocalDateTime> UPDATE_TIME = createField(DSL.name("update_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");
    /**
     * NOT NULL with an empty JSON array as default, so reads never see SQL null here; EXCLUDE is
     * declared the same way.
     */
    public final TableField<ExportRecord, JSONB> INCLUDE = createField(DSL.name("include"), SQLDataType.JSONB.nullable(false).defaultValue(DSL.field(DSL.raw("'[]'::jsonb"), SQLDataType.JSONB)), this, "");
    public final TableField<ExportRecord, JSONB> EXCLUDE = createField(DSL.name("exclude"), SQLDataType.JSONB.nullable(false).defaultValue(DSL.field(DSL.raw("'[]'::jsonb"), SQLDataType.JSONB)), this, "");
    public final TableField<ExportRecord, Boolean> WHOLE_SCHEMA = createField(DSL.name("whole_schema"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");
    /**
     * Integer that the database sets to 1 when an insert leaves it out.
     */
    public final TableField<ExportRecord, Integer> JOB = createField(DSL.name("job"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("1"), SQLDataType.INTEGER)), this, "");
    /**
     * Independent flags, each defaulting to false; this mapping puts no rule between them.
     */
    public final TableField<ExportRecord, Boolean> IS_DATA_ONLY = createField(DSL.name("is_data_only"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");
    public final TableField<ExportRecord, Boolean> IS_METADATA_ONLY = createField(DSL.name("is_metadata_only"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");
    /**
     * Both the storage id and its version are required, unlike the export config pair.
     */
    public final TableField<ExportRecord, Integer> BACKUP_STORAGE_ID = createField(DSL.name("backup_storage_id"), SQLDataType.INTEGER.nullable(false), this, "");
    public final TableField<ExportRecord, Integer> BACKUP_STORAGE_VERSION = createField(DSL.name("backup_storage_version"), SQLDataType.INTEGER.nullable(false), this, "");
    public final TableField<ExportRecord, String> RELATIVE_PATH = createField(DSL.name("relative_path"), SQLDataType.VARCHAR.nullable(false), this, "");
    /**
     * Transient caches for the join paths; they are null after construction or deserialization and
     * filled on first use.
     */
    private transient Action.ActionPath _action;
    private transient BackupStorage.BackupStoragePath _backupStorage;
    private transient Cluster.ClusterPath _cluster;
    private transient ExportConfig.ExportConfigPath _exportConfig;

    /**
     * Constructor for aliases and renames; aliased is the table an alias stands for, or null for a
     * base or renamed table.
     */
    private Export(Name alias, Table<ExportRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    /**
     * Every other non-path constructor ends here; the schema argument is null because getSchema()
     * supplies it, and where is the filter the table carries.
     */
    private Export(Name alias, Table<ExportRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * For example new Export("e") gives a table named e that stands for EXPORT.
     */
    public Export(String alias) {
        this(DSL.name(alias), EXPORT);
    }

    public Export(Name alias) {
        this(alias, EXPORT);
    }

    /**
     * Builds the base table named export; EXPORT is created this way.
     */
    public Export() {
        this(DSL.name("export"), null);
    }

    /**
     * Join-path constructor: path is the table navigated from, with either a foreign key or its
     * inverse; the path methods here pass the key and null for the inverse.
     */
    public <O extends org.jooq.Record> Export(Table<O> path, ForeignKey<O, ExportRecord> childPath, InverseForeignKey<O, ExportRecord> parentPath) {
        super(path, childPath, parentPath, EXPORT);
    }

    @Override
    public Class<ExportRecord> getRecordType() {
        return ExportRecord.class;
    }

    public Schema getSchema() {
        // Aliases report no schema, while base and renamed tables, built with a null aliased
        // argument, report Adbm.ADBM.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public Identity<ExportRecord, Long> getIdentity() {
        // The unchecked cast holds because ID is the one identity column, typed Long.
        return (Identity<ExportRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<ExportRecord> getPrimaryKey() {
        return Keys.PK_ADBM_EXPORT;
    }

    @Override
    public List<UniqueKey<ExportRecord>> getUniqueKeys() {
        // Two unique keys besides the primary key, so a second export can clash with an existing
        // row on either one.
        return Arrays.asList(Keys.UQ_ADBM_EXPORT_ACTION_ID, Keys.UQ_ADBM_EXPORT_CLUSTER_ID_NAME);
    }

    @Override
    public List<ForeignKey<ExportRecord, ?>> getReferences() {
        // Four foreign keys, each with a matching path method below.
        return Arrays.asList(Keys.EXPORT__FK_ADBM_EXPORT_ACTION_ID, Keys.EXPORT__FK_ADBM_EXPORT_BACKUP_STORAGE_ID, Keys.EXPORT__FK_ADBM_EXPORT_CLUSTER_ID, Keys.EXPORT__FK_ADBM_EXPORT_EXPORT_CONFIG_ID);
    }

    /**
     * Builds the path to the referenced action from this table's own key and reuses it on later
     * calls; the null argument means no inverse key.
     */
    public Action.ActionPath action() {
        if (_action == null)
            _action = new Action.ActionPath(this, Keys.EXPORT__FK_ADBM_EXPORT_ACTION_ID, null);

        return _action;
    }

    public BackupStorage.BackupStoragePath backupStorage() {
        if (_backupStorage == null)
            _backupStorage = new BackupStorage.BackupStoragePath(this, Keys.EXPORT__FK_ADBM_EXPORT_BACKUP_STORAGE_ID, null);

        return _backupStorage;
    }

    public Cluster.ClusterPath cluster() {
        if (_cluster == null)
            _cluster = new Cluster.ClusterPath(this, Keys.EXPORT__FK_ADBM_EXPORT_CLUSTER_ID, null);

        return _cluster;
    }

    /**
     * Joins through export_config_id, which may be null, so not every export has a config row to
     * reach.
     */
    public ExportConfig.ExportConfigPath exportConfig() {
        if (_exportConfig == null)
            _exportConfig = new ExportConfig.ExportConfigPath(this, Keys.EXPORT__FK_ADBM_EXPORT_EXPORT_CONFIG_ID, null);

        return _exportConfig;
    }

    @Override
    public Export as(String alias) {
        // The receiver becomes the aliased table, so an alias of an alias still leads back through
        // it.
        return new Export(DSL.name(alias), this);
    }

    @Override
    public Export as(Name alias) {
        return new Export(alias, this);
    }

    @Override
    public Export as(Table<?> alias) {
        return new Export(alias.getQualifiedName(), this);
    }

    @Override
    public Export rename(String name) {
        // Passing null as aliased yields an unaliased table with the same columns under the new
        // name.
        return new Export(DSL.name(name), null);
    }

    @Override
    public Export rename(Name name) {
        return new Export(name, null);
    }

    @Override
    public Export rename(Table<?> name) {
        return new Export(name.getQualifiedName(), null);
    }

    @Override
    public Export where(Condition condition) {
        // Keeps the current name; an aliased receiver stays the aliased table, while an unaliased
        // one passes null so the result remains a plain table of that name.
        return new Export(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    @Override
    public Export where(Collection<? extends Condition> conditions) {
        // The Collection and varargs forms join their conditions with AND first.
        return where(DSL.and(conditions));
    }

    @Override
    public Export where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    @Override
    public Export where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    @PlainSQL
    @Override
    public Export where(SQL condition) {
        // Plain SQL text goes into the query as written; only the binds and parts forms pass
        // values separately.
        return where(DSL.condition(condition));
    }

    @PlainSQL
    @Override
    public Export where(String condition) {
        return where(DSL.condition(condition));
    }

    @PlainSQL
    @Override
    public Export where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    @PlainSQL
    @Override
    public Export where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    @Override
    public Export whereExists(Select<?> select) {
        // EXISTS and NOT EXISTS subqueries become the filter through where(Condition).
        return where(DSL.exists(select));
    }

    @Override
    public Export whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }

    /**
     * Type other tables receive when they navigate to export through a key; its as overrides
     * return this subtype so an aliased path stays a Path.
     */
    public static class ExportPath extends Export implements Path<ExportRecord> {

        private static final long serialVersionUID = 1L;

        public <O extends org.jooq.Record> ExportPath(Table<O> path, ForeignKey<O, ExportRecord> childPath, InverseForeignKey<O, ExportRecord> parentPath) {
            super(path, childPath, parentPath);
        }

        /**
         * Used only by the as overrides below, which keep the receiver as the aliased table.
         */
        private ExportPath(Name alias, Table<ExportRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public io.arenadata.adbm.db.model.tables.Export.ExportPath as(String alias) {
            return new Export.ExportPath(DSL.name(alias), this);
        }

        @Override
        public io.arenadata.adbm.db.model.tables.Export.ExportPath as(Name alias) {
            return new Export.ExportPath(alias, this);
        }

        @Override
        public io.arenadata.adbm.db.model.tables.Export.ExportPath as(Table<?> alias) {
            return new Export.ExportPath(alias.getQualifiedName(), this);
        }
    }
}
