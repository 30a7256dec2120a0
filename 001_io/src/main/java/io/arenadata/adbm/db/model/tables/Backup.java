package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.BackupStatus;
import io.arenadata.adbm.db.model.enums.BackupType;
import io.arenadata.adbm.db.model.tables.records.BackupRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.InverseForeignKey;
import org.jooq.JSON;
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

@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class Backup extends TableImpl<BackupRecord> {

    // Fixed serial version, because table references can be serialized.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.backup</code>
     */
    public static final Backup BACKUP = new Backup();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<BackupRecord> getRecordType() {
        return BackupRecord.class;
    }

    /**
     * The column <code>adbm.backup.guid</code>.
     */
    public final TableField<BackupRecord, UUID> GUID = createField(DSL.name("guid"), SQLDataType.UUID.nullable(false), this, "");

    /**
     * The column <code>adbm.backup.cluster_id</code>.
     */
    public final TableField<BackupRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.backup.name</code>.
     */
    public final TableField<BackupRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.backup.backup_type</code>.
     */
    public final TableField<BackupRecord, BackupType> BACKUP_TYPE = createField(DSL.name("backup_type"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'incr'::adbm.backup_type"), SQLDataType.VARCHAR)).asEnumDataType(BackupType.class), this, "");

    /**
     * The column <code>adbm.backup.backup_config_id</code>.
     */
    public final TableField<BackupRecord, Integer> BACKUP_CONFIG_ID = createField(DSL.name("backup_config_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.backup.action_id</code>.
     */
    public final TableField<BackupRecord, UUID> ACTION_ID = createField(DSL.name("action_id"), SQLDataType.UUID.nullable(false), this, "");

    /**
     * The column <code>adbm.backup.status</code>.
     */
    public final TableField<BackupRecord, BackupStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'init'::adbm.backup_status"), SQLDataType.VARCHAR)).asEnumDataType(BackupStatus.class), this, "");

    /**
     * The column <code>adbm.backup.start_time</code>.
     */
    public final TableField<BackupRecord, LocalDateTime> START_TIME = createField(DSL.name("start_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

    /**
     * The column <code>adbm.backup.update_time</code>.
     */
    public final TableField<BackupRecord, LocalDateTime> UPDATE_TIME = createField(DSL.name("update_time"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>adbm.backup.metadata</code>.
     */
    public final TableField<BackupRecord, JSON> METADATA = createField(DSL.name("metadata"), SQLDataType.JSON, this, "");

    /**
     * The column <code>adbm.backup.is_delta</code>.
     */
    public final TableField<BackupRecord, Boolean> IS_DELTA = createField(DSL.name("is_delta"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("true"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.backup.progress</code>.
     */
    public final TableField<BackupRecord, JSON> PROGRESS = createField(DSL.name("progress"), SQLDataType.JSON, this, "");

    /**
     * The column <code>adbm.backup.db_size</code>.
     */
    public final TableField<BackupRecord, Long> DB_SIZE = createField(DSL.name("db_size"), SQLDataType.BIGINT, this, "");

    /**
     * The column <code>adbm.backup.size</code>.
     */
    public final TableField<BackupRecord, Long> SIZE = createField(DSL.name("size"), SQLDataType.BIGINT, this, "");

    /**
     * The column <code>adbm.backup.finish_time</code>.
     */
    public final TableField<BackupRecord, LocalDateTime> FINISH_TIME = createField(DSL.name("finish_time"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>adbm.backup.verification_date</code>.
     */
    public final TableField<BackupRecord, LocalDateTime> VERIFICATION_DATE = createField(DSL.name("verification_date"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>adbm.backup.duration</code>.
     */
    public final TableField<BackupRecord, Long> DURATION = createField(DSL.name("duration"), SQLDataType.BIGINT, this, "");

    private Backup(Name alias, Table<BackupRecord> aliased) {
        // A plain alias has no table parameters and no filter condition.
        this(alias, aliased, null, null);
    }

    private Backup(Name alias, Table<BackupRecord> aliased, Field<?>[] parameters, Condition where) {
        // Passes an empty table comment and default table options.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>adbm.backup</code> table reference
     */
    public Backup(String alias) {
        // Aliases the shared BACKUP instance rather than the current object.
        this(DSL.name(alias), BACKUP);
    }

    /**
     * Create an aliased <code>adbm.backup</code> table reference
     */
    public Backup(Name alias) {
        this(alias, BACKUP);
    }

    /**
     * Create a <code>adbm.backup</code> table reference
     */
    public Backup() {
        // Unaliased reference named backup; this is how the BACKUP instance itself is built.
        this(DSL.name("backup"), null);
    }

    public <O extends org.jooq.Record> Backup(Table<O> path, ForeignKey<O, BackupRecord> childPath, InverseForeignKey<O, BackupRecord> parentPath) {
        // Path references always alias the BACKUP reference instance, so every join path resolves
        // to adbm.backup.
        super(path, childPath, parentPath, BACKUP);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class BackupPath extends Backup implements Path<BackupRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends org.jooq.Record> BackupPath(Table<O> path, ForeignKey<O, BackupRecord> childPath, InverseForeignKey<O, BackupRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private BackupPath(Name alias, Table<BackupRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public BackupPath as(String alias) {
            // Overridden so an alias of a path reference is still a BackupPath and can keep using
            // path joins.
            return new BackupPath(DSL.name(alias), this);
        }

        @Override
        public BackupPath as(Name alias) {
            return new BackupPath(alias, this);
        }

        @Override
        public BackupPath as(Table<?> alias) {
            // Only the qualified name of the given table is used as the alias.
            return new BackupPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so it renders by its alias alone instead of
        // being qualified with adbm.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public UniqueKey<BackupRecord> getPrimaryKey() {
        // Rows are identified by the key defined in Keys.PK_ADBM_BACKUP_GUID.
        return Keys.PK_ADBM_BACKUP_GUID;
    }

    @Override
    public List<ForeignKey<BackupRecord, ?>> getReferences() {
        // Lists the outgoing keys in this order: action, backup_config, cluster. Each one has a
        // matching path method below.
        return Arrays.asList(Keys.BACKUP__FK_ADBM_BACKUP_ACTION_ID, Keys.BACKUP__FK_ADBM_BACKUP_BACKUP_CONFIG_ID, Keys.BACKUP__FK_ADBM_BACKUP_CLUSTER_ID);
    }

    private transient Action.ActionPath _action;

    /**
     * Get the implicit join path to the <code>adbm.action</code> table.
     */
    public Action.ActionPath action() {
        // Built on first call and then cached for this instance; the field is transient, so after
        // deserialization it is null and gets rebuilt on the next call.
        if (_action == null)
            _action = new Action.ActionPath(this, Keys.BACKUP__FK_ADBM_BACKUP_ACTION_ID, null);

        return _action;
    }

    private transient BackupConfig.BackupConfigPath _backupConfig;

    /**
     * Get the implicit join path to the <code>adbm.backup_config</code> table.
     */
    public BackupConfig.BackupConfigPath backupConfig() {
        if (_backupConfig == null)
            _backupConfig = new BackupConfig.BackupConfigPath(this, Keys.BACKUP__FK_ADBM_BACKUP_BACKUP_CONFIG_ID, null);

        return _backupConfig;
    }

    private transient Cluster.ClusterPath _cluster;

    /**
     * Get the implicit join path to the <code>adbm.cluster</code> table.
     */
    public Cluster.ClusterPath cluster() {
        if (_cluster == null)
            _cluster = new Cluster.ClusterPath(this, Keys.BACKUP__FK_ADBM_BACKUP_CLUSTER_ID, null);

        return _cluster;
    }

    private transient BackupHistory.BackupHistoryPath _backupHistory;

    /**
     * Get the implicit to-many join path to the
     * <code>adbm.backup_history</code> table
     */
    public BackupHistory.BackupHistoryPath backupHistory() {
        // To-many path: there is no child key, and the parent side is the inverse of
        // backup_history's key onto backup, so the join goes from a backup to the rows that point
        // at it.
        if (_backupHistory == null)
            _backupHistory = new BackupHistory.BackupHistoryPath(this, null, Keys.BACKUP_HISTORY__FK_ADBM_BACKUP_HISTORY_BACKUP_ID.getInverseKey());

        return _backupHistory;
    }

    private transient Restore.RestorePath _restore;

    /**
     * Get the implicit to-many join path to the
     * <code>adbm.restore</code> table
     */
    public Restore.RestorePath restore() {
        if (_restore == null)
            _restore = new Restore.RestorePath(this, null, Keys.RESTORE__FK_RESTORE_BACKUP_ID.getInverseKey());

        return _restore;
    }

    private transient RestoreTargetBackup.RestoreTargetBackupPath _restoreTargetBackup;

    /**
     * Get the implicit to-many join path to the
     * <code>adbm.restore_target_backup</code> table
     */
    public RestoreTargetBackup.RestoreTargetBackupPath restoreTargetBackup() {
        if (_restoreTargetBackup == null)
            _restoreTargetBackup = new RestoreTargetBackup.RestoreTargetBackupPath(this, null, Keys.RESTORE_TARGET_BACKUP__FK_RESTORE_TARGET_BACKUP_BACKUP_ID.getInverseKey());

        return _restoreTargetBackup;
    }

    private transient RpTableMetadata.RpTableMetadataPath _rpTableMetadata;

    /**
     * Get the implicit to-many join path to the
     * <code>adbm.rp_table_metadata</code> table
     */
    public RpTableMetadata.RpTableMetadataPath rpTableMetadata() {
        if (_rpTableMetadata == null)
            _rpTableMetadata = new RpTableMetadata.RpTableMetadataPath(this, null, Keys.RP_TABLE_METADATA__FK_RP_TABLE_METADATA_BACKUP.getInverseKey());

        return _rpTableMetadata;
    }

    @Override
    public Backup as(String alias) {
        return new Backup(DSL.name(alias), this);
    }

    @Override
    public Backup as(Name alias) {
        return new Backup(alias, this);
    }

    @Override
    public Backup as(Table<?> alias) {
        return new Backup(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public Backup rename(String name) {
        // Rename passes no aliased table, so the result is a separate table under the new name
        // rather than an alias of adbm.backup.
        return new Backup(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Backup rename(Name name) {
        return new Backup(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public Backup rename(Table<?> name) {
        return new Backup(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Backup where(Condition condition) {
        // Keeps this table's name and passes itself as the aliased table only when it is already
        // an alias, so a filtered alias keeps rendering under its alias and a filtered base table
        // stays adbm.backup.
        return new Backup(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Backup where(Collection<? extends Condition> conditions) {
        // The conditions are joined with AND into one filter, so the result is the same as calling
        // where with their conjunction.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Backup where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Backup where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Backup where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Backup where(String condition) {
        // The string goes into the SQL as written; the binds and parts overloads below carry
        // values separately.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Backup where(String condition, Object... binds) {
        // Each bind value fills the matching placeholder in the condition text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Backup where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Backup whereExists(Select<?> select) {
        // Keeps only the rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Backup whereNotExists(Select<?> select) {
        // Keeps only the rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
