/*
 * Describes the adbm.restore_target_backup table to the jOOQ query DSL. A shared reference
 * instance holds the two non-null columns, restore_id as an integer and backup_id as a UUID. The
 * schema, primary key and foreign keys are taken from Adbm and Keys. Aliasing, renaming and
 * filtering never modify an instance; each builds a new one through the private four-argument
 * constructor, which records either the table being aliased or null. The backup() and restore()
 * navigators build foreign-key paths to the parent tables on first use and cache them per
 * instance.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.RestoreTargetBackupRecord;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.InverseForeignKey;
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

/**
 * Silences every compiler warning for the class, including the unchecked and raw-type ones the
 * generic jOOQ constructors and key lists could raise.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class RestoreTargetBackup extends TableImpl<RestoreTargetBackupRecord> {

    // Fixed serialization version; Java compares it when deserializing, so it needs changing only
    // if the serialized form changes incompatibly.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.restore_target_backup</code>
     */
    public static final RestoreTargetBackup RESTORE_TARGET_BACKUP = new RestoreTargetBackup();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<RestoreTargetBackupRecord> getRecordType() {
        // jOOQ creates records of this class when it fetches rows from this table or from any
        // alias of it.
        return RestoreTargetBackupRecord.class;
    }

    /**
     * The column <code>adbm.restore_target_backup.restore_id</code>.
     */
    public final TableField<RestoreTargetBackupRecord, Integer> RESTORE_ID = createField(DSL.name("restore_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.restore_target_backup.backup_id</code>.
     */
    public final TableField<RestoreTargetBackupRecord, UUID> BACKUP_ID = createField(DSL.name("backup_id"), SQLDataType.UUID.nullable(false), this, "");

    // Holds the path built by backup() on its first call. Because it is transient, it is not
    // serialized and is rebuilt on the next call after deserialization.
    private transient Backup.BackupPath _backup;

    // Holds the path built by restore() on its first call, with the same lazy and transient
    // handling as the backup path.
    private transient Restore.RestorePath _restore;

    /**
     * Create an aliased <code>adbm.restore_target_backup</code> table reference
     */
    public RestoreTargetBackup(String alias) {
        // The string is wrapped as a jOOQ Name and the shared reference instance becomes the
        // aliased table. For example, "rtb" yields a reference named rtb whose columns are those
        // of restore_target_backup.
        this(DSL.name(alias), RESTORE_TARGET_BACKUP);
    }

    /**
     * Create an aliased <code>adbm.restore_target_backup</code> table reference
     */
    public RestoreTargetBackup(Name alias) {
        this(alias, RESTORE_TARGET_BACKUP);
    }

    /**
     * Create a <code>adbm.restore_target_backup</code> table reference
     */
    public RestoreTargetBackup() {
        // Passing null as the aliased table marks the result as the base table itself rather than
        // an alias; the static reference instance is built this way.
        this(DSL.name("restore_target_backup"), null);
    }

    // Builds a table reached by navigation: path is the table navigated from, and childPath or
    // parentPath is the key that links them. RESTORE_TARGET_BACKUP is passed as the aliased table.
    public <O extends Record> RestoreTargetBackup(Table<O> path, ForeignKey<O, RestoreTargetBackupRecord> childPath, InverseForeignKey<O, RestoreTargetBackupRecord> parentPath) {
        super(path, childPath, parentPath, RESTORE_TARGET_BACKUP);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class RestoreTargetBackupPath extends RestoreTargetBackup implements Path<RestoreTargetBackupRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> RestoreTargetBackupPath(Table<O> path, ForeignKey<O, RestoreTargetBackupRecord> childPath, InverseForeignKey<O, RestoreTargetBackupRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Used only by the as() overrides below, so that an alias taken from a path keeps the path
         * type.
         */
        private RestoreTargetBackupPath(Name alias, Table<RestoreTargetBackupRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Returns RestoreTargetBackupPath rather than the base class, so an aliased path can still
         * be passed wherever a Path is expected.
         */
        @Override
        public RestoreTargetBackupPath as(String alias) {
            return new RestoreTargetBackupPath(DSL.name(alias), this);
        }

        @Override
        public RestoreTargetBackupPath as(Name alias) {
            return new RestoreTargetBackupPath(alias, this);
        }

        @Override
        public RestoreTargetBackupPath as(Table<?> alias) {
            return new RestoreTargetBackupPath(alias.getQualifiedName(), this);
        }
    }

    // Shorthand for aliasing and renaming: no table parameters and no filter condition.
    private RestoreTargetBackup(Name alias, Table<RestoreTargetBackupRecord> aliased) {
        this(alias, aliased, null, null);
    }

    // All constructors except the path one end here. Parameters are always null, the table comment
    // is empty, and where is non-null only when a where(...) method supplies it.
    private RestoreTargetBackup(Name alias, Table<RestoreTargetBackupRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    @Override
    public Schema getSchema() {
        // Aliased references report no schema, so the alias is not qualified with adbm. For
        // example, new RestoreTargetBackup("rtb").getSchema() is null, while
        // RESTORE_TARGET_BACKUP.getSchema() is Adbm.ADBM.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public UniqueKey<RestoreTargetBackupRecord> getPrimaryKey() {
        return Keys.PK_RESTORE_TARGET_BACKUP;
    }

    @Override
    public List<ForeignKey<RestoreTargetBackupRecord, ?>> getReferences() {
        // There are two outgoing foreign keys, on backup_id and on restore_id; the navigator
        // methods below use the same key constants.
        return Arrays.asList(Keys.RESTORE_TARGET_BACKUP__FK_RESTORE_TARGET_BACKUP_BACKUP_ID, Keys.RESTORE_TARGET_BACKUP__FK_RESTORE_TARGET_BACKUP_RESTORE_ID);
    }

    // On the first call this creates a path to the backup table that joins through the backup_id
    // foreign key, with this instance as the origin. Later calls on the same instance return that
    // cached object.
    public Backup.BackupPath backup() {
        if (_backup == null)
            _backup = new Backup.BackupPath(this, Keys.RESTORE_TARGET_BACKUP__FK_RESTORE_TARGET_BACKUP_BACKUP_ID, null);

        return _backup;
    }

    // Works like backup(), but follows the restore_id foreign key to the restore table.
    public Restore.RestorePath restore() {
        if (_restore == null)
            _restore = new Restore.RestorePath(this, Keys.RESTORE_TARGET_BACKUP__FK_RESTORE_TARGET_BACKUP_RESTORE_ID, null);

        return _restore;
    }

    @Override
    public RestoreTargetBackup as(String alias) {
        // Always returns a new instance and leaves this one unchanged; the new reference aliases
        // this instance.
        return new RestoreTargetBackup(DSL.name(alias), this);
    }

    @Override
    public RestoreTargetBackup as(Name alias) {
        return new RestoreTargetBackup(alias, this);
    }

    @Override
    public RestoreTargetBackup as(Table<?> alias) {
        return new RestoreTargetBackup(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public RestoreTargetBackup rename(String name) {
        // Passing null instead of this makes the result an unaliased table under the new name. For
        // example, rename("x") reports the adbm schema and renders as table x, not as an alias.
        return new RestoreTargetBackup(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public RestoreTargetBackup rename(Name name) {
        return new RestoreTargetBackup(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public RestoreTargetBackup rename(Table<?> name) {
        return new RestoreTargetBackup(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTargetBackup where(Condition condition) {
        // Keeps the current name and stores the condition in a new instance. The aliased source is
        // carried over only when this instance is already an alias, so
        // RESTORE_TARGET_BACKUP.where(c) stays unaliased.
        return new RestoreTargetBackup(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTargetBackup where(Collection<? extends Condition> conditions) {
        // The conditions are combined with AND, so every where overload ends in where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTargetBackup where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTargetBackup where(Field<Boolean> condition) {
        // The boolean field is wrapped as a condition before delegating.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public RestoreTargetBackup where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public RestoreTargetBackup where(String condition) {
        // The string is embedded as SQL text without parsing or binding.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public RestoreTargetBackup where(String condition, Object... binds) {
        // Values in binds are bound to the placeholders in the SQL string.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public RestoreTargetBackup where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTargetBackup whereExists(Select<?> select) {
        // The subquery is wrapped in EXISTS and applied as the filter.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTargetBackup whereNotExists(Select<?> select) {
        // The subquery is wrapped in NOT EXISTS, so only rows for which it returns nothing remain.
        return where(DSL.notExists(select));
    }
}
