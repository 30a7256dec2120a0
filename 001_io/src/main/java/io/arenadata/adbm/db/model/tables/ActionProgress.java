/*
 * Describes the adbm.action_progress table. Its rows point to an action through action_id and
 * carry a segment id, a one-character role, complete and total BIGINT counters, an update time
 * with microsecond precision, and two nullable integer time estimates. ACTION_PROGRESS is the
 * unaliased reference instance; as, rename and where return new instances built by the private
 * four-argument constructor. The only foreign key leads to action. action() caches the join path
 * that follows it, and Action.actionProgress() walks the same key in the opposite direction.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.ActionProgressRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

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

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ActionProgress extends TableImpl<ActionProgressRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.action_progress</code>
     */
    public static final ActionProgress ACTION_PROGRESS = new ActionProgress();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ActionProgressRecord> getRecordType() {
        // Each fetched row becomes an ActionProgressRecord. role is CHAR(1) with database default
        // 'p', and complete defaults to 0. total is NOT NULL with no declared default, so an
        // insert has to supply it.
        return ActionProgressRecord.class;
    }

    /**
     * The column <code>adbm.action_progress.action_id</code>.
     */
    public final TableField<ActionProgressRecord, UUID> ACTION_ID = createField(DSL.name("action_id"), SQLDataType.UUID.nullable(false), this, "");

    /**
     * The column <code>adbm.action_progress.segment_id</code>.
     */
    public final TableField<ActionProgressRecord, Integer> SEGMENT_ID = createField(DSL.name("segment_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.action_progress.role</code>.
     */
    public final TableField<ActionProgressRecord, String> ROLE = createField(DSL.name("role"), SQLDataType.CHAR(1).nullable(false).defaultValue(DSL.field(DSL.raw("'p'::bpchar"), SQLDataType.CHAR)), this, "");

    /**
     * The column <code>adbm.action_progress.complete</code>.
     */
    public final TableField<ActionProgressRecord, Long> COMPLETE = createField(DSL.name("complete"), SQLDataType.BIGINT.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>adbm.action_progress.total</code>.
     */
    public final TableField<ActionProgressRecord, Long> TOTAL = createField(DSL.name("total"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>adbm.action_progress.update_time</code>.
     */
    public final TableField<ActionProgressRecord, LocalDateTime> UPDATE_TIME = createField(DSL.name("update_time"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>adbm.action_progress.time_avg_estimate</code>.
     */
    public final TableField<ActionProgressRecord, Integer> TIME_AVG_ESTIMATE = createField(DSL.name("time_avg_estimate"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>adbm.action_progress.time_estimate</code>.
     */
    public final TableField<ActionProgressRecord, Integer> TIME_ESTIMATE = createField(DSL.name("time_estimate"), SQLDataType.INTEGER, this, "");

    // Wraps a table under a new name with no parameters or filter. as() passes the table being
    // aliased, while rename() and the no-argument constructor pass null.
    private ActionProgress(Name alias, Table<ActionProgressRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private ActionProgress(Name alias, Table<ActionProgressRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema is left null because getSchema supplies it. A non-null where condition
        // becomes a filter on this reference.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>adbm.action_progress</code> table reference
     */
    public ActionProgress(String alias) {
        // Aliases the shared ACTION_PROGRESS instance, so the alias is rendered without the adbm
        // schema.
        this(DSL.name(alias), ACTION_PROGRESS);
    }

    /**
     * Create an aliased <code>adbm.action_progress</code> table reference
     */
    public ActionProgress(Name alias) {
        this(alias, ACTION_PROGRESS);
    }

    /**
     * Create a <code>adbm.action_progress</code> table reference
     */
    public ActionProgress() {
        // Builds the unaliased table named action_progress, kept in ACTION_PROGRESS; with aliased
        // null, getSchema reports the adbm schema.
        this(DSL.name("action_progress"), null);
    }

    public <O extends org.jooq.Record> ActionProgress(Table<O> path, ForeignKey<O, ActionProgressRecord> childPath, InverseForeignKey<O, ActionProgressRecord> parentPath) {
        // Builds this table as the end of a join path. Action.actionProgress() passes the inverse
        // of the action_progress foreign key as parentPath, so one action reaches its many
        // progress rows.
        super(path, childPath, parentPath, ACTION_PROGRESS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ActionProgressPath extends ActionProgress implements Path<ActionProgressRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends org.jooq.Record> ActionProgressPath(Table<O> path, ForeignKey<O, ActionProgressRecord> childPath, InverseForeignKey<O, ActionProgressRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ActionProgressPath(Name alias, Table<ActionProgressRecord> aliased) {
            // Backs the as overloads below, which keep the ActionProgressPath type so an aliased
            // path still works as a Path.
            super(alias, aliased);
        }

        @Override
        public ActionProgressPath as(String alias) {
            return new ActionProgressPath(DSL.name(alias), this);
        }

        @Override
        public ActionProgressPath as(Name alias) {
            return new ActionProgressPath(alias, this);
        }

        @Override
        public ActionProgressPath as(Table<?> alias) {
            // Only the qualified name of the given table is used as the alias.
            return new ActionProgressPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased references are rendered without schema; the base table and renamed copies report
        // adbm.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public UniqueKey<ActionProgressRecord> getPrimaryKey() {
        // Primary key constant from Keys, used by jOOQ, for example, when storing an
        // ActionProgressRecord.
        return Keys.PK_ADBM_ACTION_PROGRESS;
    }

    @Override
    public List<ForeignKey<ActionProgressRecord, ?>> getReferences() {
        // The single foreign key, the same constant that action() below follows.
        return Arrays.asList(Keys.ACTION_PROGRESS__FK_ADBM_ACTION_PROGRESS_ACTION_ID);
    }

    // Transient per-reference cache: skipped by serialization and rebuilt on the first call after
    // it.
    private transient Action.ActionPath _action;

    /**
     * Get the implicit join path to the <code>adbm.action</code> table.
     */
    public Action.ActionPath action() {
        if (_action == null)
            _action = new Action.ActionPath(this, Keys.ACTION_PROGRESS__FK_ADBM_ACTION_PROGRESS_ACTION_ID, null);

        return _action;
    }

    @Override
    public ActionProgress as(String alias) {
        // Returns a new alias wrapping this reference; the receiver is not changed.
        return new ActionProgress(DSL.name(alias), this);
    }

    @Override
    public ActionProgress as(Name alias) {
        return new ActionProgress(alias, this);
    }

    @Override
    public ActionProgress as(Table<?> alias) {
        return new ActionProgress(alias.getQualifiedName(), this);
    }

    @Override
    public ActionProgress rename(String name) {
        // Changes only the name and is not an alias, so the result still reports the adbm schema.
        return new ActionProgress(DSL.name(name), null);
    }

    @Override
    public ActionProgress rename(Name name) {
        return new ActionProgress(name, null);
    }

    @Override
    public ActionProgress rename(Table<?> name) {
        return new ActionProgress(name.getQualifiedName(), null);
    }

    @Override
    public ActionProgress where(Condition condition) {
        // Every where overload ends here. For an unaliased reference, only the new condition is
        // kept and an earlier one is not carried over; pass several conditions together to AND
        // them.
        return new ActionProgress(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    @Override
    public ActionProgress where(Collection<? extends Condition> conditions) {
        // Conditions are combined with AND, so [a, b] keeps rows matching both.
        return where(DSL.and(conditions));
    }

    @Override
    public ActionProgress where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    @Override
    public ActionProgress where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public ActionProgress where(SQL condition) {
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public ActionProgress where(String condition) {
        // @PlainSQL marks the string forms, whose text goes into the SQL as written.
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public ActionProgress where(String condition, Object... binds) {
        // Each ? in the text is bound to the next value of binds.
        return where(DSL.condition(condition, binds));
    }

    @Override
    @PlainSQL
    public ActionProgress where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    @Override
    public ActionProgress whereExists(Select<?> select) {
        // Keeps rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    @Override
    public ActionProgress whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
