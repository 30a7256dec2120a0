package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.ClusterActionContextRecord;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.JSONB;
import org.jooq.Name;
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
 * Table descriptor for adbm.cluster_action_context. It declares no foreign keys or join paths, so
 * joins to cluster need an explicit condition on CLUSTER_ID. save_count is filled with 1 when an
 * insert omits it.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ClusterActionContext extends TableImpl<ClusterActionContextRecord> {

    // TableImpl is serializable. This class has no transient caches, so nothing needs rebuilding
    // after deserialization.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.cluster_action_context</code>
     */
    public static final ClusterActionContext CLUSTER_ACTION_CONTEXT = new ClusterActionContext();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ClusterActionContextRecord> getRecordType() {
        return ClusterActionContextRecord.class;
    }

    /**
     * The column <code>adbm.cluster_action_context.cluster_id</code>.
     */
    public final TableField<ClusterActionContextRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster_action_context.route_id</code>.
     */
    public final TableField<ClusterActionContextRecord, UUID> ROUTE_ID = createField(DSL.name("route_id"), SQLDataType.UUID.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster_action_context.exchange_data</code>.
     */
    public final TableField<ClusterActionContextRecord, JSONB> EXCHANGE_DATA = createField(DSL.name("exchange_data"), SQLDataType.JSONB.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster_action_context.save_count</code>.
     */
    public final TableField<ClusterActionContextRecord, Long> SAVE_COUNT = createField(DSL.name("save_count"), SQLDataType.BIGINT.nullable(false).defaultValue(DSL.field(DSL.raw("1"), SQLDataType.BIGINT)), this, "");

    // Alias constructor with no parameters and no filter. It forwards to the full constructor like
    // every other one.
    private ClusterActionContext(Name alias, Table<ClusterActionContextRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private ClusterActionContext(Name alias, Table<ClusterActionContextRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>adbm.cluster_action_context</code> table
     * reference
     */
    public ClusterActionContext(String alias) {
        // Aliases wrap the static CLUSTER_ACTION_CONTEXT instance and share its definition and
        // key.
        this(DSL.name(alias), CLUSTER_ACTION_CONTEXT);
    }

    /**
     * Create an aliased <code>adbm.cluster_action_context</code> table
     * reference
     */
    public ClusterActionContext(Name alias) {
        this(alias, CLUSTER_ACTION_CONTEXT);
    }

    /**
     * Create a <code>adbm.cluster_action_context</code> table reference
     */
    public ClusterActionContext() {
        // Base reference named "cluster_action_context". CLUSTER_ACTION_CONTEXT is created through
        // this constructor, so this chain must not read it.
        this(DSL.name("cluster_action_context"), null);
    }

    @Override
    public Schema getSchema() {
        // Aliased references report no schema, so only the alias is rendered.
        return aliased() ? null : Adbm.ADBM;
    }

    // The single key is reported as a unique key. getPrimaryKey is not overridden in this class,
    // so the class itself declares no primary key.
    @Override
    public List<UniqueKey<ClusterActionContextRecord>> getUniqueKeys() {
        return Arrays.asList(Keys.PK_ADBM_CLUSTER_ACTION_CONTEXT_ID);
    }

    @Override
    public ClusterActionContext as(String alias) {
        return new ClusterActionContext(DSL.name(alias), this);
    }

    @Override
    public ClusterActionContext as(Name alias) {
        return new ClusterActionContext(alias, this);
    }

    @Override
    public ClusterActionContext as(Table<?> alias) {
        return new ClusterActionContext(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterActionContext rename(String name) {
        // Returns a fresh reference under the new name, dropping any alias and filter.
        return new ClusterActionContext(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterActionContext rename(Name name) {
        return new ClusterActionContext(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterActionContext rename(Table<?> name) {
        return new ClusterActionContext(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterActionContext where(Condition condition) {
        // Keeps the current name and wraps an aliased instance so its alias survives.
        return new ClusterActionContext(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterActionContext where(Collection<? extends Condition> conditions) {
        // Joins all conditions with AND. An empty collection adds no filter.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterActionContext where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterActionContext where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterActionContext where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterActionContext where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterActionContext where(String condition, Object... binds) {
        // Values in binds are sent as bind parameters for the placeholders in condition, in the
        // order given.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterActionContext where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterActionContext whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterActionContext whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
