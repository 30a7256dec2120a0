/*
 * Describes the adbm.action table for jOOQ queries. Each TableField holds a column's name, SQL
 * type, nullability and declared database default, and the static ACTION instance is the unaliased
 * table that aliases and join paths point back to. Every as, rename and where call builds a new
 * Action through the private four-argument constructor and leaves the receiver unchanged. Lazily
 * cached path objects let a query reach the cluster table, the parent action through parent_id,
 * and seven child tables whose foreign keys point at action, all using key constants from Keys.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.ActionOrigin;
import io.arenadata.adbm.db.model.enums.ActionStatus;
import io.arenadata.adbm.db.model.tables.records.ActionRecord;

import java.math.BigDecimal;
import java.time.LocalDateTime;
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
 * Silences every compiler warning for the class, including the unchecked and raw-type ones raised
 * by the generic field, key and path calls below.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Action extends TableImpl<ActionRecord> {

    // Fixed serial version for the Serializable table type; the cached path fields further down
    // are transient and are not part of the serialized form.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.action</code>
     */
    public static final Action ACTION = new Action();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ActionRecord> getRecordType() {
        // Each fetched row becomes an ActionRecord holding the columns declared below. status and
        // origin are read as ActionStatus and ActionOrigin enums, and the database defaults them
        // to the casts 'started' and 'binary_backup'. level defaults to 0, the timestamps keep six
        // fractional digits (microseconds), and progress is NUMERIC(5, 2), so it holds values up
        // to 999.99 with two decimals.
        return ActionRecord.class;
    }

    /**
     * The column <code>adbm.action.id</code>.
     */
    public final TableField<ActionRecord, UUID> ID = createField(DSL.name("id"), SQLDataType.UUID.nullable(false), this, "");

    /**
     * The column <code>adbm.action.parent_id</code>.
     */
    public final TableField<ActionRecord, UUID> PARENT_ID = createField(DSL.name("parent_id"), SQLDataType.UUID, this, "");

    /**
     * The column <code>adbm.action.name</code>.
     */
    public final TableField<ActionRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.action.status</code>.
     */
    public final TableField<ActionRecord, ActionStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'started'::adbm.action_status"), SQLDataType.VARCHAR)).asEnumDataType(ActionStatus.class), this, "");

    /**
     * The column <code>adbm.action.start_time</code>.
     */
    public final TableField<ActionRecord, LocalDateTime> START_TIME = createField(DSL.name("start_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

    /**
     * The column <code>adbm.action.update_time</code>.
     */
    public final TableField<ActionRecord, LocalDateTime> UPDATE_TIME = createField(DSL.name("update_time"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>adbm.action.username</code>.
     */
    public final TableField<ActionRecord, String> USERNAME = createField(DSL.name("username"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.action.cluster_id</code>.
     */
    public final TableField<ActionRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.action.last_step</code>.
     */
    public final TableField<ActionRecord, String> LAST_STEP = createField(DSL.name("last_step"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.action.result</code>.
     */
    public final TableField<ActionRecord, String> RESULT = createField(DSL.name("result"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.action.host</code>.
     */
    public final TableField<ActionRecord, String> HOST = createField(DSL.name("host"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.action.level</code>.
     */
    public final TableField<ActionRecord, Integer> LEVEL = createField(DSL.name("level"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>adbm.action.route_id</code>.
     */
    public final TableField<ActionRecord, UUID> ROUTE_ID = createField(DSL.name("route_id"), SQLDataType.UUID, this, "");

    /**
     * The column <code>adbm.action.start_options</code>.
     */
    public final TableField<ActionRecord, String> START_OPTIONS = createField(DSL.name("start_options"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>adbm.action.origin</code>.
     */
    public final TableField<ActionRecord, ActionOrigin> ORIGIN = createField(DSL.name("origin"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'binary_backup'::adbm.action_origin"), SQLDataType.VARCHAR)).asEnumDataType(ActionOrigin.class), this, "");

    /**
     * The column <code>adbm.action.progress</code>.
     */
    public final TableField<ActionRecord, BigDecimal> PROGRESS = createField(DSL.name("progress"), SQLDataType.NUMERIC(5, 2), this, "");

    /**
     * The column <code>adbm.action.execution_tree</code>.
     */
    public final TableField<ActionRecord, String> EXECUTION_TREE = createField(DSL.name("execution_tree"), SQLDataType.CLOB, this, "");

    // Wraps a table under a new name with no parameters and no filter. as() passes the table being
    // aliased, while rename() and the no-argument constructor pass null so that the result is not
    // an alias.
    private Action(Name alias, Table<ActionRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Every constructor except the path one ends here. The schema argument is null because
    // getSchema supplies it, the comment is empty, and a non-null where condition becomes a filter
    // on this table reference.
    private Action(Name alias, Table<ActionRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>adbm.action</code> table reference
     */
    public Action(String alias) {
        // Aliases the shared ACTION instance, so getSchema returns null and SQL refers to the
        // table by the alias alone.
        this(DSL.name(alias), ACTION);
    }

    /**
     * Create an aliased <code>adbm.action</code> table reference
     */
    public Action(Name alias) {
        // Same as the String form, but takes a ready Name, which may be qualified or quoted as the
        // caller built it.
        this(alias, ACTION);
    }

    /**
     * Create a <code>adbm.action</code> table reference
     */
    public Action() {
        // Builds the unaliased table named action. ACTION holds the shared instance, and because
        // aliased is null, getSchema reports the adbm schema.
        this(DSL.name("action"), null);
    }

    // Builds this table as the end of a join path from path. A non-null childPath is a foreign key
    // held by path that points here (to-one). A non-null parentPath is the inverse of a foreign
    // key held here that points at path (to-many). ACTION is passed as the table being aliased.
    public <O extends org.jooq.Record> Action(Table<O> path, ForeignKey<O, ActionRecord> childPath, InverseForeignKey<O, ActionRecord> parentPath) {
        super(path, childPath, parentPath, ACTION);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ActionPath extends Action implements Path<ActionRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Called by action() in this class and in ActionProgress to make a join path that ends at
         * action.
         */
        public <O extends org.jooq.Record> ActionPath(Table<O> path, ForeignKey<O, ActionRecord> childPath, InverseForeignKey<O, ActionRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Backs the as overloads below, which return an ActionPath rather than a plain Action, so
         * an aliased path can still be used where a Path is expected.
         */
        private ActionPath(Name alias, Table<ActionRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public ActionPath as(String alias) {
            return new ActionPath(DSL.name(alias), this);
        }

        @Override
        public ActionPath as(Name alias) {
            return new ActionPath(alias, this);
        }

        /**
         * Only the qualified name of the given table is used as the alias; nothing else is taken
         * from it.
         */
        @Override
        public ActionPath as(Table<?> alias) {
            return new ActionPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so it is rendered by alias only. The base table
        // and renamed copies are not aliases and report the adbm schema.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public UniqueKey<ActionRecord> getPrimaryKey() {
        // Primary key constant from Keys; jOOQ relies on it, for example, when storing or
        // refreshing an ActionRecord.
        return Keys.PK_ADBM_ACTION_ID;
    }

    @Override
    public List<ForeignKey<ActionRecord, ?>> getReferences() {
        // Lists the two foreign keys this table holds. cluster() and action() below build their
        // paths from the same two constants.
        return Arrays.asList(Keys.ACTION__FK_ADBM_ACTION_CLUSTER_ID, Keys.ACTION__FK_ADBM_ACTION_PARENT_ID);
    }

    // Cached per table reference. Being transient, it is skipped by serialization and comes back
    // null, so the getter rebuilds it on the next call. Every cached path field below works the
    // same way.
    private transient Cluster.ClusterPath _cluster;

    /**
     * Get the implicit join path to the <code>adbm.cluster</code> table.
     */
    public Cluster.ClusterPath cluster() {
        // Built on first call and then reused, so repeated cluster() calls on one reference return
        // the same path. The key goes in as childPath because action holds the key that points to
        // cluster.
        if (_cluster == null)
            _cluster = new Cluster.ClusterPath(this, Keys.ACTION__FK_ADBM_ACTION_CLUSTER_ID, null);

        return _cluster;
    }

    private transient ActionPath _action;

    /**
     * Get the implicit join path to the <code>adbm.action</code> table.
     */
    public ActionPath action() {
        // Self-join through the parent_id key, reaching the parent row of an action. Each
        // ActionPath has its own cache, so action().action() walks one level further up.
        if (_action == null)
            _action = new ActionPath(this, Keys.ACTION__FK_ADBM_ACTION_PARENT_ID, null);

        return _action;
    }

    private transient ActionProgress.ActionProgressPath _actionProgress;

    /**
     * Get the implicit to-many join path to the <code>adbm.action_progress</code>
     * table
     */
    public ActionProgress.ActionProgressPath actionProgress() {
        // To-many paths pass a null childPath and the inverse of the child table's foreign key,
        // because that key lives in action_progress and points back to action; one action can
        // match many progress rows. The getters below follow the same pattern for their tables.
        if (_actionProgress == null)
            _actionProgress = new ActionProgress.ActionProgressPath(this, null, Keys.ACTION_PROGRESS__FK_ADBM_ACTION_PROGRESS_ACTION_ID.getInverseKey());

        return _actionProgress;
    }

    private transient Backup.BackupPath _backup;

    /**
     * Get the implicit to-many join path to the <code>adbm.backup</code> table
     */
    public Backup.BackupPath backup() {
        if (_backup == null)
            _backup = new Backup.BackupPath(this, null, Keys.BACKUP__FK_ADBM_BACKUP_ACTION_ID.getInverseKey());

        return _backup;
    }

    private transient BackupHistory.BackupHistoryPath _backupHistory;

    /**
     * Get the implicit to-many join path to the <code>adbm.backup_history</code>
     * table
     */
    public BackupHistory.BackupHistoryPath backupHistory() {
        if (_backupHistory == null)
            _backupHistory = new BackupHistory.BackupHistoryPath(this, null, Keys.BACKUP_HISTORY__FK_ADBM_BACKUP_HISTORY_ACTION_ID.getInverseKey());

        return _backupHistory;
    }

    private transient Export.ExportPath _export;

    /**
     * Get the implicit to-many join path to the <code>adbm.export</code> table
     */
    public Export.ExportPath export() {
        if (_export == null)
            _export = new Export.ExportPath(this, null, Keys.EXPORT__FK_ADBM_EXPORT_ACTION_ID.getInverseKey());

        return _export;
    }

    private transient ExportConfig.ExportConfigPath _exportConfig;

    /**
     * Get the implicit to-many join path to the <code>adbm.export_config</code>
     * table
     */
    public ExportConfig.ExportConfigPath exportConfig() {
        if (_exportConfig == null)
            _exportConfig = new ExportConfig.ExportConfigPath(this, null, Keys.EXPORT_CONFIG__FK_ADBM_EXPORT_CONFIG_ACTION_ID.getInverseKey());

        return _exportConfig;
    }

    private transient LogicalBackup.LogicalBackupPath _logicalBackup;

    /**
     * Get the implicit to-many join path to the <code>adbm.logical_backup</code>
     * table
     */
    public LogicalBackup.LogicalBackupPath logicalBackup() {
        if (_logicalBackup == null)
            _logicalBackup = new LogicalBackup.LogicalBackupPath(this, null, Keys.LOGICAL_BACKUP__FK_ADBM_LOGICAL_BACKUP_ACTION_ID.getInverseKey());

        return _logicalBackup;
    }

    private transient Restore.RestorePath _restore;

    /**
     * Get the implicit to-many join path to the <code>adbm.restore</code> table
     */
    public Restore.RestorePath restore() {
        if (_restore == null)
            _restore = new Restore.RestorePath(this, null, Keys.RESTORE__FK_ADBM_RESTORE_ACTION_ID.getInverseKey());

        return _restore;
    }

    private transient LogicalRestore.LogicalRestorePath _logicalRestore;

    /**
     * Get the implicit to-many join path to the <code>adbm.logical_restore</code>
     * table
     */
    public LogicalRestore.LogicalRestorePath logicalRestore() {
        if (_logicalRestore == null)
            _logicalRestore = new LogicalRestore.LogicalRestorePath(this, null, Keys.LOGICAL_RESTORE__FK_LOGICAL_RESTORE_ACTION_ID.getInverseKey());

        return _logicalRestore;
    }

    @Override
    public Action as(String alias) {
        // Returns a new alias that wraps this reference; like any alias, the result's getSchema
        // returns null.
        return new Action(DSL.name(alias), this);
    }

    @Override
    public Action as(Name alias) {
        return new Action(alias, this);
    }

    @Override
    public Action as(Table<?> alias) {
        return new Action(alias.getQualifiedName(), this);
    }

    @Override
    public Action rename(String name) {
        // rename changes only the table name and passes no aliased table. Unlike as(), the result
        // still reports the adbm schema, so rename("action_old") targets adbm.action_old.
        return new Action(DSL.name(name), null);
    }

    @Override
    public Action rename(Name name) {
        return new Action(name, null);
    }

    @Override
    public Action rename(Table<?> name) {
        return new Action(name.getQualifiedName(), null);
    }

    @Override
    public Action where(Condition condition) {
        // All where overloads end here. The new reference keeps this one's qualified name. It
        // wraps this only when this is an alias; otherwise it passes null and stays a base table.
        // For an unaliased reference, a condition from an earlier where is not carried over, so
        // combine conditions in one call, as the Collection and varargs forms do.
        return new Action(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    @Override
    public Action where(Collection<? extends Condition> conditions) {
        // Joins the conditions with AND; for example, [a, b] keeps only rows matching both.
        return where(DSL.and(conditions));
    }

    @Override
    public Action where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    @Override
    public Action where(Field<Boolean> condition) {
        // Turns a boolean column or expression into a condition.
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public Action where(SQL condition) {
        // @PlainSQL marks the forms whose SQL text is inserted as written, so jOOQ's plain SQL
        // checks can flag their use.
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public Action where(String condition) {
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public Action where(String condition, Object... binds) {
        // Each ? in the text is bound to the next value in binds, in order.
        return where(DSL.condition(condition, binds));
    }

    @Override
    @PlainSQL
    public Action where(String condition, QueryPart... parts) {
        // The {0}, {1} placeholders in the text are replaced by the matching entries of parts.
        return where(DSL.condition(condition, parts));
    }

    @Override
    public Action whereExists(Select<?> select) {
        // Keeps rows for which the subquery returns at least one row; whereNotExists below keeps
        // rows for which it returns none.
        return where(DSL.exists(select));
    }

    @Override
    public Action whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
