/*
 * Describes the adbm.cluster_action_request_parameters table to jOOQ, so queries can use its six
 * columns with Java types and read rows into ClusterActionRequestParametersRecord.
 * CLUSTER_ACTION_REQUEST_PARAMETERS is the shared starting instance. Each as, rename and where
 * method leaves the instance it is called on unchanged and returns a new one. The two private
 * constructors pass all of an instance's state to TableImpl: a name, an optional aliased base
 * table and an optional filter condition.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.EndpointType;
import io.arenadata.adbm.db.model.tables.records.ClusterActionRequestParametersRecord;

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

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ClusterActionRequestParameters extends TableImpl<ClusterActionRequestParametersRecord> {

    // TableImpl is Serializable, so the class pins its serial form to a fixed version value.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.cluster_action_request_parameters</code>
     */
    public static final ClusterActionRequestParameters CLUSTER_ACTION_REQUEST_PARAMETERS = new ClusterActionRequestParameters();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ClusterActionRequestParametersRecord> getRecordType() {
        // jOOQ uses this class when it creates a record for each fetched row of this table.
        return ClusterActionRequestParametersRecord.class;
    }

    /**
     * The column <code>adbm.cluster_action_request_parameters.cluster_id</code>.
     */
    public final TableField<ClusterActionRequestParametersRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster_action_request_parameters.route_id</code>.
     */
    public final TableField<ClusterActionRequestParametersRecord, UUID> ROUTE_ID = createField(DSL.name("route_id"), SQLDataType.UUID.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster_action_request_parameters.action_id</code>.
     */
    public final TableField<ClusterActionRequestParametersRecord, UUID> ACTION_ID = createField(DSL.name("action_id"), SQLDataType.UUID.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster_action_request_parameters.endpoint_type</code>.
     */
    public final TableField<ClusterActionRequestParametersRecord, EndpointType> ENDPOINT_TYPE = createField(DSL.name("endpoint_type"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(io.arenadata.adbm.db.model.enums.EndpointType.class), this, "");

    /**
     * The column <code>adbm.cluster_action_request_parameters.request_to</code>.
     */
    public final TableField<ClusterActionRequestParametersRecord, String> REQUEST_TO = createField(DSL.name("request_to"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.cluster_action_request_parameters.status_reply_map</code>.
     */
    public final TableField<ClusterActionRequestParametersRecord, JSONB> STATUS_REPLY_MAP = createField(DSL.name("status_reply_map"), SQLDataType.JSONB, this, "");

    private ClusterActionRequestParameters(Name alias, Table<ClusterActionRequestParametersRecord> aliased) {
        // Plain names and aliases carry no table parameters and no filter, so both are passed as
        // null.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private ClusterActionRequestParameters(Name alias, Table<ClusterActionRequestParametersRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null here; the schema comes instead from the getSchema override
        // below, which depends on whether an aliased base is set.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>adbm.cluster_action_request_parameters</code> table reference
     */
    public ClusterActionRequestParameters(String alias) {
        // Aliases the shared reference instance, so new ClusterActionRequestParameters("p") refers
        // to the adbm table under the name p.
        this(DSL.name(alias), CLUSTER_ACTION_REQUEST_PARAMETERS);
    }

    /**
     * Create an aliased <code>adbm.cluster_action_request_parameters</code> table reference
     */
    public ClusterActionRequestParameters(Name alias) {
        this(alias, CLUSTER_ACTION_REQUEST_PARAMETERS);
    }

    /**
     * Create a <code>adbm.cluster_action_request_parameters</code> table reference
     */
    public ClusterActionRequestParameters() {
        // No aliased base is given, so aliased() is false and this instance stands for the table
        // itself under its real name.
        this(DSL.name("cluster_action_request_parameters"), null);
    }

    @Override
    public Schema getSchema() {
        // An alias is referred to by its alias name alone, so no schema is returned for it; the
        // unaliased table is qualified with adbm.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public List<UniqueKey<ClusterActionRequestParametersRecord>> getUniqueKeys() {
        // The list holds exactly one entry, the key defined for this table in Keys.
        return Arrays.<UniqueKey<ClusterActionRequestParametersRecord>>asList(Keys.PK_ADBM_CLUSTER_ACTION_REQUEST_PARAMETERS_ID);
    }

    @Override
    public ClusterActionRequestParameters as(String alias) {
        // Uses this instance, not the reference instance, as the aliased base, so aliasing an
        // alias wraps that alias again.
        return new ClusterActionRequestParameters(DSL.name(alias), this);
    }

    @Override
    public ClusterActionRequestParameters as(Name alias) {
        return new ClusterActionRequestParameters(alias, this);
    }

    @Override
    public ClusterActionRequestParameters as(Table<?> alias) {
        return new ClusterActionRequestParameters(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterActionRequestParameters rename(String name) {
        // Unlike as, no aliased base is kept, so the result is an unaliased table under the new
        // name that still reports the adbm schema.
        return new ClusterActionRequestParameters(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterActionRequestParameters rename(Name name) {
        return new ClusterActionRequestParameters(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterActionRequestParameters rename(Table<?> name) {
        return new ClusterActionRequestParameters(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterActionRequestParameters where(Condition condition) {
        // The derived table keeps this instance's name; an aliased instance is kept as its base so
        // the alias survives, while an unaliased one passes null. Only the condition given here is
        // attached.
        return new ClusterActionRequestParameters(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterActionRequestParameters where(Collection<? extends Condition> conditions) {
        // The conditions are joined with AND, so a collection holding a and b filters by a AND b;
        // each overload below ends in where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterActionRequestParameters where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterActionRequestParameters where(Field<Boolean> condition) {
        // A Boolean-valued field becomes a condition that holds where the field is true.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterActionRequestParameters where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterActionRequestParameters where(String condition) {
        // The text is inserted into the query as raw SQL.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterActionRequestParameters where(String condition, Object... binds) {
        // Each ? placeholder in the text is bound, in order, to the next value in binds.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterActionRequestParameters where(String condition, QueryPart... parts) {
        // Placeholders such as {0} in the text are replaced by the query part at that index.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterActionRequestParameters whereExists(Select<?> select) {
        // Keeps only rows for which the given subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterActionRequestParameters whereNotExists(Select<?> select) {
        // Keeps only rows for which the given subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
