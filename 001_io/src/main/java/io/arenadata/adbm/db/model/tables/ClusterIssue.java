/*
 * Defines the jOOQ table model for adbm.cluster_issue: four typed columns, a primary key, and one
 * foreign key to the cluster table. Every instance is built from a name, an optional table it
 * aliases, and an optional filter condition. The static CLUSTER_ISSUE is the unaliased base
 * instance; the public alias constructors point back to it, while as() points back to the instance
 * it is called on. rename() and where() produce new instances rather than changing this one, and
 * cluster() lazily builds and caches an implicit join path over the foreign key.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import io.arenadata.adbm.db.model.enums.ComponentName;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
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
 * Instances never change their columns; they differ only in name, aliased target and attached
 * condition.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class ClusterIssue extends TableImpl<ClusterIssueRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.cluster_issue</code>
     */
    public static final ClusterIssue CLUSTER_ISSUE = new ClusterIssue();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ClusterIssueRecord> getRecordType() {
        return ClusterIssueRecord.class;
    }

    /**
     * The column <code>adbm.cluster_issue.id</code>.
     */
    public final TableField<ClusterIssueRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster_issue.component</code>.
     */
    public final TableField<ClusterIssueRecord, ComponentName> COMPONENT = createField(DSL.name("component"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(io.arenadata.adbm.db.model.enums.ComponentName.class), this, "");

    /**
     * The column <code>adbm.cluster_issue.issue_type</code>.
     */
    public final TableField<ClusterIssueRecord, ClusterIssueType> ISSUE_TYPE = createField(DSL.name("issue_type"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'unsupported_version'::adbm.cluster_issue_type"), org.jooq.impl.SQLDataType.VARCHAR)).asEnumDataType(io.arenadata.adbm.db.model.enums.ClusterIssueType.class), this, "");

    /**
     * The column <code>adbm.cluster_issue.details</code>.
     */
    public final TableField<ClusterIssueRecord, String> DETAILS = createField(DSL.name("details"), SQLDataType.VARCHAR(1024), this, "");

    private ClusterIssue(Name alias, Table<ClusterIssueRecord> aliased) {
        // Null parameters and a null condition give a plain alias with no filter.
        this(alias, aliased, null, null);
    }

    private ClusterIssue(Name alias, Table<ClusterIssueRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema is passed as null here; getSchema() supplies it for unaliased instances
        // instead.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>adbm.cluster_issue</code> table reference
     */
    public ClusterIssue(String alias) {
        // Aliases always target the static base instance, so new ClusterIssue("ci") renders as
        // adbm.cluster_issue aliased as ci.
        this(DSL.name(alias), CLUSTER_ISSUE);
    }

    /**
     * Create an aliased <code>adbm.cluster_issue</code> table reference
     */
    public ClusterIssue(Name alias) {
        this(alias, CLUSTER_ISSUE);
    }

    /**
     * Create a <code>adbm.cluster_issue</code> table reference
     */
    public ClusterIssue() {
        // A null aliased table makes this an unaliased reference, so aliased() is false and
        // getSchema() returns Adbm.ADBM.
        this(DSL.name("cluster_issue"), null);
    }

    public <O extends org.jooq.Record> ClusterIssue(Table<O> path, ForeignKey<O, ClusterIssueRecord> childPath, InverseForeignKey<O, ClusterIssueRecord> parentPath) {
        // Used when this table is reached through a join path; the path root and key describe how
        // it is joined, with CLUSTER_ISSUE as the underlying table.
        super(path, childPath, parentPath, CLUSTER_ISSUE);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ClusterIssuePath extends ClusterIssue implements Path<ClusterIssueRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends org.jooq.Record> ClusterIssuePath(Table<O> path, ForeignKey<O, ClusterIssueRecord> childPath, InverseForeignKey<O, ClusterIssueRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ClusterIssuePath(Name alias, Table<ClusterIssueRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public ClusterIssuePath as(String alias) {
            // Overridden so that aliasing a path keeps the Path type instead of falling back to
            // plain ClusterIssue.
            return new ClusterIssuePath(DSL.name(alias), this);
        }

        @Override
        public ClusterIssuePath as(Name alias) {
            return new ClusterIssuePath(alias, this);
        }

        @Override
        public ClusterIssuePath as(Table<?> alias) {
            return new ClusterIssuePath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased references report no schema so the alias is rendered unqualified; for example
        // CLUSTER_ISSUE gives Adbm.ADBM while new ClusterIssue("ci") gives null.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public UniqueKey<ClusterIssueRecord> getPrimaryKey() {
        return Keys.PK_ADBM_CLUSTER_ISSUE;
    }

    @Override
    public List<ForeignKey<ClusterIssueRecord, ?>> getReferences() {
        // The only outgoing reference, and the same key cluster() uses to build its join path.
        return Arrays.asList(Keys.CLUSTER_ISSUE__FK_ADBM_CLUSTER_ISSUE_ID);
    }

    // Transient, so it is not serialized; after deserialization it is null and is rebuilt on the
    // next cluster() call.
    private transient Cluster.ClusterPath _cluster;

    /**
     * Get the implicit join path to the <code>adbm.cluster</code> table.
     */
    public Cluster.ClusterPath cluster() {
        // The first call creates the path with this table as its root and the child-to-parent
        // foreign key; later calls return the same cached object.
        if (_cluster == null)
            _cluster = new Cluster.ClusterPath(this, Keys.CLUSTER_ISSUE__FK_ADBM_CLUSTER_ISSUE_ID, null);

        return _cluster;
    }

    @Override
    public ClusterIssue as(String alias) {
        // Aliases the current instance rather than the base one, so aliasing an existing alias
        // wraps that alias.
        return new ClusterIssue(DSL.name(alias), this);
    }

    @Override
    public ClusterIssue as(Name alias) {
        return new ClusterIssue(alias, this);
    }

    @Override
    public ClusterIssue as(Table<?> alias) {
        return new ClusterIssue(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterIssue rename(String name) {
        // Passing null as the aliased table gives an unaliased table under the new name, which
        // getSchema() still places in Adbm.ADBM.
        return new ClusterIssue(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterIssue rename(Name name) {
        return new ClusterIssue(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterIssue rename(Table<?> name) {
        return new ClusterIssue(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterIssue where(Condition condition) {
        // Keeps the current qualified name and attaches the condition. An aliased instance is kept
        // as the aliased target; an unaliased one is rebuilt from its name alone.
        return new ClusterIssue(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterIssue where(Collection<? extends Condition> conditions) {
        // The collection and varargs overloads AND their conditions together and then reuse
        // where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterIssue where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterIssue where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterIssue where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterIssue where(String condition) {
        // The string is inserted into the SQL as written; the overloads below take bind values or
        // query parts separately.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterIssue where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ClusterIssue where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterIssue whereExists(Select<?> select) {
        // Filters the derived table by an EXISTS subquery; whereNotExists below does the same with
        // NOT EXISTS.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ClusterIssue whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
