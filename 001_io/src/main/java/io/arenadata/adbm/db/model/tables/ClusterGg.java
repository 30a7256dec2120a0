package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.ClusterGgRecord;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.InverseForeignKey;
import org.jooq.JSONB;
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
 * Table metadata for adbm.cluster_gg. internal_version and ic_proxy_port_delta are non-null but
 * have database defaults, so an insert may leave them out. deleted_backup_ttl_minutes and
 * active_cluster_topology may be null. Every alias, rename or filter is a new instance.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ClusterGg extends TableImpl<ClusterGgRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.cluster_gg</code>
     */
    public static final ClusterGg CLUSTER_GG = new ClusterGg();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ClusterGgRecord> getRecordType() {
        return ClusterGgRecord.class;
    }

    /**
     * The column <code>adbm.cluster_gg.id</code>.
     */
    public final TableField<ClusterGgRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster_gg.internal_version</code>.
     */
    public final TableField<ClusterGgRecord, String> INTERNAL_VERSION = createField(DSL.name("internal_version"), SQLDataType.VARCHAR(512).nullable(false).defaultValue(DSL.field(DSL.raw("'6.27'::character varying"), SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>adbm.cluster_gg.active_cluster_topology</code>.
     */
    public final TableField<ClusterGgRecord, JSONB> ACTIVE_CLUSTER_TOPOLOGY = createField(DSL.name("active_cluster_topology"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>adbm.cluster_gg.ic_proxy_port_delta</code>.
     */
    public final TableField<ClusterGgRecord, Integer> IC_PROXY_PORT_DELTA = createField(DSL.name("ic_proxy_port_delta"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("5000"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>adbm.cluster_gg.deleted_backup_ttl_minutes</code>.
     */
    public final TableField<ClusterGgRecord, Integer> DELETED_BACKUP_TTL_MINUTES = createField(DSL.name("deleted_backup_ttl_minutes"), SQLDataType.INTEGER, this, "");

    // Null parameters and a null condition mean a plain table with no inline filter.
    private ClusterGg(Name alias, Table<ClusterGgRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private ClusterGg(Name alias, Table<ClusterGgRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null because getSchema() supplies adbm only for unaliased
        // instances.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>adbm.cluster_gg</code> table reference
     */
    public ClusterGg(String alias) {
        this(DSL.name(alias), CLUSTER_GG);
    }

    /**
     * Create an aliased <code>adbm.cluster_gg</code> table reference
     */
    public ClusterGg(Name alias) {
        this(alias, CLUSTER_GG);
    }

    /**
     * Create a <code>adbm.cluster_gg</code> table reference
     */
    public ClusterGg() {
        this(DSL.name("cluster_gg"), null);
    }

    // Builds this table as the target or source of an implicit join from path. CLUSTER_GG supplies
    // the column definitions.
    public <O extends Record> ClusterGg(Table<O> path, ForeignKey<O, ClusterGgRecord> childPath, InverseForeignKey<O, ClusterGgRecord> parentPath) {
        super(path, childPath, parentPath, CLUSTER_GG);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ClusterGgPath extends ClusterGg implements Path<ClusterGgRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> ClusterGgPath(Table<O> path, ForeignKey<O, ClusterGgRecord> childPath, InverseForeignKey<O, ClusterGgRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ClusterGgPath(Name alias, Table<ClusterGgRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public ClusterGgPath as(String alias) {
            return new ClusterGgPath(DSL.name(alias), this);
        }

        @Override
        public ClusterGgPath as(Name alias) {
            return new ClusterGgPath(alias, this);
        }

        @Override
        public ClusterGgPath as(Table<?> alias) {
            return new ClusterGgPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An alias renders without the schema prefix.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public UniqueKey<ClusterGgRecord> getPrimaryKey() {
        return Keys.PK_ADBM_CLUSTER_GG;
    }

    @Override
    public List<ForeignKey<ClusterGgRecord, ?>> getReferences() {
        // This is the only outgoing reference, and the same key backs the cluster() join path.
        return Arrays.<ForeignKey<ClusterGgRecord, ?>>asList(Keys.CLUSTER_GG__FK_ADBM_CLUSTER_GG_ID);
    }

    // Transient because the path is derived. It is null after deserialization and rebuilt lazily
    // by cluster().
    private transient Cluster.ClusterPath _cluster;

    /**
     * Get the implicit join path to the <code>adbm.cluster</code> table.
     */
    public Cluster.ClusterPath cluster() {
        // Built on first call and then reused by this instance. Aliases and filtered copies each
        // build their own.
        if (_cluster == null)
            _cluster = new Cluster.ClusterPath(this, Keys.CLUSTER_GG__FK_ADBM_CLUSTER_GG_ID, null);

        return _cluster;
    }

    @Override
    public ClusterGg as(String alias) {
        return new ClusterGg(DSL.name(alias), this);
    }

    @Override
    public ClusterGg as(Name alias) {
        return new ClusterGg(alias, this);
    }

    @Override
    public ClusterGg as(Table<?> alias) {
        return new ClusterGg(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterGg rename(String name) {
        // Null as the aliased table makes the result a base table under the new name, still
        // qualified with adbm.
        return new ClusterGg(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterGg rename(Name name) {
        return new ClusterGg(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterGg rename(Table<?> name) {
        return new ClusterGg(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterGg where(Condition condition) {
        // The qualified name is kept, and this instance is passed only when it is an alias, so the
        // filter applies under the alias name.
        return new ClusterGg(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterGg where(Collection<? extends Condition> conditions) {
        // DSL.and over an empty collection yields a no-op condition, leaving the table unfiltered.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterGg where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterGg where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterGg where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterGg where(String condition) {
        // The text is rendered into SQL as given. Values go through the binds or parts overloads
        // instead.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterGg where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterGg where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterGg whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterGg whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
