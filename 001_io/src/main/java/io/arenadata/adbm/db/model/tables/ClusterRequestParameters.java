package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.EndpointType;
import io.arenadata.adbm.db.model.tables.records.ClusterRequestParametersRecord;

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
 * Table reference for adbm.cluster_request_parameters. CLUSTER_ID, ROUTE_ID, ACTION_TYPE and
 * ENDPOINT_TYPE are required. REQUEST_TO and STATUS_REPLY_MAP may be null, and STATUS_REPLY_MAP
 * holds JSONB.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class ClusterRequestParameters extends TableImpl<ClusterRequestParametersRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.cluster_request_parameters</code>
     */
    public static final ClusterRequestParameters CLUSTER_REQUEST_PARAMETERS = new ClusterRequestParameters();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ClusterRequestParametersRecord> getRecordType() {
        return ClusterRequestParametersRecord.class;
    }

    /**
     * The column <code>adbm.cluster_request_parameters.cluster_id</code>.
     */
    public final TableField<ClusterRequestParametersRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster_request_parameters.route_id</code>.
     */
    public final TableField<ClusterRequestParametersRecord, UUID> ROUTE_ID = createField(DSL.name("route_id"), SQLDataType.UUID.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster_request_parameters.action_type</code>.
     */
    public final TableField<ClusterRequestParametersRecord, String> ACTION_TYPE = createField(DSL.name("action_type"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster_request_parameters.endpoint_type</code>.
     */
    public final TableField<ClusterRequestParametersRecord, EndpointType> ENDPOINT_TYPE = createField(DSL.name("endpoint_type"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(EndpointType.class), this, "");

    /**
     * The column <code>adbm.cluster_request_parameters.request_to</code>.
     */
    public final TableField<ClusterRequestParametersRecord, String> REQUEST_TO = createField(DSL.name("request_to"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.cluster_request_parameters.status_reply_map</code>.
     */
    public final TableField<ClusterRequestParametersRecord, JSONB> STATUS_REPLY_MAP = createField(DSL.name("status_reply_map"), SQLDataType.JSONB, this, "");

    private ClusterRequestParameters(Name alias, Table<ClusterRequestParametersRecord> aliased) {
        this(alias, aliased, null, null);
    }

    private ClusterRequestParameters(Name alias, Table<ClusterRequestParametersRecord> aliased, Field<?>[] parameters, Condition where) {
        // Schema is null here and is supplied by getSchema. A non-null where makes this an inline
        // derived table limited to matching rows.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>adbm.cluster_request_parameters</code> table reference
     */
    public ClusterRequestParameters(String alias) {
        this(DSL.name(alias), CLUSTER_REQUEST_PARAMETERS);
    }

    /**
     * Create an aliased <code>adbm.cluster_request_parameters</code> table reference
     */
    public ClusterRequestParameters(Name alias) {
        this(alias, CLUSTER_REQUEST_PARAMETERS);
    }

    /**
     * Create a <code>adbm.cluster_request_parameters</code> table reference
     */
    public ClusterRequestParameters() {
        // A null aliased table marks the base table rather than an alias.
        this(DSL.name("cluster_request_parameters"), null);
    }

    @Override
    public Schema getSchema() {
        // An aliased reference gives no schema, so it renders by alias alone.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public List<UniqueKey<ClusterRequestParametersRecord>> getUniqueKeys() {
        // The identity is declared as a unique key. getPrimaryKey is not overridden here.
        return Arrays.asList(Keys.PK_ADBM_CLUSTER_REQUEST_PARAMETERS_ID);
    }

    @Override
    public ClusterRequestParameters as(String alias) {
        // Returns a new instance that wraps this one under the alias. CLUSTER_REQUEST_PARAMETERS
        // is left unchanged.
        return new ClusterRequestParameters(DSL.name(alias), this);
    }

    @Override
    public ClusterRequestParameters as(Name alias) {
        return new ClusterRequestParameters(alias, this);
    }

    @Override
    public ClusterRequestParameters as(Table<?> alias) {
        return new ClusterRequestParameters(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterRequestParameters rename(String name) {
        // Null aliased means the renamed table stands on its own and is not an alias.
        return new ClusterRequestParameters(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterRequestParameters rename(Name name) {
        return new ClusterRequestParameters(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterRequestParameters rename(Table<?> name) {
        return new ClusterRequestParameters(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterRequestParameters where(Condition condition) {
        // The qualified name is kept. An aliased instance passes itself so the alias stays. An
        // unaliased one passes null.
        return new ClusterRequestParameters(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterRequestParameters where(Collection<? extends Condition> conditions) {
        // Conditions are combined with AND. An empty collection adds no filter.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterRequestParameters where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterRequestParameters where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterRequestParameters where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterRequestParameters where(String condition) {
        // The string is copied into the SQL as written, so callers must not build it from
        // unchecked input.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterRequestParameters where(String condition, Object... binds) {
        // Each bind fills the next placeholder in the string.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterRequestParameters where(String condition, QueryPart... parts) {
        // The parts are rendered into the placeholders of the string, in order.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterRequestParameters whereExists(Select<?> select) {
        // Keeps only rows for which the select returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterRequestParameters whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
