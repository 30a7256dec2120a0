/*
 * Maps the adbm.rp_table_metadata table into jOOQ so queries can use its columns as typed Java
 * fields. Each row ties one database table, given by database, schema and table name plus a text
 * fully qualified name, to a cluster, a backup UUID and a restore point, with a creation time and
 * a BIGINT id the database assigns. Every column is declared NOT NULL. The static
 * RP_TABLE_METADATA instance is the base table that aliases point back to, and as, rename and
 * where each return a new instance instead of changing the one they are called on. backup(),
 * cluster() and restorePoint() build join paths along the three foreign keys that getReferences
 * reports.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Indexes;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.RpTableMetadataRecord;

/**
 * table_fqn is a CLOB while the name parts are VARCHAR, and created_at is LOCALDATETIME(6), so it
 * reads as a LocalDateTime with microsecond precision and no zone; the warning suppression also
 * covers the unchecked cast in getIdentity.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class RpTableMetadata extends org.jooq.impl.TableImpl<RpTableMetadataRecord> {

    // Fixed serial version for serialized table references; the cached join paths below are
    // transient, so after deserialization they are null and are built again on their next access.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.rp_table_metadata</code>
     */
    public static final io.arenadata.adbm.db.model.tables.RpTableMetadata RP_TABLE_METADATA = new io.arenadata.adbm.db.model.tables.RpTableMetadata();

    /**
     * The class holding records for this type
     */
    @Override
    public java.lang.Class<RpTableMetadataRecord> getRecordType() {
        return RpTableMetadataRecord.class;
    }

    /**
     * The column <code>adbm.rp_table_metadata.id</code>.
     */
    public final org.jooq.TableField<RpTableMetadataRecord, java.lang.Long> ID = createField(org.jooq.impl.DSL.name("id"), org.jooq.impl.SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>adbm.rp_table_metadata.cluster_id</code>.
     */
    public final org.jooq.TableField<RpTableMetadataRecord, java.lang.Integer> CLUSTER_ID = createField(org.jooq.impl.DSL.name("cluster_id"), org.jooq.impl.SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.rp_table_metadata.backup_id</code>.
     */
    public final org.jooq.TableField<RpTableMetadataRecord, java.util.UUID> BACKUP_ID = createField(org.jooq.impl.DSL.name("backup_id"), org.jooq.impl.SQLDataType.UUID.nullable(false), this, "");

    /**
     * The column <code>adbm.rp_table_metadata.restore_point_id</code>.
     */
    public final org.jooq.TableField<RpTableMetadataRecord, java.lang.Integer> RESTORE_POINT_ID = createField(org.jooq.impl.DSL.name("restore_point_id"), org.jooq.impl.SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.rp_table_metadata.db_name</code>.
     */
    public final org.jooq.TableField<RpTableMetadataRecord, java.lang.String> DB_NAME = createField(org.jooq.impl.DSL.name("db_name"), org.jooq.impl.SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.rp_table_metadata.schema_name</code>.
     */
    public final org.jooq.TableField<RpTableMetadataRecord, java.lang.String> SCHEMA_NAME = createField(org.jooq.impl.DSL.name("schema_name"), org.jooq.impl.SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.rp_table_metadata.table_name</code>.
     */
    public final org.jooq.TableField<RpTableMetadataRecord, java.lang.String> TABLE_NAME = createField(org.jooq.impl.DSL.name("table_name"), org.jooq.impl.SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.rp_table_metadata.table_fqn</code>.
     */
    public final org.jooq.TableField<RpTableMetadataRecord, java.lang.String> TABLE_FQN = createField(org.jooq.impl.DSL.name("table_fqn"), org.jooq.impl.SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>adbm.rp_table_metadata.created_at</code>.
     */
    public final org.jooq.TableField<RpTableMetadataRecord, java.time.LocalDateTime> CREATED_AT = createField(org.jooq.impl.DSL.name("created_at"), org.jooq.impl.SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

    // Cache for the backup join path: null until backup() is first called on this instance, then
    // reused by every later call.
    private transient io.arenadata.adbm.db.model.tables.Backup.BackupPath _backup;

    /**
     * Get the implicit join path to the backup table.
     */
    public io.arenadata.adbm.db.model.tables.Backup.BackupPath backup() {
        // Built with this instance as the starting table, so a path taken from an alias joins from
        // that alias; the foreign key is the child side and the inverse key is null because the
        // join goes from this row to its parent.
        if (_backup == null)
            _backup = new io.arenadata.adbm.db.model.tables.Backup.BackupPath(this, Keys.RP_TABLE_METADATA__FK_RP_TABLE_METADATA_BACKUP, null);

        return _backup;
    }

    // Cache for the cluster join path, filled lazily by cluster() in the same way as _backup.
    private transient io.arenadata.adbm.db.model.tables.Cluster.ClusterPath _cluster;

    /**
     * Get the implicit join path to the cluster table.
     */
    public io.arenadata.adbm.db.model.tables.Cluster.ClusterPath cluster() {
        // Follows the foreign key from cluster_id; each aliased or filtered instance has its own
        // cache, so paths are never shared between aliases.
        if (_cluster == null)
            _cluster = new io.arenadata.adbm.db.model.tables.Cluster.ClusterPath(this, Keys.RP_TABLE_METADATA__FK_RP_TABLE_METADATA_CLUSTER, null);

        return _cluster;
    }

    // Cache for the restore point join path, filled lazily by restorePoint().
    private transient io.arenadata.adbm.db.model.tables.RestorePoint.RestorePointPath _restorePoint;

    /**
     * Get the implicit join path to the restore point table.
     */
    public io.arenadata.adbm.db.model.tables.RestorePoint.RestorePointPath restorePoint() {
        // Follows the foreign key from restore_point_id, starting from this instance.
        if (_restorePoint == null)
            _restorePoint = new io.arenadata.adbm.db.model.tables.RestorePoint.RestorePointPath(this, Keys.RP_TABLE_METADATA__FK_RP_TABLE_METADATA_RESTORE_POINT, null);

        return _restorePoint;
    }

    // Alias constructor: it passes no table parameters and no filter; aliased is the table that
    // receives the new name, or null for a base reference.
    private RpTableMetadata(org.jooq.Name alias, org.jooq.Table<RpTableMetadataRecord> aliased) {
        this(alias, aliased, (org.jooq.Field<?>[]) null, null);
    }

    private RpTableMetadata(org.jooq.Name alias, org.jooq.Table<RpTableMetadataRecord> aliased, org.jooq.Field<?>[] parameters, org.jooq.Condition where) {
        // Passes an empty table comment and plain table options to the jOOQ base class; a non-null
        // where makes this reference a filtered derived table.
        super(alias, null, aliased, parameters, org.jooq.impl.DSL.comment(""), org.jooq.TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>adbm.rp_table_metadata</code> table reference
     */
    public RpTableMetadata(java.lang.String alias) {
        // Aliases the base instance, e.g. new RpTableMetadata("m") refers to rp_table_metadata
        // under the name m, and m.ID refers to m.id.
        this(org.jooq.impl.DSL.name(alias), RP_TABLE_METADATA);
    }

    /**
     * Create an aliased <code>adbm.rp_table_metadata</code> table reference
     */
    public RpTableMetadata(org.jooq.Name alias) {
        this(alias, RP_TABLE_METADATA);
    }

    /**
     * Create a <code>adbm.rp_table_metadata</code> table reference
     */
    public RpTableMetadata() {
        // Unaliased reference with no aliased table; the static RP_TABLE_METADATA is created this
        // way, so it is the base that aliases resolve to.
        this(org.jooq.impl.DSL.name("rp_table_metadata"), null);
    }

    // Join path constructor: path is the table the join starts from, childPath is a foreign key
    // held by that table and parentPath is an inverse key, and RP_TABLE_METADATA is passed as the
    // base this path stands for.
    public <O extends org.jooq.Record> RpTableMetadata(org.jooq.Table<O> path, org.jooq.ForeignKey<O, RpTableMetadataRecord> childPath, org.jooq.InverseForeignKey<O, RpTableMetadataRecord> parentPath) {
        super(path, childPath, parentPath, io.arenadata.adbm.db.model.tables.RpTableMetadata.RP_TABLE_METADATA);
    }

    /**
     * {@link RpTableMetadata} reached through a join path; aliasing keeps the path type.
     */
    public static class RpTableMetadataPath extends io.arenadata.adbm.db.model.tables.RpTableMetadata implements org.jooq.Path<RpTableMetadataRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Starts a path from another table along a key that leads into rp_table_metadata.
         */
        public <O extends org.jooq.Record> RpTableMetadataPath(org.jooq.Table<O> path, org.jooq.ForeignKey<O, RpTableMetadataRecord> childPath, org.jooq.InverseForeignKey<O, RpTableMetadataRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Private form used only by the as overrides below, so an aliased path is still a path.
         */
        private RpTableMetadataPath(org.jooq.Name alias, org.jooq.Table<RpTableMetadataRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Narrows the return type so that aliasing a path keeps the Path interface and the joined
         * table can still be navigated.
         */
        @Override
        public io.arenadata.adbm.db.model.tables.RpTableMetadata.RpTableMetadataPath as(java.lang.String alias) {
            return new io.arenadata.adbm.db.model.tables.RpTableMetadata.RpTableMetadataPath(org.jooq.impl.DSL.name(alias), this);
        }

        @Override
        public io.arenadata.adbm.db.model.tables.RpTableMetadata.RpTableMetadataPath as(org.jooq.Name alias) {
            return new io.arenadata.adbm.db.model.tables.RpTableMetadata.RpTableMetadataPath(alias, this);
        }

        @Override
        public io.arenadata.adbm.db.model.tables.RpTableMetadata.RpTableMetadataPath as(org.jooq.Table<?> alias) {
            // Only the qualified name of the given table is used; its columns and any filter on it
            // play no part.
            return new io.arenadata.adbm.db.model.tables.RpTableMetadata.RpTableMetadataPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public org.jooq.Schema getSchema() {
        // An aliased reference reports no schema, so it is referred to by its alias alone instead
        // of being qualified with adbm.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public java.util.List<org.jooq.Index> getIndexes() {
        // Builds a new fixed-size list of the four index definitions on each call, so callers
        // cannot add to or remove from it.
        return java.util.Arrays.asList(Indexes.IDX_RP_TABLE_METADATA_CLUSTER_ID, Indexes.IDX_RP_TABLE_METADATA_DB, Indexes.IDX_RP_TABLE_METADATA_FQN, Indexes.IDX_RP_TABLE_METADATA_RP_ID);
    }

    @Override
    public org.jooq.Identity<RpTableMetadataRecord, java.lang.Long> getIdentity() {
        // Narrows the inherited identity to Long, matching the id column declared with
        // identity(true); the cast is unchecked.
        return (org.jooq.Identity<RpTableMetadataRecord, java.lang.Long>) super.getIdentity();
    }

    @Override
    public org.jooq.UniqueKey<RpTableMetadataRecord> getPrimaryKey() {
        return Keys.RP_TABLE_METADATA_PKEY;
    }

    @Override
    public java.util.List<org.jooq.ForeignKey<RpTableMetadataRecord, ?>> getReferences() {
        // Lists the same three foreign keys that backup(), cluster() and restorePoint() follow.
        return java.util.Arrays.asList(Keys.RP_TABLE_METADATA__FK_RP_TABLE_METADATA_BACKUP, Keys.RP_TABLE_METADATA__FK_RP_TABLE_METADATA_CLUSTER, Keys.RP_TABLE_METADATA__FK_RP_TABLE_METADATA_RESTORE_POINT);
    }

    @Override
    public io.arenadata.adbm.db.model.tables.RpTableMetadata as(java.lang.String alias) {
        // Puts this instance, which may already be an alias, under a new alias and leaves this
        // instance as it was.
        return new io.arenadata.adbm.db.model.tables.RpTableMetadata(org.jooq.impl.DSL.name(alias), this);
    }

    @Override
    public io.arenadata.adbm.db.model.tables.RpTableMetadata as(org.jooq.Name alias) {
        return new io.arenadata.adbm.db.model.tables.RpTableMetadata(alias, this);
    }

    @Override
    public io.arenadata.adbm.db.model.tables.RpTableMetadata as(org.jooq.Table<?> alias) {
        return new io.arenadata.adbm.db.model.tables.RpTableMetadata(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public io.arenadata.adbm.db.model.tables.RpTableMetadata rename(java.lang.String name) {
        // Unlike as, this passes null as the aliased table, so the result is a new base reference
        // under the new name that keeps no link to this instance or to any filter on it.
        return new io.arenadata.adbm.db.model.tables.RpTableMetadata(org.jooq.impl.DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public io.arenadata.adbm.db.model.tables.RpTableMetadata rename(org.jooq.Name name) {
        return new io.arenadata.adbm.db.model.tables.RpTableMetadata(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public io.arenadata.adbm.db.model.tables.RpTableMetadata rename(org.jooq.Table<?> name) {
        return new io.arenadata.adbm.db.model.tables.RpTableMetadata(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public io.arenadata.adbm.db.model.tables.RpTableMetadata where(org.jooq.Condition condition) {
        // Keeps the current qualified name; an aliased instance passes itself as the aliased table
        // so the alias survives, otherwise the result is a base reference that carries the
        // condition as its filter.
        return new io.arenadata.adbm.db.model.tables.RpTableMetadata(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public io.arenadata.adbm.db.model.tables.RpTableMetadata where(java.util.Collection<? extends org.jooq.Condition> conditions) {
        // Combines the conditions with AND before delegating, so a row must satisfy every
        // condition in the collection.
        return where(org.jooq.impl.DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public io.arenadata.adbm.db.model.tables.RpTableMetadata where(org.jooq.Condition... conditions) {
        // Varargs form of the collection overload; the conditions are combined with AND as well.
        return where(org.jooq.impl.DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public io.arenadata.adbm.db.model.tables.RpTableMetadata where(org.jooq.Field<java.lang.Boolean> condition) {
        // Wraps a boolean field as a condition, e.g. passing a boolean column alone keeps the rows
        // where it is true.
        return where(org.jooq.impl.DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @org.jooq.PlainSQL
    public io.arenadata.adbm.db.model.tables.RpTableMetadata where(org.jooq.SQL condition) {
        // The SQL object is inserted into the query as it is; values belong in the bind overloads.
        return where(org.jooq.impl.DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @org.jooq.PlainSQL
    public io.arenadata.adbm.db.model.tables.RpTableMetadata where(java.lang.String condition) {
        // The string is inserted into the query as written; values belong in the overload that
        // takes binds.
        return where(org.jooq.impl.DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @org.jooq.PlainSQL
    public io.arenadata.adbm.db.model.tables.RpTableMetadata where(java.lang.String condition, java.lang.Object... binds) {
        // Placeholders in the text are filled from binds in order and are sent as bind values, not
        // as SQL text.
        return where(org.jooq.impl.DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @org.jooq.PlainSQL
    public io.arenadata.adbm.db.model.tables.RpTableMetadata where(java.lang.String condition, org.jooq.QueryPart... parts) {
        // Query parts are spliced into the text at numbered placeholders such as {0}.
        return where(org.jooq.impl.DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public io.arenadata.adbm.db.model.tables.RpTableMetadata whereExists(org.jooq.Select<?> select) {
        // Keeps only the rows for which the subquery returns at least one row; the subquery can
        // refer to this table to correlate with it.
        return where(org.jooq.impl.DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public io.arenadata.adbm.db.model.tables.RpTableMetadata whereNotExists(org.jooq.Select<?> select) {
        // Keeps only the rows for which the subquery returns no rows.
        return where(org.jooq.impl.DSL.notExists(select));
    }
}
