/*
 * Describes the adbm.restore table to jOOQ so that queries can name its columns with Java types
 * instead of raw SQL. The shared RESTORE instance is the unaliased table. Alias, rename and where
 * calls each build a new Restore and leave the receiver unchanged. Each column field records its
 * SQL type, its nullability and any database default, and enum columns are read into Java enums.
 * Navigation methods lazily build and cache join paths to related tables through the foreign keys
 * held in Keys.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.BackupType;
import io.arenadata.adbm.db.model.enums.MirrorRestoreMode;
import io.arenadata.adbm.db.model.enums.RestoreStatus;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;
import io.arenadata.adbm.db.model.enums.RestoreType;
import io.arenadata.adbm.db.model.tables.records.RestoreRecord;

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
import org.jooq.JSON;
import org.jooq.Name;
import org.jooq.Path;
import org.jooq.PlainSQL;
import org.jooq.QueryPart;
import org.jooq.Record;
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

public class Restore extends TableImpl<RestoreRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Built by the no-argument constructor with the name "restore" and no aliased table, so
     * aliased() is false and getSchema() qualifies it with the adbm schema. The alias and path
     * constructors point back at this instance.
     */
    public static final Restore RESTORE = new Restore();

    @Override
    public Class<RestoreRecord> getRecordType() {
        return RestoreRecord.class;
    }

    /**
     * Identity column whose value the database assigns on insert; getIdentity() exposes it with
     * its Integer type.
     */
    public final TableField<RestoreRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");
    public final TableField<RestoreRecord, UUID> ACTION_ID = createField(DSL.name("action_id"), SQLDataType.UUID.nullable(false), this, "");
    public final TableField<RestoreRecord, LocalDateTime> START_TIME = createField(DSL.name("start_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");
    public final TableField<RestoreRecord, LocalDateTime> UPDATE_TIME = createField(DSL.name("update_time"), SQLDataType.LOCALDATETIME(6), this, "");
    /**
     * Stored as VARCHAR but read and written as RestoreStatus through asEnumDataType, so each
     * stored string has to match one of the enum's literals.
     */
    public final TableField<RestoreRecord, RestoreStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(RestoreStatus.class), this, "");
    /**
     * The raw SQL defaults here and below mirror the database defaults, which the database applies
     * when an insert leaves the column out.
     */
    public final TableField<RestoreRecord, Boolean> IS_FORCE_RESTORE = createField(DSL.name("is_force_restore"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");
    /**
     * Not null with an empty text array as its default, so a row inserted without databases holds
     * an empty array rather than null. TABLES, by contrast, may be null.
     */
    public final TableField<RestoreRecord, String[]> DATABASES = createField(DSL.name("databases"), SQLDataType.CLOB.array().nullable(false).defaultValue(DSL.field(DSL.raw("'{}'::text[]"), SQLDataType.CLOB.array())), this, "");
    public final TableField<RestoreRecord, String> BACKUP_NAME = createField(DSL.name("backup_name"), SQLDataType.VARCHAR, this, "");
    /**
     * The database default is cast to the adbm.backup_type type, while on the Java side the value
     * is mapped to BackupType.
     */
    public final TableField<RestoreRecord, BackupType> BACKUP_TYPE = createField(DSL.name("backup_type"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'incr'::adbm.backup_type"), SQLDataType.VARCHAR)).asEnumDataType(BackupType.class), this, "");
    public final TableField<RestoreRecord, LocalDateTime> BACKUP_UPDATE_TIME = createField(DSL.name("backup_update_time"), SQLDataType.LOCALDATETIME(6), this, "");
    public final TableField<RestoreRecord, UUID> BACKUP_ID = createField(DSL.name("backup_id"), SQLDataType.UUID, this, "");
    public final TableField<RestoreRecord, Boolean> IS_DELTA = createField(DSL.name("is_delta"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("true"), SQLDataType.BOOLEAN)), this, "");
    public final TableField<RestoreRecord, Boolean> IS_FORCE = createField(DSL.name("is_force"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("true"), SQLDataType.BOOLEAN)), this, "");
    /**
     * Defaults to 1 when an insert omits it.
     */
    public final TableField<RestoreRecord, Integer> PROCESS_MAX = createField(DSL.name("process_max"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("1"), SQLDataType.INTEGER)), this, "");
    public final TableField<RestoreRecord, RestoreType> TYPE = createField(DSL.name("type"), SQLDataType.VARCHAR.asEnumDataType(RestoreType.class), this, "");
    public final TableField<RestoreRecord, Integer> BACKUP_CONFIG_ID = createField(DSL.name("backup_config_id"), SQLDataType.INTEGER, this, "");
    public final TableField<RestoreRecord, String[]> TABLES = createField(DSL.name("tables"), SQLDataType.CLOB.array(), this, "");
    public final TableField<RestoreRecord, String> TARGET_DATABASE = createField(DSL.name("target_database"), SQLDataType.VARCHAR(1024), this, "");
    public final TableField<RestoreRecord, String> TABLE_SUFFIX = createField(DSL.name("table_suffix"), SQLDataType.VARCHAR(32), this, "");
    /**
     * SMALLINT maps to Short, so values outside Short's range cannot be carried by this field.
     */
    public final TableField<RestoreRecord, Short> TABLE_PROCESSES = createField(DSL.name("table_processes"), SQLDataType.SMALLINT, this, "");
    public final TableField<RestoreRecord, MirrorRestoreMode> REPLICA_RESTORE_MODE = createField(DSL.name("replica_restore_mode"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'no'::adbm.mirror_restore_mode"), SQLDataType.VARCHAR)).asEnumDataType(MirrorRestoreMode.class), this, "");
    /**
     * Held as a jOOQ JSON wrapper around the raw JSON text and not parsed here.
     */
    public final TableField<RestoreRecord, JSON> PROGRESS = createField(DSL.name("progress"), SQLDataType.JSON, this, "");
    /**
     * The only Boolean column here that allows null, so readers can get null even though the
     * default is false.
     */
    public final TableField<RestoreRecord, Boolean> IS_RUN_VERIFY = createField(DSL.name("is_run_verify"), SQLDataType.BOOLEAN.defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");
    /**
     * Limited to 64 characters and defaults to the string 'blank' when not given.
     */
    public final TableField<RestoreRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR(64).nullable(false).defaultValue(DSL.field(DSL.raw("'blank'::character varying"), SQLDataType.VARCHAR)), this, "");
    public final TableField<RestoreRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("1"), SQLDataType.INTEGER)), this, "");
    /**
     * Defaults to RP_NAME on the database side. Its value decides which of the restore_target_*
     * tables is relevant only as far as calling code uses it.
     */
    public final TableField<RestoreRecord, RestoreTargetType> TARGET_TYPE = createField(DSL.name("target_type"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'RP_NAME'::adbm.restore_target_type"), SQLDataType.VARCHAR)).asEnumDataType(RestoreTargetType.class), this, "");

    /**
     * Marked transient, so the cached path is not serialized. After deserialization it is null and
     * the next action() call rebuilds it.
     */
    private transient Action.ActionPath _action;

    /**
     * Child-to-parent path along the restore-to-action foreign key, created on first call and
     * reused afterwards. There is no synchronization, so concurrent first calls can each create an
     * instance.
     */
    public Action.ActionPath action() {
        if (_action == null)
            _action = new Action.ActionPath(this, Keys.RESTORE__FK_ADBM_RESTORE_ACTION_ID, null);

        return _action;
    }

    private transient BackupConfig.BackupConfigPath _backupConfig;

    public BackupConfig.BackupConfigPath backupConfig() {
        if (_backupConfig == null)
            _backupConfig = new BackupConfig.BackupConfigPath(this, Keys.RESTORE__FK_RESTORE_BACKUP_CONFIG_ID, null);

        return _backupConfig;
    }

    private transient Backup.BackupPath _backup;

    public Backup.BackupPath backup() {
        if (_backup == null)
            _backup = new Backup.BackupPath(this, Keys.RESTORE__FK_RESTORE_BACKUP_ID, null);

        return _backup;
    }

    private transient Cluster.ClusterPath _cluster;

    public Cluster.ClusterPath cluster() {
        if (_cluster == null)
            _cluster = new Cluster.ClusterPath(this, Keys.RESTORE__FK_RESTORE_CLUSTER_ID, null);

        return _cluster;
    }

    private transient RestoreTables.RestoreTablesPath _restoreTables;

    /**
     * Restore is the parent here, so the foreign key is passed as an inverse key in the
     * parent-path slot and the child slot is null. Navigating it reaches the many restore_tables
     * rows that reference one restore.
     */
    public RestoreTables.RestoreTablesPath restoreTables() {
        if (_restoreTables == null)
            _restoreTables = new RestoreTables.RestoreTablesPath(this, null, Keys.RESTORE_TABLES__FK_RESTORE_TABLES_RESTORE_ID.getInverseKey());

        return _restoreTables;
    }

    private transient RestoreTargetBackup.RestoreTargetBackupPath _restoreTargetBackup;

    public RestoreTargetBackup.RestoreTargetBackupPath restoreTargetBackup() {
        if (_restoreTargetBackup == null)
            _restoreTargetBackup = new RestoreTargetBackup.RestoreTargetBackupPath(this, null, Keys.RESTORE_TARGET_BACKUP__FK_RESTORE_TARGET_BACKUP_RESTORE_ID.getInverseKey());

        return _restoreTargetBackup;
    }

    private transient RestoreTargetRp.RestoreTargetRpPath _restoreTargetRp;

    public RestoreTargetRp.RestoreTargetRpPath restoreTargetRp() {
        if (_restoreTargetRp == null)
            _restoreTargetRp = new RestoreTargetRp.RestoreTargetRpPath(this, null, Keys.RESTORE_TARGET_RP__FK_RESTORE_TARGET_RP_RESTORE_ID.getInverseKey());

        return _restoreTargetRp;
    }

    private transient RestoreTargetTime.RestoreTargetTimePath _restoreTargetTime;

    public RestoreTargetTime.RestoreTargetTimePath restoreTargetTime() {
        if (_restoreTargetTime == null)
            _restoreTargetTime = new RestoreTargetTime.RestoreTargetTimePath(this, null, Keys.RESTORE_TARGET_TIME__FK_RESTORE_TARGET_TIME_RESTORE_ID.getInverseKey());

        return _restoreTargetTime;
    }

    private transient Stream.StreamPath _stream;

    public Stream.StreamPath stream() {
        if (_stream == null)
            _stream = new Stream.StreamPath(this, null, Keys.STREAM__FK_STREAM_RESTORE_ID.getInverseKey());

        return _stream;
    }

    /**
     * A two-hop path through restore_target_rp to restore_point. It is not cached here and relies
     * on the cached paths of restoreTargetRp() and of that path's own restorePoint().
     */
    public RestorePoint.RestorePointPath restorePoint() {
        return this.restoreTargetRp().restorePoint();
    }

    /**
     * Used by the as() overloads, with aliased pointing at the table being aliased, and by
     * rename(), with aliased set to null.
     */
    private Restore(Name alias, Table<RestoreRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    /**
     * Passes a null schema to TableImpl, so getSchema() below decides the schema. The optional
     * where condition is kept on the instance.
     */
    private Restore(Name alias, Table<RestoreRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Makes an alias of RESTORE, for example new Restore("r") renders as restore aliased to r.
     */
    public Restore(String alias) {
        this(DSL.name(alias), RESTORE);
    }

    public Restore(Name alias) {
        this(alias, RESTORE);
    }

    public Restore() {
        this(DSL.name("restore"), null);
    }

    /**
     * Used when another table navigates to restore. The foreign key or inverse key tells jOOQ how
     * to build the implicit join.
     */
    public <O extends Record> Restore(Table<O> path, ForeignKey<O, RestoreRecord> childPath, InverseForeignKey<O, RestoreRecord> parentPath) {
        super(path, childPath, parentPath, RESTORE);
    }

    /**
     * Lets navigation methods on other tables return a path object. Its as() overrides keep the
     * RestorePath type so an aliased path can still be used as a path.
     */
    public static class RestorePath extends Restore implements Path<RestoreRecord> {
        private static final long serialVersionUID = 1L;
        public <O extends Record> RestorePath(Table<O> path, ForeignKey<O, RestoreRecord> childPath, InverseForeignKey<O, RestoreRecord> parentPath) {
            super(path, childPath, parentPath);
        }

        private RestorePath(Name alias, Table<RestoreRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public RestorePath as(String alias) {
            return new RestorePath(DSL.name(alias), this);
        }

        @Override
        public RestorePath as(Name alias) {
            return new RestorePath(alias, this);
        }

        @Override
        public RestorePath as(Table<?> alias) {
            return new RestorePath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased instances return null, and only the base table reports the adbm schema.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public Identity<RestoreRecord, Integer> getIdentity() {
        // Narrows the identity type to Integer to match ID.
        return (Identity<RestoreRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<RestoreRecord> getPrimaryKey() {
        return Keys.PK_ADBM_RESTORE_ID;
    }

    @Override
    public List<ForeignKey<RestoreRecord, ?>> getReferences() {
        // Lists only the four keys held by this table, matching the action, backupConfig, backup
        // and cluster paths. The inverse paths such as restoreTables come from keys owned by the
        // other tables.
        return Arrays.asList(Keys.RESTORE__FK_ADBM_RESTORE_ACTION_ID, Keys.RESTORE__FK_RESTORE_BACKUP_CONFIG_ID, Keys.RESTORE__FK_RESTORE_BACKUP_ID, Keys.RESTORE__FK_RESTORE_CLUSTER_ID);
    }

    @Override
    public Restore as(String alias) {
        return new Restore(DSL.name(alias), this);
    }

    @Override
    public Restore as(Name alias) {
        return new Restore(alias, this);
    }

    @Override
    public Restore as(Table<?> alias) {
        return new Restore(alias.getQualifiedName(), this);
    }

    @Override
    public Restore rename(String name) {
        // Unlike as(), rename gives an unaliased table under a new name with no link to this
        // instance.
        return new Restore(DSL.name(name), null);
    }

    @Override
    public Restore rename(Name name) {
        return new Restore(name, null);
    }

    @Override
    public Restore rename(Table<?> name) {
        return new Restore(name.getQualifiedName(), null);
    }

    @Override
    public Restore where(Condition condition) {
        // Keeps the current name and passes this as the aliased table only when this is itself an
        // alias. The condition is stored on the new instance.
        return new Restore(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    @Override
    public Restore where(Collection<? extends Condition> conditions) {
        // Folds the conditions together with AND before delegating to the single-condition
        // overload.
        return where(DSL.and(conditions));
    }

    @Override
    public Restore where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    @Override
    public Restore where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public Restore where(SQL condition) {
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public Restore where(String condition) {
        // The string is placed into the SQL as written, with no binding or escaping.
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public Restore where(String condition, Object... binds) {
        // Each ? placeholder in the string is bound to the next value in binds.
        return where(DSL.condition(condition, binds));
    }

    @Override
    @PlainSQL
    public Restore where(String condition, QueryPart... parts) {
        // Placeholders such as {0} in the string are replaced by the matching query part.
        return where(DSL.condition(condition, parts));
    }

    @Override
    public Restore whereExists(Select<?> select) {
        // Keeps only the rows for which the subquery returns at least one row; whereNotExists
        // below keeps those for which it returns none.
        return where(DSL.exists(select));
    }

    @Override
    public Restore whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
