package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.LockType;
import io.arenadata.adbm.db.model.tables.records.ClusterLockRecord;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.jooq.Condition;
import org.jooq.Field;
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
 * Table reference for adbm.cluster_lock. Columns are CLUSTER_ID, LOCK_TYPE, LAST_HEALTH_CHECK,
 * ROOT_ACTION_ID and IS_AGGREGATION. The last three of these can be null except IS_AGGREGATION.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class ClusterLock extends TableImpl<ClusterLockRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.cluster_lock</code>
     */
    public static final ClusterLock CLUSTER_LOCK = new ClusterLock();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ClusterLockRecord> getRecordType() {
        return ClusterLockRecord.class;
    }

    /**
     * The column <code>adbm.cluster_lock.cluster_id</code>.
     */
    public final TableField<ClusterLockRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster_lock.lock_type</code>.
     */
    public final TableField<ClusterLockRecord, LockType> LOCK_TYPE = createField(DSL.name("lock_type"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(LockType.class), this, "");

    /**
     * The column <code>adbm.cluster_lock.last_health_check</code>.
     */
    public final TableField<ClusterLockRecord, Long> LAST_HEALTH_CHECK = createField(DSL.name("last_health_check"), SQLDataType.BIGINT, this, "");

    /**
     * The column <code>adbm.cluster_lock.root_action_id</code>.
     */
    public final TableField<ClusterLockRecord, UUID> ROOT_ACTION_ID = createField(DSL.name("root_action_id"), SQLDataType.UUID, this, "");

    /**
     * The column <code>adbm.cluster_lock.is_aggregation</code>.
     */
    public final TableField<ClusterLockRecord, Boolean> IS_AGGREGATION = createField(DSL.name("is_aggregation"), SQLDataType.BOOLEAN.nullable(false), this, "");

    private ClusterLock(Name alias, Table<ClusterLockRecord> aliased) {
        this(alias, aliased, null, null);
    }

    private ClusterLock(Name alias, Table<ClusterLockRecord> aliased, Field<?>[] parameters, Condition where) {
        // Schema is null here and comes from getSchema. A non-null where turns the reference into
        // a filtered derived table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>adbm.cluster_lock</code> table reference
     */
    public ClusterLock(String alias) {
        this(DSL.name(alias), CLUSTER_LOCK);
    }

    /**
     * Create an aliased <code>adbm.cluster_lock</code> table reference
     */
    public ClusterLock(Name alias) {
        this(alias, CLUSTER_LOCK);
    }

    /**
     * Create a <code>adbm.cluster_lock</code> table reference
     */
    public ClusterLock() {
        // A null aliased table means this instance is the base table.
        this(DSL.name("cluster_lock"), null);
    }

    @Override
    public Schema getSchema() {
        // Aliases render without the adbm schema qualifier.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public List<UniqueKey<ClusterLockRecord>> getUniqueKeys() {
        // The key is declared as a unique key, not through getPrimaryKey. Anything that asks for
        // the primary key therefore gets none from this class.
        return Arrays.asList(Keys.PK_ADBM_CLUSTER_LOCK_ID);
    }

    @Override
    public ClusterLock as(String alias) {
        // Each alias wraps this instance, so column references resolve against the alias name.
        return new ClusterLock(DSL.name(alias), this);
    }

    @Override
    public ClusterLock as(Name alias) {
        return new ClusterLock(alias, this);
    }

    @Override
    public ClusterLock as(Table<?> alias) {
        return new ClusterLock(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterLock rename(String name) {
        // Null aliased means the renamed table is a new base table, not an alias.
        return new ClusterLock(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterLock rename(Name name) {
        return new ClusterLock(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterLock rename(Table<?> name) {
        return new ClusterLock(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterLock where(Condition condition) {
        // An aliased table passes itself so the alias is kept. An unaliased table passes null.
        return new ClusterLock(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterLock where(Collection<? extends Condition> conditions) {
        // Conditions are joined with AND. An empty collection adds no filter.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterLock where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterLock where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterLock where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterLock where(String condition) {
        // The string goes into the SQL unchanged.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterLock where(String condition, Object... binds) {
        // The binds are bound to the placeholders in the string, in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterLock where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterLock whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterLock whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
