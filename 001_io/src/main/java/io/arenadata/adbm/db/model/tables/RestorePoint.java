/*
 * Describes the restore_point table to jOOQ so that queries can be built with typed columns. The
 * shared RESTORE_POINT instance serves plain references, while as, rename and where return new
 * instances that differ only in name, source table or an attached condition. Key and index
 * metadata come from the Keys and Indexes constants. The navigation methods lazily build Path
 * objects for joins to the two tables restore_point references and to the five tables whose keys
 * reference it, and restore() chains two of these hops.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Indexes;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.RestorePointRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.Index;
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

/**
 * The unchecked cast in getIdentity and the raw jOOQ generics would otherwise raise warnings
 * throughout this class.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class RestorePoint extends TableImpl<RestorePointRecord> {

    // Fixes the serialized form's version; the transient path caches below are not written, so
    // after deserialization they are null and get rebuilt on first use.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>restore_point</code>
     */
    public static final RestorePoint RESTORE_POINT = new RestorePoint();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<RestorePointRecord> getRecordType() {
        return RestorePointRecord.class;
    }

    /**
     * The column <code>restore_point.id</code>.
     */
    public final TableField<RestorePointRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>restore_point.name</code>.
     */
    public final TableField<RestorePointRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>restore_point.creation_time</code>.
     */
    public final TableField<RestorePointRecord, LocalDateTime> CREATION_TIME = createField(DSL.name("creation_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

    /**
     * The column <code>restore_point.metadata</code>.
     */
    public final TableField<RestorePointRecord, JSON> METADATA = createField(DSL.name("metadata"), SQLDataType.JSON.nullable(false), this, "");

    /**
     * The column <code>restore_point.cluster_id</code>.
     */
    public final TableField<RestorePointRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>restore_point.backup_config_id</code>.
     */
    public final TableField<RestorePointRecord, Integer> BACKUP_CONFIG_ID = createField(DSL.name("backup_config_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>restore_point.is_table_metadata_collection</code>.
     */
    public final TableField<RestorePointRecord, Boolean> IS_TABLE_METADATA_COLLECTION = createField(DSL.name("is_table_metadata_collection"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    // Join-path caches, one per relation: each stays null until its accessor is first called on
    // this instance, and that same object is returned for every later call.
    private transient BackupConfig.BackupConfigPath _backupConfig;
    private transient Cluster.ClusterPath _cluster;
    private transient ClusterGroupMap.ClusterGroupMapPath _clusterGroupMap;
    private transient RestoreTargetRp.RestoreTargetRpPath _restoreTargetRp;
    private transient RpTableMetadata.RpTableMetadataPath _rpTableMetadata;
    private transient StreamLog.StreamLogPath _streamLog;
    private transient Stream.StreamPath _stream;

    // Alias form with no parameters and no condition; aliased is the table being renamed
    // (RESTORE_POINT for a fresh alias, or another instance), or null for an unaliased reference.
    private RestorePoint(Name alias, Table<RestorePointRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Every other constructor except the path one ends here; the schema argument is null because
    // getSchema supplies it, and a non-null where makes this instance an inline derived table
    // filtered by that condition.
    private RestorePoint(Name alias, Table<RestorePointRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>restore_point</code> table reference
     */
    public RestorePoint(String alias) {
        // new RestorePoint("rp") gives a reference named rp that aliases RESTORE_POINT, so
        // aliased() is true and getSchema returns null.
        this(DSL.name(alias), RESTORE_POINT);
    }

    /**
     * Create an aliased <code>restore_point</code> table reference
     */
    public RestorePoint(Name alias) {
        this(alias, RESTORE_POINT);
    }

    /**
     * Create a <code>restore_point</code> table reference
     */
    public RestorePoint() {
        // RESTORE_POINT itself is built here: aliased is null, so aliased() is false and the
        // schema reported is Adbm.ADBM.
        this(DSL.name("restore_point"), null);
    }

    // Used when another table navigates to restore_point; in the navigation calls below, one key
    // argument carries the relation and the other is null.
    public <O extends Record> RestorePoint(Table<O> path, ForeignKey<O, RestorePointRecord> childPath, InverseForeignKey<O, RestorePointRecord> parentPath) {
        super(path, childPath, parentPath, RESTORE_POINT);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class RestorePointPath extends RestorePoint implements Path<RestorePointRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> RestorePointPath(Table<O> path, ForeignKey<O, RestorePointRecord> childPath, InverseForeignKey<O, RestorePointRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Lets the as overrides return a RestorePointPath rather than a plain RestorePoint, so an
         * aliased path still implements Path and can be used in path-based joins.
         */
        private RestorePointPath(Name alias, Table<RestorePointRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public RestorePointPath as(String alias) {
            return new RestorePointPath(DSL.name(alias), this);
        }

        @Override
        public RestorePointPath as(Name alias) {
            return new RestorePointPath(alias, this);
        }

        @Override
        public RestorePointPath as(Table<?> alias) {
            // The other table's full qualified name becomes the alias, not just its last part.
            return new RestorePointPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliases carry no schema so they are not schema-qualified; the shared reference and
        // renamed instances report Adbm.ADBM because their aliased table is null.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public List<Index> getIndexes() {
        // Arrays.asList gives a fixed-size list with one index, built anew on each call.
        return Arrays.asList(Indexes.ADBM_RESTORE_POINT__RP_NAME_GIN_IDX);
    }

    @Override
    public Identity<RestorePointRecord, Integer> getIdentity() {
        // Narrows the inherited wildcard identity to Integer, matching the ID column declared with
        // identity(true).
        return (Identity<RestorePointRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<RestorePointRecord> getPrimaryKey() {
        return Keys.PK_ADBM_RESTORE_POINT_ID;
    }

    @Override
    public List<UniqueKey<RestorePointRecord>> getUniqueKeys() {
        // Lists the one declared unique key; the primary key is reported separately by
        // getPrimaryKey.
        return Arrays.asList(Keys.RP_NAME_CLUSTER_ID_UNIQUE_CONSTRAINT);
    }

    @Override
    public List<ForeignKey<RestorePointRecord, ?>> getReferences() {
        // These two outgoing keys are the same ones backupConfig and cluster pass as the child
        // path.
        return Arrays.asList(Keys.RESTORE_POINT__FK_ADBM_RESTORE_POINT_BACKUP_CONFIG_ID, Keys.RESTORE_POINT__FK_ADBM_RESTORE_POINT_CLUSTER_ID);
    }

    public BackupConfig.BackupConfigPath backupConfig() {
        // Outgoing relation: this table is the child side, so the foreign key goes in the child
        // slot and the parent slot is null.
        if (_backupConfig == null)
            _backupConfig = new BackupConfig.BackupConfigPath(this, Keys.RESTORE_POINT__FK_ADBM_RESTORE_POINT_BACKUP_CONFIG_ID, null);

        return _backupConfig;
    }

    public Cluster.ClusterPath cluster() {
        if (_cluster == null)
            _cluster = new Cluster.ClusterPath(this, Keys.RESTORE_POINT__FK_ADBM_RESTORE_POINT_CLUSTER_ID, null);

        return _cluster;
    }

    public ClusterGroupMap.ClusterGroupMapPath clusterGroupMap() {
        // Inbound relation: the key belongs to cluster_group_map and points at restore_point, so
        // its inverse goes in the parent slot and the child slot is null; restoreTargetRp,
        // rpTableMetadata, streamLog and stream follow the same pattern.
        if (_clusterGroupMap == null)
            _clusterGroupMap = new ClusterGroupMap.ClusterGroupMapPath(this, null, Keys.CLUSTER_GROUP_MAP__FK_CLUSTER_GROUP_MAP_LAST_RESTORE_POINT_ID.getInverseKey());

        return _clusterGroupMap;
    }

    public RestoreTargetRp.RestoreTargetRpPath restoreTargetRp() {
        if (_restoreTargetRp == null)
            _restoreTargetRp = new RestoreTargetRp.RestoreTargetRpPath(this, null, Keys.RESTORE_TARGET_RP__FK_RESTORE_TARGET_RP_RESTORE_POINT_ID.getInverseKey());

        return _restoreTargetRp;
    }

    public RpTableMetadata.RpTableMetadataPath rpTableMetadata() {
        if (_rpTableMetadata == null)
            _rpTableMetadata = new RpTableMetadata.RpTableMetadataPath(this, null, Keys.RP_TABLE_METADATA__FK_RP_TABLE_METADATA_RESTORE_POINT.getInverseKey());

        return _rpTableMetadata;
    }

    public StreamLog.StreamLogPath streamLog() {
        if (_streamLog == null)
            _streamLog = new StreamLog.StreamLogPath(this, null, Keys.STREAM_LOG__FK_STREAM_LOG_RP_ID.getInverseKey());

        return _streamLog;
    }

    public Stream.StreamPath stream() {
        if (_stream == null)
            _stream = new Stream.StreamPath(this, null, Keys.STREAM__FK_STREAM_RESTORE_POINT_ID.getInverseKey());

        return _stream;
    }

    public Restore.RestorePath restore() {
        // Two hops through restore_target_rp; it reuses the cached restoreTargetRp path, and no
        // field caches this result, so each call asks that path for restore() again.
        return restoreTargetRp().restore();
    }

    @Override
    public RestorePoint as(String alias) {
        // Wraps this instance rather than RESTORE_POINT, so whatever this instance already aliases
        // or filters becomes the source of the new alias.
        return new RestorePoint(DSL.name(alias), this);
    }

    @Override
    public RestorePoint as(Name alias) {
        return new RestorePoint(alias, this);
    }

    @Override
    public RestorePoint as(Table<?> alias) {
        return new RestorePoint(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public RestorePoint rename(String name) {
        // Unlike as, passes no aliased table, so the result is an unaliased reference under the
        // new name that reports Adbm.ADBM and carries no condition from this instance.
        return new RestorePoint(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public RestorePoint rename(Name name) {
        return new RestorePoint(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public RestorePoint rename(Table<?> name) {
        return new RestorePoint(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestorePoint where(Condition condition) {
        // The name stays the same; an aliased instance keeps itself as the source so its alias
        // survives, while an unaliased one passes null and becomes a derived table on the base
        // name with this condition.
        return new RestorePoint(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestorePoint where(Collection<? extends Condition> conditions) {
        // The conditions are joined with AND into one condition before delegating to the
        // single-condition form.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestorePoint where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestorePoint where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public RestorePoint where(SQL condition) {
        // The SQL text is placed into the condition verbatim; the binds overload below passes
        // values as bind parameters instead.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public RestorePoint where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public RestorePoint where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public RestorePoint where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestorePoint whereExists(Select<?> select) {
        // Keeps only rows for which the given subquery returns at least one row; whereNotExists
        // keeps the complement.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestorePoint whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
