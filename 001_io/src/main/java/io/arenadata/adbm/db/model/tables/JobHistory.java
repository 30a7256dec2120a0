/*
 * Describes the adbm.job_history table to jOOQ so that queries can read and write job run records
 * with typed columns. The id is a bigint identity. Job name, cluster name, host id, status and
 * start date are required, and sched_name defaults to a fixed string when omitted. End date, error
 * message and cluster id may be null. The static JOB_HISTORY instance is the unaliased base; every
 * alias, rename or filter returns a new instance through the private four-argument constructor. A
 * cached join path to the cluster table follows the cluster_id foreign key.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Indexes;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.JobStatus;
import io.arenadata.adbm.db.model.tables.records.JobHistoryRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.Index;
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
 * The suppressions cover the raw cast in getIdentity.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class JobHistory extends TableImpl<JobHistoryRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.job_history</code>
     */
    public static final JobHistory JOB_HISTORY = new JobHistory();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<JobHistoryRecord> getRecordType() {
        return JobHistoryRecord.class;
    }

    /**
     * The column <code>adbm.job_history.id</code>.
     */
    public final TableField<JobHistoryRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>adbm.job_history.job_name</code>.
     */
    public final TableField<JobHistoryRecord, String> JOB_NAME = createField(DSL.name("job_name"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.job_history.cluster_name</code>.
     */
    public final TableField<JobHistoryRecord, String> CLUSTER_NAME = createField(DSL.name("cluster_name"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.job_history.sched_name</code>.
     */
    public final TableField<JobHistoryRecord, String> SCHED_NAME = createField(DSL.name("sched_name"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'TestScheduler'::character varying"), SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>adbm.job_history.host_id</code>.
     */
    public final TableField<JobHistoryRecord, String> HOST_ID = createField(DSL.name("host_id"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.job_history.status</code>.
     */
    public final TableField<JobHistoryRecord, JobStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(JobStatus.class), this, "");

    /**
     * The column <code>adbm.job_history.start_date</code>.
     */
    public final TableField<JobHistoryRecord, LocalDateTime> START_DATE = createField(DSL.name("start_date"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

    /**
     * The column <code>adbm.job_history.end_date</code>.
     */
    public final TableField<JobHistoryRecord, LocalDateTime> END_DATE = createField(DSL.name("end_date"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>adbm.job_history.error_msg</code>.
     */
    public final TableField<JobHistoryRecord, String> ERROR_MSG = createField(DSL.name("error_msg"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.job_history.cluster_id</code>.
     */
    public final TableField<JobHistoryRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER, this, "");

    // Used by aliasing and renaming; null parameters and a null condition mean the reference
    // carries no filter.
    private JobHistory(Name alias, Table<JobHistoryRecord> aliased) {
        this(alias, aliased, null, null);
    }

    // All constructors other than the join-path one funnel here. The schema slot is left null
    // because getSchema resolves it, and the empty comment with TableOptions.table() marks an
    // ordinary table.
    private JobHistory(Name alias, Table<JobHistoryRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>adbm.job_history</code> table reference
     */
    public JobHistory(String alias) {
        // An alias always wraps the shared JOB_HISTORY instance; for example, new JobHistory("jh")
        // renders as job_history as jh.
        this(DSL.name(alias), JOB_HISTORY);
    }

    /**
     * Create an aliased <code>adbm.job_history</code> table reference
     */
    public JobHistory(Name alias) {
        this(alias, JOB_HISTORY);
    }

    /**
     * Create a <code>adbm.job_history</code> table reference
     */
    public JobHistory() {
        // The base table is built here with a null aliased table, which is what later makes
        // aliased() false.
        this(DSL.name("job_history"), null);
    }

    // Entry point for implicit joins that arrive at job_history. childPath is a foreign key on
    // path that points here, and parentPath is an inverse key for reaching job_history rows that
    // reference path.
    public <O extends org.jooq.Record> JobHistory(Table<O> path, ForeignKey<O, JobHistoryRecord> childPath, InverseForeignKey<O, JobHistoryRecord> parentPath) {
        super(path, childPath, parentPath, JOB_HISTORY);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class JobHistoryPath extends JobHistory implements Path<JobHistoryRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * The public constructor serves join traversal; the private one below serves aliasing of
         * an existing path.
         */
        public <O extends org.jooq.Record> JobHistoryPath(Table<O> path, ForeignKey<O, JobHistoryRecord> childPath, InverseForeignKey<O, JobHistoryRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private JobHistoryPath(Name alias, Table<JobHistoryRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Returning JobHistoryPath keeps the aliased result usable as a Path in path-based joins.
         */
        @Override
        public JobHistoryPath as(String alias) {
            return new JobHistoryPath(DSL.name(alias), this);
        }

        @Override
        public JobHistoryPath as(Name alias) {
            return new JobHistoryPath(alias, this);
        }

        @Override
        public JobHistoryPath as(Table<?> alias) {
            return new JobHistoryPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased instance returns no schema, so its alias renders unqualified, while the base
        // renders as adbm.job_history.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public List<Index> getIndexes() {
        // The table's single index, taken from Indexes.
        return Arrays.<Index>asList(Indexes.J_H_HOST_ID_STATUS_IDX);
    }

    @Override
    public Identity<JobHistoryRecord, Long> getIdentity() {
        // The identity is narrowed to Long because the id column is a BIGINT identity.
        return (Identity<JobHistoryRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<JobHistoryRecord> getPrimaryKey() {
        // Primary key constant from Keys, used wherever jOOQ needs to identify a row, such as
        // updating a record.
        return Keys.JOB_HISTORY_PKEY;
    }

    @Override
    public List<ForeignKey<JobHistoryRecord, ?>> getReferences() {
        // The only outgoing foreign key, the same one cluster() follows.
        return Arrays.asList(Keys.JOB_HISTORY__FK_ADBM_JOB_HISTORY_CLUSTER_ID);
    }

    // Transient, so the cached path is not serialized; after deserialization cluster() finds it
    // null and rebuilds it.
    private transient Cluster.ClusterPath _cluster;

    /**
     * Get the implicit join path to the <code>adbm.cluster</code> table.
     */
    public Cluster.ClusterPath cluster() {
        // Built on the first call and reused afterwards, so every call on this instance yields the
        // same path object.
        if (_cluster == null)
            _cluster = new Cluster.ClusterPath(this, Keys.JOB_HISTORY__FK_ADBM_JOB_HISTORY_CLUSTER_ID, null);

        return _cluster;
    }

    @Override
    public JobHistory as(String alias) {
        // Wraps this instance, so an alias of an alias still leads back to the base table.
        return new JobHistory(DSL.name(alias), this);
    }

    @Override
    public JobHistory as(Name alias) {
        return new JobHistory(alias, this);
    }

    @Override
    public JobHistory as(Table<?> alias) {
        return new JobHistory(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public JobHistory rename(String name) {
        // null as the aliased table makes the renamed table unaliased, so it is schema-qualified
        // by getSchema.
        return new JobHistory(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public JobHistory rename(Name name) {
        return new JobHistory(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public JobHistory rename(Table<?> name) {
        return new JobHistory(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public JobHistory where(Condition condition) {
        // Reuses the qualified name and keeps this instance as the aliased table only when it is
        // an alias; otherwise the condition is attached to a fresh unaliased reference.
        return new JobHistory(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public JobHistory where(Collection<? extends Condition> conditions) {
        // The conditions are combined with AND into one before delegating to where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public JobHistory where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public JobHistory where(Field<Boolean> condition) {
        // The boolean field becomes the row filter directly.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public JobHistory where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public JobHistory where(String condition) {
        // The SQL text is rendered exactly as written, which is what @PlainSQL marks.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public JobHistory where(String condition, Object... binds) {
        // Each ? placeholder takes the next bind value in order; for example, where("status = ?",
        // "FAILED") binds one value.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public JobHistory where(String condition, QueryPart... parts) {
        // Indexed placeholders {0}, {1} and so on are filled with the supplied query parts in
        // order.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public JobHistory whereExists(Select<?> select) {
        // Rows are kept only when the subquery yields at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public JobHistory whereNotExists(Select<?> select) {
        // Rows are kept only when the subquery yields no rows.
        return where(DSL.notExists(select));
    }
}
