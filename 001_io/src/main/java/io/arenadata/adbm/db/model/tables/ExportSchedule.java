/*
 * Describes the adbm.export_schedule table to jOOQ so that queries can be built against it with
 * typed columns. The columns are an integer identity id, foreign keys to an export config and a
 * cluster, an enabled flag defaulting to false, a cron string of up to 80 characters, a username,
 * and two timestamps with microsecond precision, all declared not null. The static EXPORT_SCHEDULE
 * instance is the unaliased base. Aliasing, renaming and where filtering never modify the
 * receiver; each builds a new instance through the private four-argument constructor. Join paths
 * to the cluster and export config tables are built from the foreign keys in Keys on first use and
 * cached per instance.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.ExportScheduleRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.InverseForeignKey;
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
 * These suppressions let the raw cast in getIdentity compile without unchecked warnings.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ExportSchedule extends TableImpl<ExportScheduleRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.export_schedule</code>
     */
    public static final ExportSchedule EXPORT_SCHEDULE = new ExportSchedule();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ExportScheduleRecord> getRecordType() {
        return ExportScheduleRecord.class;
    }

    /**
     * The column <code>adbm.export_schedule.id</code>.
     */
    public final TableField<ExportScheduleRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>adbm.export_schedule.export_config_id</code>.
     */
    public final TableField<ExportScheduleRecord, Integer> EXPORT_CONFIG_ID = createField(DSL.name("export_config_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.export_schedule.cluster_id</code>.
     */
    public final TableField<ExportScheduleRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.export_schedule.is_enabled</code>.
     */
    public final TableField<ExportScheduleRecord, Boolean> IS_ENABLED = createField(DSL.name("is_enabled"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.export_schedule.cron</code>.
     */
    public final TableField<ExportScheduleRecord, String> CRON = createField(DSL.name("cron"), SQLDataType.VARCHAR(80).nullable(false), this, "");

    /**
     * The column <code>adbm.export_schedule.username</code>.
     */
    public final TableField<ExportScheduleRecord, String> USERNAME = createField(DSL.name("username"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.export_schedule.create_time</code>.
     */
    public final TableField<ExportScheduleRecord, LocalDateTime> CREATE_TIME = createField(DSL.name("create_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

    /**
     * The column <code>adbm.export_schedule.update_time</code>.
     */
    public final TableField<ExportScheduleRecord, LocalDateTime> UPDATE_TIME = createField(DSL.name("update_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

    // Used by aliasing and renaming; null parameters and a null condition give a plain reference
    // with no filter.
    private ExportSchedule(Name alias, Table<ExportScheduleRecord> aliased) {
        this(alias, aliased, null, null);
    }

    // Every constructor except the join-path one ends here. The null passed to super is the schema
    // slot, because getSchema supplies the schema instead. The empty comment and
    // TableOptions.table() declare an ordinary table.
    private ExportSchedule(Name alias, Table<ExportScheduleRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>adbm.export_schedule</code> table reference
     */
    public ExportSchedule(String alias) {
        // Aliases always wrap the shared EXPORT_SCHEDULE instance, so new ExportSchedule("es")
        // renders as export_schedule as es.
        this(DSL.name(alias), EXPORT_SCHEDULE);
    }

    /**
     * Create an aliased <code>adbm.export_schedule</code> table reference
     */
    public ExportSchedule(Name alias) {
        this(alias, EXPORT_SCHEDULE);
    }

    /**
     * Create a <code>adbm.export_schedule</code> table reference
     */
    public ExportSchedule() {
        // A null aliased table makes this reference unaliased; EXPORT_SCHEDULE itself is built
        // through this constructor.
        this(DSL.name("export_schedule"), null);
    }

    // Used for implicit joins. path is the table the join starts from. childPath is a foreign key
    // on path that points here, and parentPath is the inverse key for reaching rows of this table
    // that point back at path. In the calls shown, one of the two is null.
    public <O extends org.jooq.Record> ExportSchedule(Table<O> path, ForeignKey<O, ExportScheduleRecord> childPath, InverseForeignKey<O, ExportScheduleRecord> parentPath) {
        super(path, childPath, parentPath, EXPORT_SCHEDULE);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ExportSchedulePath extends ExportSchedule implements Path<ExportScheduleRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends org.jooq.Record> ExportSchedulePath(Table<O> path, ForeignKey<O, ExportScheduleRecord> childPath, InverseForeignKey<O, ExportScheduleRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Reaches the outer class's private two-argument constructor, which a nested class may
         * call.
         */
        private ExportSchedulePath(Name alias, Table<ExportScheduleRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Each override returns the Path subtype, so an aliased join path can still be used as a
         * path.
         */
        @Override
        public ExportSchedulePath as(String alias) {
            return new ExportSchedulePath(DSL.name(alias), this);
        }

        @Override
        public ExportSchedulePath as(Name alias) {
            return new ExportSchedulePath(alias, this);
        }

        @Override
        public ExportSchedulePath as(Table<?> alias) {
            return new ExportSchedulePath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // No schema is returned for an aliased instance, so the alias is never prefixed with adbm;
        // the base instance renders as adbm.export_schedule.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public Identity<ExportScheduleRecord, Integer> getIdentity() {
        // Narrows the inherited identity to Integer to match the ID column, the only column
        // declared identity.
        return (Identity<ExportScheduleRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<ExportScheduleRecord> getPrimaryKey() {
        return Keys.PK_ADBM_EXPORT_SCHEDULE;
    }

    @Override
    public List<ForeignKey<ExportScheduleRecord, ?>> getReferences() {
        // Both outgoing foreign keys, cluster first and export config second; the same key
        // constants drive cluster() and exportConfig().
        return Arrays.asList(Keys.EXPORT_SCHEDULE__FK_ADBM_EXPORT_SCHEDULE_CLUSTER_ID, Keys.EXPORT_SCHEDULE__FK_ADBM_EXPORT_SCHEDULE_EXPORT_CONFIG_ID);
    }

    // Marked transient so the cached path is not serialized; after deserialization it is null and
    // cluster() rebuilds it.
    private transient Cluster.ClusterPath _cluster;

    /**
     * Get the implicit join path to the <code>adbm.cluster</code> table.
     */
    public Cluster.ClusterPath cluster() {
        // The path is built on the first call and then reused, so repeated calls on one instance
        // return the same object.
        if (_cluster == null)
            _cluster = new Cluster.ClusterPath(this, Keys.EXPORT_SCHEDULE__FK_ADBM_EXPORT_SCHEDULE_CLUSTER_ID, null);

        return _cluster;
    }

    private transient ExportConfig.ExportConfigPath _exportConfig;

    /**
     * Get the implicit join path to the <code>adbm.export_config</code> table.
     */
    public ExportConfig.ExportConfigPath exportConfig() {
        // Same lazy build as cluster(), following the export_config_id foreign key from this
        // table.
        if (_exportConfig == null)
            _exportConfig = new ExportConfig.ExportConfigPath(this, Keys.EXPORT_SCHEDULE__FK_ADBM_EXPORT_SCHEDULE_EXPORT_CONFIG_ID, null);

        return _exportConfig;
    }

    @Override
    public ExportSchedule as(String alias) {
        // Wraps this instance rather than the base, so aliasing an alias keeps the chain back to
        // the original table.
        return new ExportSchedule(DSL.name(alias), this);
    }

    @Override
    public ExportSchedule as(Name alias) {
        return new ExportSchedule(alias, this);
    }

    @Override
    public ExportSchedule as(Table<?> alias) {
        return new ExportSchedule(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ExportSchedule rename(String name) {
        // Passing null drops any aliasing, so the result is an unaliased table under the new name,
        // and getSchema returns adbm for it.
        return new ExportSchedule(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ExportSchedule rename(Name name) {
        return new ExportSchedule(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ExportSchedule rename(Table<?> name) {
        return new ExportSchedule(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ExportSchedule where(Condition condition) {
        // Keeps the qualified name. This instance is kept as the aliased table only when it is
        // itself an alias; the base table gets a fresh unaliased reference that carries the
        // condition.
        return new ExportSchedule(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ExportSchedule where(Collection<? extends Condition> conditions) {
        // The collection is joined with AND into one condition before delegating to
        // where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ExportSchedule where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ExportSchedule where(Field<Boolean> condition) {
        // A boolean field is wrapped as a condition, so its value decides which rows are kept.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ExportSchedule where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ExportSchedule where(String condition) {
        // The text goes into the rendered SQL exactly as given, which is why these overloads carry
        // @PlainSQL.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ExportSchedule where(String condition, Object... binds) {
        // Each ? in the text takes the next value from binds in order, as in where("cron = ?",
        // cronText).
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ExportSchedule where(String condition, QueryPart... parts) {
        // Placeholders {0}, {1} and so on are replaced by the query parts in order.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ExportSchedule whereExists(Select<?> select) {
        // Keeps only rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ExportSchedule whereNotExists(Select<?> select) {
        // Keeps only rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
