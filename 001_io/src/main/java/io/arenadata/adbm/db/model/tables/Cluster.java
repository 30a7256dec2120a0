package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.ClusterState;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.tables.Action.ActionPath;
import io.arenadata.adbm.db.model.tables.Backup.BackupPath;
import io.arenadata.adbm.db.model.tables.BackupConfig.BackupConfigPath;
import io.arenadata.adbm.db.model.tables.ClusterFeatureMap.ClusterFeatureMapPath;
import io.arenadata.adbm.db.model.tables.ClusterGg.ClusterGgPath;
import io.arenadata.adbm.db.model.tables.ClusterGroup.ClusterGroupPath;
import io.arenadata.adbm.db.model.tables.ClusterGroupMap.ClusterGroupMapPath;
import io.arenadata.adbm.db.model.tables.ClusterIssue.ClusterIssuePath;
import io.arenadata.adbm.db.model.tables.CopyConfig.CopyConfigPath;
import io.arenadata.adbm.db.model.tables.Export.ExportPath;
import io.arenadata.adbm.db.model.tables.ExportConfig.ExportConfigPath;
import io.arenadata.adbm.db.model.tables.ExportSchedule.ExportSchedulePath;
import io.arenadata.adbm.db.model.tables.Feature.FeaturePath;
import io.arenadata.adbm.db.model.tables.JobHistory.JobHistoryPath;
import io.arenadata.adbm.db.model.tables.LogicalBackup.LogicalBackupPath;
import io.arenadata.adbm.db.model.tables.LogicalBackupConfig.LogicalBackupConfigPath;
import io.arenadata.adbm.db.model.tables.LogicalBackupRepositoryConfig.LogicalBackupRepositoryConfigPath;
import io.arenadata.adbm.db.model.tables.LogicalClusterConfig.LogicalClusterConfigPath;
import io.arenadata.adbm.db.model.tables.LogicalRestore.LogicalRestorePath;
import io.arenadata.adbm.db.model.tables.Restore.RestorePath;
import io.arenadata.adbm.db.model.tables.RestorePoint.RestorePointPath;
import io.arenadata.adbm.db.model.tables.RpTableMetadata.RpTableMetadataPath;
import io.arenadata.adbm.db.model.tables.Schedule.SchedulePath;
import io.arenadata.adbm.db.model.tables.records.ClusterRecord;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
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
 * Table descriptor for adbm.cluster. Column fields are instance members, so every instance, alias
 * or path has its own TableField objects bound to it. Use the fields of the instance you select
 * from, e.g. a.NAME for an alias a.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Cluster extends TableImpl<ClusterRecord> {

    // TableImpl is serializable. The join-path caches below are transient, so after
    // deserialization they are null and are rebuilt on the next accessor call.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.cluster</code>
     */
    public static final Cluster CLUSTER = new Cluster();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ClusterRecord> getRecordType() {
        return ClusterRecord.class;
    }

    /**
     * The column <code>adbm.cluster.id</code>.
     */
    public final TableField<ClusterRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>adbm.cluster.name</code>.
     */
    public final TableField<ClusterRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster.type</code>.
     */
    public final TableField<ClusterRecord, ClusterType> TYPE = createField(DSL.name("type"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'ADB'::adbm.cluster_type"), SQLDataType.VARCHAR)).asEnumDataType(io.arenadata.adbm.db.model.enums.ClusterType.class), this, "");

    /**
     * The column <code>adbm.cluster.version</code>.
     */
    public final TableField<ClusterRecord, String> VERSION = createField(DSL.name("version"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster.backup_config_id</code>.
     */
    public final TableField<ClusterRecord, Integer> BACKUP_CONFIG_ID = createField(DSL.name("backup_config_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>adbm.cluster.is_active</code>.
     */
    public final TableField<ClusterRecord, Boolean> IS_ACTIVE = createField(DSL.name("is_active"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("true"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.cluster.timeline_id</code>.
     */
    public final TableField<ClusterRecord, Integer> TIMELINE_ID = createField(DSL.name("timeline_id"), SQLDataType.INTEGER.defaultValue(DSL.field(DSL.raw("1"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>adbm.cluster.state</code>.
     */
    public final TableField<ClusterRecord, ClusterState> STATE = createField(DSL.name("state"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'DOWN'::adbm.cluster_state"), SQLDataType.VARCHAR)).asEnumDataType(io.arenadata.adbm.db.model.enums.ClusterState.class), this, "");

    /**
     * The column <code>adbm.cluster.is_backup_config_valid</code>.
     */
    public final TableField<ClusterRecord, Boolean> IS_BACKUP_CONFIG_VALID = createField(DSL.name("is_backup_config_valid"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("true"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.cluster.logical_backup_config_id</code>.
     */
    public final TableField<ClusterRecord, Integer> LOGICAL_BACKUP_CONFIG_ID = createField(DSL.name("logical_backup_config_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>adbm.cluster.allowed_actions</code>.
     */
    public final TableField<ClusterRecord, String[]> ALLOWED_ACTIONS = createField(DSL.name("allowed_actions"), SQLDataType.CLOB.array().nullable(false).defaultValue(DSL.field(DSL.raw("'{}'::text[]"), SQLDataType.CLOB.array())), this, "");

    /**
     * The column <code>adbm.cluster.guid</code>.
     */
    public final TableField<ClusterRecord, UUID> GUID = createField(DSL.name("guid"), SQLDataType.UUID, this, "");

    /**
     * The column <code>adbm.cluster.major_version</code>.
     */
    public final TableField<ClusterRecord, Integer> MAJOR_VERSION = createField(DSL.name("major_version"), SQLDataType.INTEGER, this, "");

    // Lazily built to-one path, cached per instance. There is no locking: two threads may both see
    // null and each build one, and the last assignment stays.
    private transient BackupConfigPath _backupConfig;

    /**
     * Get the implicit join path to the <code>adbm.backup_config</code> table.
     */
    public BackupConfigPath backupConfig() {
        // To-one paths pass the foreign key as childPath and null for the inverse key. This table
        // holds backup_config_id, so the join runs from the cluster row to the referenced config
        // row.
        if (_backupConfig == null)
            _backupConfig = new BackupConfigPath(this, Keys.CLUSTER__FK_CLUSTER_BACKUP_CONFIG_ID, null);

        return _backupConfig;
    }

    private transient LogicalBackupConfigPath _logicalBackupConfig;

    /**
     * Get the implicit join path to the <code>adbm.logical_backup_config</code>
     * table.
     */
    public LogicalBackupConfigPath logicalBackupConfig() {
        if (_logicalBackupConfig == null)
            _logicalBackupConfig = new LogicalBackupConfigPath(this, Keys.CLUSTER__FK_CLUSTER_LOGICAL_BACKUP_CONFIG_ID, null);

        return _logicalBackupConfig;
    }

    private transient ActionPath _action;

    /**
     * Get the implicit to-many join path to the <code>adbm.action</code> table
     */
    public ActionPath action() {
        // To-many paths pass null for the key and the inverse of the child table's foreign key,
        // because action holds the column pointing back at cluster. Joining through it can yield
        // one row per child, so a cluster with three actions appears three times.
        if (_action == null)
            _action = new ActionPath(this, null, Keys.ACTION__FK_ADBM_ACTION_CLUSTER_ID.getInverseKey());

        return _action;
    }

    private transient BackupPath _backup;

    /**
     * Get the implicit to-many join path to the <code>adbm.backup</code> table
     */
    public BackupPath backup() {
        if (_backup == null)
            _backup = new BackupPath(this, null, Keys.BACKUP__FK_ADBM_BACKUP_CLUSTER_ID.getInverseKey());

        return _backup;
    }

    private transient ClusterGgPath _clusterGg;

    /**
     * Get the implicit to-many join path to the <code>adbm.cluster_gg</code>
     * table
     */
    public ClusterGgPath clusterGg() {
        if (_clusterGg == null)
            _clusterGg = new ClusterGgPath(this, null, Keys.CLUSTER_GG__FK_ADBM_CLUSTER_GG_ID.getInverseKey());

        return _clusterGg;
    }

    private transient ClusterIssuePath _clusterIssue;

    /**
     * Get the implicit to-many join path to the <code>adbm.cluster_issue</code>
     * table
     */
    public ClusterIssuePath clusterIssue() {
        if (_clusterIssue == null)
            _clusterIssue = new ClusterIssuePath(this, null, Keys.CLUSTER_ISSUE__FK_ADBM_CLUSTER_ISSUE_ID.getInverseKey());

        return _clusterIssue;
    }

    private transient ExportPath _export;

    /**
     * Get the implicit to-many join path to the <code>adbm.export</code> table
     */
    public ExportPath export() {
        if (_export == null)
            _export = new ExportPath(this, null, Keys.EXPORT__FK_ADBM_EXPORT_CLUSTER_ID.getInverseKey());

        return _export;
    }

    private transient ExportConfigPath _exportConfig;

    /**
     * Get the implicit to-many join path to the
     * <code>adbm.export_config</code> table
     */
    public ExportConfigPath exportConfig() {
        if (_exportConfig == null)
            _exportConfig = new ExportConfigPath(this, null, Keys.EXPORT_CONFIG__FK_ADBM_EXPORT_CONFIG_CLUSTER_ID.getInverseKey());

        return _exportConfig;
    }

    private transient ExportSchedulePath _exportSchedule;

    /**
     * Get the implicit to-many join path to the
     * <code>adbm.export_schedule</code> table
     */
    public ExportSchedulePath exportSchedule() {
        if (_exportSchedule == null)
            _exportSchedule = new ExportSchedulePath(this, null, Keys.EXPORT_SCHEDULE__FK_ADBM_EXPORT_SCHEDULE_CLUSTER_ID.getInverseKey());

        return _exportSchedule;
    }

    private transient JobHistoryPath _jobHistory;

    /**
     * Get the implicit to-many join path to the
     * <code>adbm.job_history</code> table
     */
    public JobHistoryPath jobHistory() {
        if (_jobHistory == null)
            _jobHistory = new JobHistoryPath(this, null, Keys.JOB_HISTORY__FK_ADBM_JOB_HISTORY_CLUSTER_ID.getInverseKey());

        return _jobHistory;
    }

    private transient LogicalBackupPath _logicalBackup;

    /**
     * Get the implicit to-many join path to the
     * <code>adbm.logical_backup</code> table
     */
    public LogicalBackupPath logicalBackup() {
        if (_logicalBackup == null)
            _logicalBackup = new LogicalBackupPath(this, null, Keys.LOGICAL_BACKUP__FK_ADBM_LOGICAL_BACKUP_CLUSTER_ID.getInverseKey());

        return _logicalBackup;
    }

    private transient LogicalBackupRepositoryConfigPath _logicalBackupRepositoryConfig;

    /**
     * Get the implicit to-many join path to the
     * <code>adbm.logical_backup_repository_config</code> table
     */
    public LogicalBackupRepositoryConfigPath logicalBackupRepositoryConfig() {
        if (_logicalBackupRepositoryConfig == null)
            _logicalBackupRepositoryConfig = new LogicalBackupRepositoryConfigPath(this, null, Keys.LOGICAL_BACKUP_REPOSITORY_CONFIG__FK_ADBM_LOGICAL_BACKUP_REPOSITORY_CONFIG_CLUSTER_ID.getInverseKey());

        return _logicalBackupRepositoryConfig;
    }

    private transient RestorePointPath _restorePoint;

    /**
     * Get the implicit to-many join path to the
     * <code>adbm.restore_point</code> table
     */
    public RestorePointPath restorePoint() {
        if (_restorePoint == null)
            _restorePoint = new RestorePointPath(this, null, Keys.RESTORE_POINT__FK_ADBM_RESTORE_POINT_CLUSTER_ID.getInverseKey());

        return _restorePoint;
    }

    private transient ClusterFeatureMapPath _clusterFeatureMap;

    /**
     * Get the implicit to-many join path to the
     * <code>adbm.cluster_feature_map</code> table
     */
    public ClusterFeatureMapPath clusterFeatureMap() {
        if (_clusterFeatureMap == null)
            _clusterFeatureMap = new ClusterFeatureMapPath(this, null, Keys.CLUSTER_FEATURE_MAP__FK_CLUSTER_FEATURE_MAP_CLUSTER_ID.getInverseKey());

        return _clusterFeatureMap;
    }

    private transient ClusterGroupPath _clusterGroup;

    /**
     * Get the implicit to-many join path to the
     * <code>adbm.cluster_group</code> table
     */
    public ClusterGroupPath clusterGroup() {
        if (_clusterGroup == null)
            _clusterGroup = new ClusterGroupPath(this, null, Keys.CLUSTER_GROUP__FK_CLUSTER_GROUP_CLUSTER_ID.getInverseKey());

        return _clusterGroup;
    }

    private transient ClusterGroupMapPath _clusterGroupMap;

    /**
     * Get the implicit to-many join path to the
     * <code>adbm.cluster_group_map</code> table
     */
    public ClusterGroupMapPath clusterGroupMap() {
        if (_clusterGroupMap == null)
            _clusterGroupMap = new ClusterGroupMapPath(this, null, Keys.CLUSTER_GROUP_MAP__FK_CLUSTER_GROUP_MAP_CLUSTER_ID.getInverseKey());

        return _clusterGroupMap;
    }

    // copy_config references cluster twice, once as source and once as target, so each key gets
    // its own cached path. Using the wrong accessor joins on the other column.
    private transient CopyConfigPath _fkCopyConfigSourceClusterId;

    /**
     * Get the implicit to-many join path to the
     * <code>adbm.copy_config</code> table, via the
     * <code>fk_copy_config_source_cluster_id</code> key
     */
    public CopyConfigPath fkCopyConfigSourceClusterId() {
        if (_fkCopyConfigSourceClusterId == null)
            _fkCopyConfigSourceClusterId = new CopyConfigPath(this, null, Keys.COPY_CONFIG__FK_COPY_CONFIG_SOURCE_CLUSTER_ID.getInverseKey());

        return _fkCopyConfigSourceClusterId;
    }

    private transient CopyConfigPath _fkCopyConfigTargetClusterId;

    /**
     * Get the implicit to-many join path to the
     * <code>adbm.copy_config</code> table, via the
     * <code>fk_copy_config_target_cluster_id</code> key
     */
    public CopyConfigPath fkCopyConfigTargetClusterId() {
        if (_fkCopyConfigTargetClusterId == null)
            _fkCopyConfigTargetClusterId = new CopyConfigPath(this, null, Keys.COPY_CONFIG__FK_COPY_CONFIG_TARGET_CLUSTER_ID.getInverseKey());

        return _fkCopyConfigTargetClusterId;
    }

    private transient LogicalClusterConfigPath _logicalClusterConfig;

    /**
     * Get the implicit to-many join path to the
     * <code>adbm.logical_cluster_config</code> table
     */
    public LogicalClusterConfigPath logicalClusterConfig() {
        if (_logicalClusterConfig == null)
            _logicalClusterConfig = new LogicalClusterConfigPath(this, null, Keys.LOGICAL_CLUSTER_CONFIG__FK_LOGICAL_CLUSTER_CONFIG_CLUSTER_ID.getInverseKey());

        return _logicalClusterConfig;
    }

    private transient LogicalRestorePath _logicalRestore;

    /**
     * Get the implicit to-many join path to the
     * <code>adbm.logical_restore</code> table
     */
    public LogicalRestorePath logicalRestore() {
        if (_logicalRestore == null)
            _logicalRestore = new LogicalRestorePath(this, null, Keys.LOGICAL_RESTORE__FK_LOGICAL_RESTORE_CLUSTER_ID.getInverseKey());

        return _logicalRestore;
    }

    private transient RestorePath _restore;

    /**
     * Get the implicit to-many join path to the
     * <code>adbm.restore</code> table
     */
    public RestorePath restore() {
        if (_restore == null)
            _restore = new RestorePath(this, null, Keys.RESTORE__FK_RESTORE_CLUSTER_ID.getInverseKey());

        return _restore;
    }

    private transient RpTableMetadataPath _rpTableMetadata;

    /**
     * Get the implicit to-many join path to the
     * <code>adbm.rp_table_metadata</code> table
     */
    public RpTableMetadataPath rpTableMetadata() {
        if (_rpTableMetadata == null)
            _rpTableMetadata = new RpTableMetadataPath(this, null, Keys.RP_TABLE_METADATA__FK_RP_TABLE_METADATA_CLUSTER.getInverseKey());

        return _rpTableMetadata;
    }

    private transient SchedulePath _schedule;

    /**
     * Get the implicit to-many join path to the <code>adbm.schedule</code> table
     */
    public SchedulePath schedule() {
        if (_schedule == null)
            _schedule = new SchedulePath(this, null, Keys.SCHEDULE__SCHEDULE_CLUSTER_ID_FKEY.getInverseKey());

        return _schedule;
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>adbm.feature</code> table
     */
    public FeaturePath feature() {
        // This has no cache of its own. It reuses the cached clusterFeatureMap path and steps on
        // to feature, so the join always passes through the mapping table.
        return clusterFeatureMap().feature();
    }

    // Alias constructor with no parameters and no filter.
    private Cluster(Name alias, Table<ClusterRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // All other constructors end here. A non-null where turns the reference into an inline derived
    // table filtered by that condition.
    private Cluster(Name alias, Table<ClusterRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>adbm.cluster</code> table reference
     */
    public Cluster(String alias) {
        // Aliases wrap the static CLUSTER instance, so they share its definition and keys.
        this(DSL.name(alias), CLUSTER);
    }

    /**
     * Create an aliased <code>adbm.cluster</code> table reference
     */
    public Cluster(Name alias) {
        this(alias, CLUSTER);
    }

    /**
     * Create a <code>adbm.cluster</code> table reference
     */
    public Cluster() {
        // Builds the base reference named "cluster" with nothing aliased. CLUSTER itself is
        // created through this constructor, so this chain must not read CLUSTER, which is still
        // null while it runs.
        this(DSL.name("cluster"), null);
    }

    // Used when another table's accessor builds a path toward cluster. CLUSTER is passed as the
    // aliased table so the path resolves to this table's definition.
    public <O extends Record> Cluster(Table<O> path, ForeignKey<O, ClusterRecord> childPath, InverseForeignKey<O, ClusterRecord> parentPath) {
        super(path, childPath, parentPath, CLUSTER);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ClusterPath extends Cluster implements Path<ClusterRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * One of the two keys is non-null, depending on the direction of the join from the other
         * table.
         */
        public <O extends Record> ClusterPath(Table<O> path, ForeignKey<O, ClusterRecord> childPath, InverseForeignKey<O, ClusterRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ClusterPath(Name alias, Table<ClusterRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Overridden so that aliasing a path keeps the ClusterPath type and its path methods.
         */
        @Override
        public ClusterPath as(String alias) {
            return new ClusterPath(DSL.name(alias), this);
        }

        @Override
        public ClusterPath as(Name alias) {
            return new ClusterPath(alias, this);
        }

        @Override
        public ClusterPath as(Table<?> alias) {
            // The qualified name of the given table becomes the alias name.
            return new ClusterPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased references report no schema, so the alias is rendered alone rather than
        // qualified with adbm.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public Identity<ClusterRecord, Integer> getIdentity() {
        // Narrows the inherited identity to the Integer type of ID, the only column declared with
        // identity(true).
        return (Identity<ClusterRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<ClusterRecord> getPrimaryKey() {
        // This key is the one used for record identity in updates and deletes through
        // ClusterRecord.
        return Keys.PK_CLUSTER_ID;
    }

    @Override
    public List<UniqueKey<ClusterRecord>> getUniqueKeys() {
        // Only the guid key is listed here. The primary key is reported separately by
        // getPrimaryKey.
        return Arrays.asList(Keys.UNIQUE_CLUSTER_GUID);
    }

    @Override
    public List<ForeignKey<ClusterRecord, ?>> getReferences() {
        // Lists only the two outgoing keys. The to-many keys used by the accessors above belong to
        // the child tables and do not appear here.
        return Arrays.asList(Keys.CLUSTER__FK_CLUSTER_BACKUP_CONFIG_ID, Keys.CLUSTER__FK_CLUSTER_LOGICAL_BACKUP_CONFIG_ID);
    }

    @Override
    public Cluster as(String alias) {
        return new Cluster(DSL.name(alias), this);
    }

    @Override
    public Cluster as(Name alias) {
        return new Cluster(alias, this);
    }

    @Override
    public Cluster as(Table<?> alias) {
        return new Cluster(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public Cluster rename(String name) {
        // Renaming builds a fresh reference under the new name with no alias and no filter, even
        // when called on an aliased or filtered instance.
        return new Cluster(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Cluster rename(Name name) {
        return new Cluster(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public Cluster rename(Table<?> name) {
        return new Cluster(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Cluster where(Condition condition) {
        // Keeps the current name. For an alias, it wraps this instance so the alias survives;
        // otherwise it wraps nothing and the name maps straight to the table.
        return new Cluster(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Cluster where(Collection<? extends Condition> conditions) {
        // Joins all conditions with AND. An empty collection adds no filter.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Cluster where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Cluster where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Cluster where(SQL condition) {
        // Plain SQL text is placed into the query as written, without being checked against this
        // table's columns.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Cluster where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Cluster where(String condition, Object... binds) {
        // Values in binds are sent as bind parameters for the placeholders in condition, in the
        // order given.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Cluster where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Cluster whereExists(Select<?> select) {
        // Keeps rows for which the subquery returns at least one row. A correlated subquery must
        // reference this instance's fields, not those of CLUSTER.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Cluster whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
