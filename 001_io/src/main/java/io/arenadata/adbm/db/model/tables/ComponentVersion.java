package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.enums.ComponentName;
import io.arenadata.adbm.db.model.tables.records.ComponentVersionRecord;

import java.util.Collection;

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
 * Table reference for adbm.component_version. All five columns are required. The min and max
 * versions are strings of up to 64 characters, so they are compared as text unless parsed
 * elsewhere.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class ComponentVersion extends TableImpl<ComponentVersionRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.component_version</code>
     */
    public static final ComponentVersion COMPONENT_VERSION = new ComponentVersion();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ComponentVersionRecord> getRecordType() {
        return ComponentVersionRecord.class;
    }

    /**
     * The column <code>adbm.component_version.cluster_type</code>.
     */
    public final TableField<ComponentVersionRecord, ClusterType> CLUSTER_TYPE = createField(DSL.name("cluster_type"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(ClusterType.class), this, "");

    /**
     * The column <code>adbm.component_version.major_version</code>.
     */
    public final TableField<ComponentVersionRecord, Integer> MAJOR_VERSION = createField(DSL.name("major_version"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.component_version.component_name</code>.
     */
    public final TableField<ComponentVersionRecord, ComponentName> COMPONENT_NAME = createField(DSL.name("component_name"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(ComponentName.class), this, "");

    /**
     * The column <code>adbm.component_version.component_min_ver</code>.
     */
    public final TableField<ComponentVersionRecord, String> COMPONENT_MIN_VER = createField(DSL.name("component_min_ver"), SQLDataType.VARCHAR(64).nullable(false), this, "");

    /**
     * The column <code>adbm.component_version.component_max_ver</code>.
     */
    public final TableField<ComponentVersionRecord, String> COMPONENT_MAX_VER = createField(DSL.name("component_max_ver"), SQLDataType.VARCHAR(64).nullable(false), this, "");

    private ComponentVersion(Name alias, Table<ComponentVersionRecord> aliased) {
        this(alias, aliased, null, null);
    }

    private ComponentVersion(Name alias, Table<ComponentVersionRecord> aliased, Field<?>[] parameters, Condition where) {
        // Schema is null here and comes from getSchema. A non-null where makes this a filtered
        // derived table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>adbm.component_version</code> table reference
     */
    public ComponentVersion(String alias) {
        this(DSL.name(alias), COMPONENT_VERSION);
    }

    /**
     * Create an aliased <code>adbm.component_version</code> table reference
     */
    public ComponentVersion(Name alias) {
        this(alias, COMPONENT_VERSION);
    }

    /**
     * Create a <code>adbm.component_version</code> table reference
     */
    public ComponentVersion() {
        // A null aliased table marks this as the base table.
        this(DSL.name("component_version"), null);
    }

    @Override
    public Schema getSchema() {
        // Aliases render without the adbm schema qualifier.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public UniqueKey<ComponentVersionRecord> getPrimaryKey() {
        // Primary key for component_version, used where a primary key is needed, for example to
        // identify records.
        return Keys.PK_ADBM_COMPONENT_VERSION;
    }

    @Override
    public ComponentVersion as(String alias) {
        // A new instance is returned. COMPONENT_VERSION is never changed by aliasing.
        return new ComponentVersion(DSL.name(alias), this);
    }

    @Override
    public ComponentVersion as(Name alias) {
        return new ComponentVersion(alias, this);
    }

    @Override
    public ComponentVersion as(Table<?> alias) {
        return new ComponentVersion(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ComponentVersion rename(String name) {
        // Passing null as aliased makes the renamed table a new base table, not an alias.
        return new ComponentVersion(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ComponentVersion rename(Name name) {
        return new ComponentVersion(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ComponentVersion rename(Table<?> name) {
        return new ComponentVersion(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ComponentVersion where(Condition condition) {
        // An aliased instance passes itself to keep its alias. An unaliased one passes null.
        return new ComponentVersion(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ComponentVersion where(Collection<? extends Condition> conditions) {
        // Conditions are joined with AND. An empty collection adds no filter.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ComponentVersion where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ComponentVersion where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ComponentVersion where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ComponentVersion where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ComponentVersion where(String condition, Object... binds) {
        // The binds fill the placeholders in the string as bind values, in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ComponentVersion where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ComponentVersion whereExists(Select<?> select) {
        // Keeps rows for which the select returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ComponentVersion whereNotExists(Select<?> select) {
        // Keeps rows for which the select returns no rows.
        return where(DSL.notExists(select));
    }
}
