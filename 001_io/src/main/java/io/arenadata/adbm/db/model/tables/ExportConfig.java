/*
 * Describes the adbm.export_config table to jOOQ so queries on it get typed columns, keys and a
 * schema. The static EXPORT_CONFIG instance is the base table. Aliases, renamed copies, join paths
 * and filtered derived tables are always new instances, built from it or from the current instance
 * through the private constructors; no method changes an existing instance. Several columns have
 * database-side defaults that apply when an insert leaves them out: format PLAIN, status DRAFT,
 * version and job 1, include and exclude as empty JSONB arrays, and the boolean flags false. Join
 * paths to action, cluster, export, export_schedule and export_config_storage are built on first
 * request and cached per instance.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.ExportConfigStatus;
import io.arenadata.adbm.db.model.enums.ExportFormat;
import io.arenadata.adbm.db.model.tables.records.ExportConfigRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.InverseForeignKey;
import org.jooq.JSONB;
import org.jooq.Name;
import org.jooq.Path;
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
 * Table model on jOOQ's TableImpl; every instance has the same columns and differs only in alias,
 * name, join origin or attached filter condition.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ExportConfig extends TableImpl<ExportConfigRecord> {

    // Fixed serial version for the serializable table model; the cached join paths below are
    // transient, so they are not serialized and are rebuilt on first use after deserialization.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.export_config</code>
     */
    public static final ExportConfig EXPORT_CONFIG = new ExportConfig();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ExportConfigRecord> getRecordType() {
        // Tells jOOQ which record class to create for each fetched row of this table.
        return ExportConfigRecord.class;
    }

    /**
     * <code>adbm.export_config.id</code>.
     */
    public final TableField<ExportConfigRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * <code>adbm.export_config.cluster_id</code>.
     */
    public final TableField<ExportConfigRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * <code>adbm.export_config.action_id</code>.
     */
    public final TableField<ExportConfigRecord, UUID> ACTION_ID = createField(DSL.name("action_id"), SQLDataType.UUID.nullable(false), this, "");

    /**
     * <code>adbm.export_config.name</code>.
     */
    public final TableField<ExportConfigRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * <code>adbm.export_config.database</code>.
     */
    public final TableField<ExportConfigRecord, String> DATABASE = createField(DSL.name("database"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * <code>adbm.export_config.format</code>.
     */
    public final TableField<ExportConfigRecord, ExportFormat> FORMAT = createField(DSL.name("format"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'PLAIN'::adbm.export_format"), SQLDataType.VARCHAR)).asEnumDataType(ExportFormat.class), this, "");

    /**
     * <code>adbm.export_config.status</code>.
     */
    public final TableField<ExportConfigRecord, ExportConfigStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'DRAFT'::adbm.export_config_status"), SQLDataType.VARCHAR)).asEnumDataType(ExportConfigStatus.class), this, "");

    /**
     * <code>adbm.export_config.version</code>.
     */
    public final TableField<ExportConfigRecord, Integer> VERSION = createField(DSL.name("version"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("1"), SQLDataType.INTEGER)), this, "");

    /**
     * <code>adbm.export_config.username</code>.
     */
    public final TableField<ExportConfigRecord, String> USERNAME = createField(DSL.name("username"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * <code>adbm.export_config.create_time</code>.
     */
    public final TableField<ExportConfigRecord, LocalDateTime> CREATE_TIME = createField(DSL.name("create_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

    /**
     * <code>adbm.export_config.update_time</code>.
     */
    public final TableField<ExportConfigRecord, LocalDateTime> UPDATE_TIME = createField(DSL.name("update_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

    /**
     * <code>adbm.export_config.include</code>.
     */
    public final TableField<ExportConfigRecord, JSONB> INCLUDE = createField(DSL.name("include"), SQLDataType.JSONB.nullable(false).defaultValue(DSL.field(DSL.raw("'[]'::jsonb"), SQLDataType.JSONB)), this, "");

    /**
     * <code>adbm.export_config.exclude</code>.
     */
    public final TableField<ExportConfigRecord, JSONB> EXCLUDE = createField(DSL.name("exclude"), SQLDataType.JSONB.nullable(false).defaultValue(DSL.field(DSL.raw("'[]'::jsonb"), SQLDataType.JSONB)), this, "");

    /**
     * <code>adbm.export_config.whole_schema</code>.
     */
    public final TableField<ExportConfigRecord, Boolean> WHOLE_SCHEMA = createField(DSL.name("whole_schema"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * <code>adbm.export_config.job</code>.
     */
    public final TableField<ExportConfigRecord, Integer> JOB = createField(DSL.name("job"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("1"), SQLDataType.INTEGER)), this, "");

    /**
     * <code>adbm.export_config.is_data_only</code>.
     */
    public final TableField<ExportConfigRecord, Boolean> IS_DATA_ONLY = createField(DSL.name("is_data_only"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * <code>adbm.export_config.is_metadata_only</code>.
     */
    public final TableField<ExportConfigRecord, Boolean> IS_METADATA_ONLY = createField(DSL.name("is_metadata_only"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    // Cache for the many-to-one path to adbm.action; null until action() is first called on this
    // instance.
    private transient Action.ActionPath _action;

    /**
     * The table's implicit join path to the <code>adbm.action</code> table, via
     * the <code>fk_adbm_export_config_action_id</code> key.
     */
    public Action.ActionPath action() {
        // Built lazily so that creating a table or alias does not build paths to every related
        // table; the null check makes later calls return the same object. The foreign key goes in
        // the child-side slot because export_config holds the referencing column, and the inverse
        // slot is null.
        if (_action == null)
            _action = new Action.ActionPath(this, Keys.EXPORT_CONFIG__FK_ADBM_EXPORT_CONFIG_ACTION_ID, null);

        return _action;
    }

    private transient Cluster.ClusterPath _cluster;

    /**
     * The table's implicit join path to the <code>adbm.cluster</code> table, via
     * the <code>fk_adbm_export_config_cluster_id</code> key.
     */
    public Cluster.ClusterPath cluster() {
        // Same lazy pattern as action(), using the cluster foreign key; these two keys are exactly
        // the ones getReferences() reports.
        if (_cluster == null)
            _cluster = new Cluster.ClusterPath(this, Keys.EXPORT_CONFIG__FK_ADBM_EXPORT_CONFIG_CLUSTER_ID, null);

        return _cluster;
    }

    private transient Export.ExportPath _export;

    /**
     * Get the implicit to-many join path to the <code>adbm.export</code> table
     */
    public Export.ExportPath export() {
        // Here the roles flip: the foreign key is null and the inverse of export's key to
        // export_config is passed, giving a to-many path from one export_config row to every
        // export row that references it.
        if (_export == null)
            _export = new Export.ExportPath(this, null, Keys.EXPORT__FK_ADBM_EXPORT_EXPORT_CONFIG_ID.getInverseKey());

        return _export;
    }

    private transient ExportSchedule.ExportSchedulePath _exportSchedule;

    /**
     * Get the implicit to-many join path to the <code>adbm.export_schedule</code>
     * table
     */
    public ExportSchedule.ExportSchedulePath exportSchedule() {
        // To-many path built the same way, from the inverse of export_schedule's key to this
        // table.
        if (_exportSchedule == null)
            _exportSchedule = new ExportSchedule.ExportSchedulePath(this, null, Keys.EXPORT_SCHEDULE__FK_ADBM_EXPORT_SCHEDULE_EXPORT_CONFIG_ID.getInverseKey());

        return _exportSchedule;
    }

    private transient ExportConfigStorage.ExportConfigStoragePath _exportConfigStorage;

    /**
     * Get the implicit to-many join path to the
     * <code>adbm.export_config_storage</code> table
     */
    public ExportConfigStorage.ExportConfigStoragePath exportConfigStorage() {
        // To-many path from the inverse of the key whose forward direction
        // ExportConfigStorage.exportConfig() uses, so the two tables can be joined from either
        // side over the same key.
        if (_exportConfigStorage == null)
            _exportConfigStorage = new ExportConfigStorage.ExportConfigStoragePath(this, null, Keys.EXPORT_CONFIG_STORAGE__FK_EXPORT_CONFIG_STORAGE_EXPORT_CONFIG_ID.getInverseKey());

        return _exportConfigStorage;
    }

    private ExportConfig(Name alias, Table<ExportConfigRecord> aliased) {
        // Plain alias: no table parameters and no filter condition.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private ExportConfig(Name alias, Table<ExportConfigRecord> aliased, Field<?>[] parameters, Condition where) {
        // Schema is passed as null and supplied by getSchema() instead, so aliases can drop the
        // schema qualifier; the table comment is empty and the options mark an ordinary table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>adbm.export_config</code> table reference
     */
    public ExportConfig(String alias) {
        // Aliases refer to the shared EXPORT_CONFIG instance, so their columns mirror the base
        // table under the new name.
        this(DSL.name(alias), EXPORT_CONFIG);
    }

    /**
     * Create an aliased <code>adbm.export_config</code> table reference
     */
    public ExportConfig(Name alias) {
        this(alias, EXPORT_CONFIG);
    }

    /**
     * Create a <code>adbm.export_config</code> table reference
     */
    public ExportConfig() {
        // Base, unaliased reference named export_config; the static EXPORT_CONFIG instance is
        // created through this constructor.
        this(DSL.name("export_config"), null);
    }

    // Join-path constructor taking the starting table plus a child-side foreign key or an inverse
    // key; every call shown passes one of them and null for the other. EXPORT_CONFIG is passed as
    // the aliased table, so the columns come from it.
    public <O extends org.jooq.Record> ExportConfig(Table<O> path, ForeignKey<O, ExportConfigRecord> childPath, InverseForeignKey<O, ExportConfigRecord> parentPath) {
        super(path, childPath, parentPath, EXPORT_CONFIG);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    @SuppressWarnings("hiding")
    public static class ExportConfigPath extends ExportConfig implements Path<ExportConfigRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Called by other tables' join methods, such as ExportConfigStorage.exportConfig(), to
         * start a path at this table; implementing Path lets jOOQ use it as an implicit join.
         */
        public <O extends org.jooq.Record> ExportConfigPath(Table<O> path, ForeignKey<O, ExportConfigRecord> childPath, InverseForeignKey<O, ExportConfigRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ExportConfigPath(Name alias, Table<ExportConfigRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * The as() overrides return the path subtype, so aliasing a path still yields a path
         * rather than a plain ExportConfig.
         */
        @Override
        public ExportConfigPath as(String alias) {
            return new ExportConfigPath(DSL.name(alias), this);
        }

        @Override
        public ExportConfigPath as(Name alias) {
            return new ExportConfigPath(alias, this);
        }

        @Override
        public ExportConfigPath as(Table<?> alias) {
            // Aliasing by another table takes that table's qualified name as the alias.
            return new ExportConfigPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An alias renders without a schema, so an alias e gives e.id rather than
        // adbm.export_config.id; base and renamed tables are qualified with the adbm schema.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public Identity<ExportConfigRecord, Integer> getIdentity() {
        // Narrows the wildcard identity to Integer, matching the id column declared as an
        // identity.
        return (Identity<ExportConfigRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<ExportConfigRecord> getPrimaryKey() {
        // The primary key is a shared constant in Keys, the same object for every instance.
        return Keys.PK_ADBM_EXPORT_CONFIG;
    }

    @Override
    public List<UniqueKey<ExportConfigRecord>> getUniqueKeys() {
        // Arrays.asList builds a new fixed-size list on each call; the two unique keys in it are
        // shared constants in Keys.
        return Arrays.asList(Keys.UQ_ADBM_EXPORT_CONFIG_ACTION_ID, Keys.UQ_ADBM_EXPORT_CONFIG_CLUSTER_ID_NAME);
    }

    @Override
    public List<ForeignKey<ExportConfigRecord, ?>> getReferences() {
        // Outgoing foreign keys: the same two keys that action() and cluster() use for their join
        // paths.
        return Arrays.asList(Keys.EXPORT_CONFIG__FK_ADBM_EXPORT_CONFIG_ACTION_ID, Keys.EXPORT_CONFIG__FK_ADBM_EXPORT_CONFIG_CLUSTER_ID);
    }

    @Override
    public ExportConfig as(String alias) {
        // The new alias wraps this instance, so aliasing an alias or a filtered table keeps what
        // it was built from.
        return new ExportConfig(DSL.name(alias), this);
    }

    @Override
    public ExportConfig as(Name alias) {
        return new ExportConfig(alias, this);
    }

    @Override
    public ExportConfig as(Table<?> alias) {
        return new ExportConfig(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ExportConfig rename(String name) {
        // Unlike as(), no aliased table is passed, so the result is a new base table under the new
        // name and getSchema() still qualifies it with adbm.
        return new ExportConfig(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ExportConfig rename(Name name) {
        return new ExportConfig(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ExportConfig rename(Table<?> name) {
        return new ExportConfig(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ExportConfig where(Condition condition) {
        // Every where overload ends here. The qualified name is kept; an alias stays aliased over
        // this instance, a base table passes null, and the condition is carried into the new
        // instance so the table renders as a filtered derived table.
        return new ExportConfig(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ExportConfig where(Collection<? extends Condition> conditions) {
        // The conditions in the collection are combined with AND before delegating.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ExportConfig where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ExportConfig where(Field<Boolean> condition) {
        // A Boolean field is wrapped as a condition so it can be used as the filter.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ExportConfig where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ExportConfig where(String condition) {
        // The plain SQL text is inserted into the rendered condition as written.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ExportConfig where(String condition, Object... binds) {
        // The bind values fill the ? placeholders in the text, in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ExportConfig where(String condition, QueryPart... parts) {
        // The query parts are spliced in where the text holds {0}, {1} and so on.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ExportConfig whereExists(Select<?> select) {
        // Keeps only rows for which the select returns at least one row; a select correlated with
        // this table decides row by row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ExportConfig whereNotExists(Select<?> select) {
        // Opposite of whereExists: keeps only rows for which the select returns no rows.
        return where(DSL.notExists(select));
    }
}
