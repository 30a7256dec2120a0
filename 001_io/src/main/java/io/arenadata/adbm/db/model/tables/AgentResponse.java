/*
 * Describes the adbm.agent_response table, whose NOT NULL columns hold a cluster id, an action id
 * and a request id. response_type is mapped to the ResponseType enum, and response_data is
 * nullable JSONB. Unlike Action and ActionProgress, it declares no foreign keys, no join-path
 * getters and no Path subclass, and its only key is returned from getUniqueKeys rather than
 * getPrimaryKey. AGENT_RESPONSE is the unaliased instance; as, rename and where return new
 * instances through the private four-argument constructor.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.ResponseType;
import io.arenadata.adbm.db.model.tables.records.AgentResponseRecord;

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
public class AgentResponse extends TableImpl<AgentResponseRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.agent_response</code>
     */
    public static final AgentResponse AGENT_RESPONSE = new AgentResponse();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<AgentResponseRecord> getRecordType() {
        // Each fetched row becomes an AgentResponseRecord. response_type has no database default,
        // so inserts have to set it.
        return AgentResponseRecord.class;
    }

    /**
     * The column <code>adbm.agent_response.cluster_id</code>.
     */
    public final TableField<AgentResponseRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.agent_response.action_id</code>.
     */
    public final TableField<AgentResponseRecord, UUID> ACTION_ID = createField(DSL.name("action_id"), SQLDataType.UUID.nullable(false), this, "");

    /**
     * The column <code>adbm.agent_response.request_id</code>.
     */
    public final TableField<AgentResponseRecord, UUID> REQUEST_ID = createField(DSL.name("request_id"), SQLDataType.UUID.nullable(false), this, "");

    /**
     * The column <code>adbm.agent_response.response_type</code>.
     */
    public final TableField<AgentResponseRecord, ResponseType> RESPONSE_TYPE = createField(DSL.name("response_type"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(ResponseType.class), this, "");

    /**
     * The column <code>adbm.agent_response.response_data</code>.
     */
    public final TableField<AgentResponseRecord, JSONB> RESPONSE_DATA = createField(DSL.name("response_data"), SQLDataType.JSONB, this, "");

    // Wraps a table under a new name with no parameters or filter. as() passes the aliased table,
    // while rename() and the no-argument constructor pass null.
    private AgentResponse(Name alias, Table<AgentResponseRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private AgentResponse(Name alias, Table<AgentResponseRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema is left null for getSchema to supply. A non-null where condition becomes this
        // reference's filter.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>adbm.agent_response</code> table reference
     */
    public AgentResponse(String alias) {
        this(DSL.name(alias), AGENT_RESPONSE);
    }

    /**
     * Create an aliased <code>adbm.agent_response</code> table reference
     */
    public AgentResponse(Name alias) {
        this(alias, AGENT_RESPONSE);
    }

    /**
     * Create a <code>adbm.agent_response</code> table reference
     */
    public AgentResponse() {
        // Builds the unaliased table named agent_response, kept in AGENT_RESPONSE; it reports the
        // adbm schema.
        this(DSL.name("agent_response"), null);
    }

    @Override
    public Schema getSchema() {
        // Aliased references are rendered by alias only, without the adbm schema.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public List<UniqueKey<AgentResponseRecord>> getUniqueKeys() {
        // The key constant is exposed here as a unique key, and this class does not override
        // getPrimaryKey.
        return Arrays.asList(Keys.PK_ADBM_AGENT_RESPONSE_ID);
    }

    @Override
    public AgentResponse as(String alias) {
        return new AgentResponse(DSL.name(alias), this);
    }

    @Override
    public AgentResponse as(Name alias) {
        return new AgentResponse(alias, this);
    }

    @Override
    public AgentResponse as(Table<?> alias) {
        return new AgentResponse(alias.getQualifiedName(), this);
    }

    @Override
    public AgentResponse rename(String name) {
        // Changes only the table name. The result is not an alias and still reports the adbm
        // schema.
        return new AgentResponse(DSL.name(name), null);
    }

    @Override
    public AgentResponse rename(Name name) {
        return new AgentResponse(name, null);
    }

    @Override
    public AgentResponse rename(Table<?> name) {
        return new AgentResponse(name.getQualifiedName(), null);
    }

    @Override
    public AgentResponse where(Condition condition) {
        // Every where overload ends here. For an unaliased reference, only the new condition is
        // kept and an earlier one is dropped, so AND several conditions in a single call.
        return new AgentResponse(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    @Override
    public AgentResponse where(Collection<? extends Condition> conditions) {
        // Combines the conditions with AND, so [a, b] keeps rows matching both.
        return where(DSL.and(conditions));
    }

    @Override
    public AgentResponse where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    @Override
    public AgentResponse where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public AgentResponse where(SQL condition) {
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public AgentResponse where(String condition) {
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public AgentResponse where(String condition, Object... binds) {
        // The string text goes into the SQL as written, and each ? is bound to the next value of
        // binds.
        return where(DSL.condition(condition, binds));
    }

    @Override
    @PlainSQL
    public AgentResponse where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    @Override
    public AgentResponse whereExists(Select<?> select) {
        // Keeps rows for which the subquery returns at least one row; whereNotExists keeps those
        // for which it returns none.
        return where(DSL.exists(select));
    }

    @Override
    public AgentResponse whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
