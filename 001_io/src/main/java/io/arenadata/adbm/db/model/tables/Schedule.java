/*
 * Describes the schedule table of the adbm schema to jOOQ, so that queries can name its columns
 * with Java types and read rows as ScheduleRecord. The shared SCHEDULE instance is the plain
 * table. The as() methods return copies that keep a link to the table they alias, while rename()
 * returns copies with no such link. Every where overload reduces to where(Condition), which
 * returns a copy carrying that filter. Keys supplies the primary key, unique key and foreign key,
 * and cluster() caches one join path per instance that follows the foreign key to Cluster.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.ScheduleJobType;
import io.arenadata.adbm.db.model.tables.records.ScheduleRecord;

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

public class Schedule extends TableImpl<ScheduleRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Built by the no-argument constructor with no aliased table, so getSchema reports Adbm.ADBM
     * for it and the alias constructors use it as their source.
     */
    public static final Schedule SCHEDULE = new Schedule();

    public Class<ScheduleRecord> getRecordType() {
        return ScheduleRecord.class;
    }

    /**
     * Declared not null and flagged identity(true); super.getIdentity() finds the identity through
     * this flag, and the database supplies the value on insert.
     */
    public final TableField<ScheduleRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    public final TableField<ScheduleRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * Stored as VARCHAR but read and written as ScheduleJobType constants, so a stored string must
     * match one of that enum's values.
     */
    public final TableField<ScheduleRecord, ScheduleJobType> JOB_TYPE = createField(DSL.name("job_type"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(ScheduleJobType.class), this, "");

    /**
     * The only text column here without nullable(false), so a record may hold null for it.
     */
    public final TableField<ScheduleRecord, String> CRON_EXPRESSION = createField(DSL.name("cron_expression"), SQLDataType.VARCHAR, this, "");

    /**
     * The default is given as raw SQL true, which is written into SQL as it stands instead of
     * being bound as a parameter.
     */
    public final TableField<ScheduleRecord, Boolean> ENABLED = createField(DSL.name("enabled"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("true"), SQLDataType.BOOLEAN)), this, "");

    public final TableField<ScheduleRecord, String> USERNAME = createField(DSL.name("username"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * Precision 6 keeps fractional seconds to microseconds; the raw now() default lets the
     * database stamp the row when an insert leaves the column out.
     */
    public final TableField<ScheduleRecord, LocalDateTime> CREATED_AT = createField(DSL.name("created_at"), SQLDataType.LOCALDATETIME(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.LOCALDATETIME)), this, "");

    public final TableField<ScheduleRecord, LocalDateTime> UPDATED_AT = createField(DSL.name("updated_at"), SQLDataType.LOCALDATETIME(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * Filled lazily by cluster(); transient, so it is not serialized and is rebuilt on the first
     * call after deserialization.
     */
    private transient Cluster.ClusterPath _cluster;

    private Schedule(Name alias, Table<ScheduleRecord> aliased) {
        this(alias, aliased, (Field<?>[])null, null);
    }

    /**
     * Schema is passed as null because getSchema() decides it from whether the instance is
     * aliased.
     */
    private Schedule(Name alias, Table<ScheduleRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Aliases SCHEDULE, so aliased() is true and getSchema() returns null for the result.
     */
    public Schedule(String alias) {
        this(DSL.name(alias), SCHEDULE);
    }

    public Schedule(Name alias) {
        this(alias, SCHEDULE);
    }

    public Schedule() {
        this(DSL.name("schedule"), null);
    }

    /**
     * Builds a table reached from another table through a foreign key (childPath) or its inverse
     * (parentPath); SchedulePath calls it.
     */
    public <O extends org.jooq.Record> Schedule(Table<O> path, ForeignKey<O, ScheduleRecord> childPath, InverseForeignKey<O, ScheduleRecord> parentPath) {
        super(path, childPath, parentPath, SCHEDULE);
    }

    /**
     * Implements Path so jOOQ can use it for implicit joins; its as() overrides return
     * SchedulePath so that aliasing keeps the Path type.
     */
    public static class SchedulePath extends Schedule implements Path<ScheduleRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends org.jooq.Record> SchedulePath(Table<O> path, ForeignKey<O, ScheduleRecord> childPath, InverseForeignKey<O, ScheduleRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private SchedulePath(Name alias, Table<ScheduleRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public SchedulePath as(String alias) {
            return new SchedulePath(DSL.name(alias), this);
        }

        @Override
        public SchedulePath as(Name alias) {
            return new SchedulePath(alias, this);
        }

        @Override
        public SchedulePath as(Table<?> alias) {
            return new SchedulePath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased instances return null, so their columns are qualified by the alias and not by
        // the schema.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public Identity<ScheduleRecord, Integer> getIdentity() {
        // The cast narrows the superclass wildcard type to the Integer ID column.
        return (Identity<ScheduleRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<ScheduleRecord> getPrimaryKey() {
        return Keys.SCHEDULE_PKEY;
    }

    @Override
    public List<UniqueKey<ScheduleRecord>> getUniqueKeys() {
        return Arrays.asList(Keys.SCHEDULE_CLUSTER_ID_JOB_TYPE_KEY);
    }

    @Override
    public List<ForeignKey<ScheduleRecord, ?>> getReferences() {
        return Arrays.asList(Keys.SCHEDULE__SCHEDULE_CLUSTER_ID_FKEY);
    }

    /**
     * Made on the first call and reused after that; the null third argument means the path goes
     * along the foreign key, not its inverse.
     */
    public Cluster.ClusterPath cluster() {
        if (_cluster == null)
            _cluster = new Cluster.ClusterPath(this, Keys.SCHEDULE__SCHEDULE_CLUSTER_ID_FKEY, null);

        return _cluster;
    }

    @Override
    public Schedule as(String alias) {
        // Passing this as the aliased table chains aliases, so aliasing an alias still leads back
        // to the schedule table.
        return new Schedule(DSL.name(alias), this);
    }

    @Override
    public Schedule as(Name alias) {
        return new Schedule(alias, this);
    }

    @Override
    public Schedule as(Table<?> alias) {
        return new Schedule(alias.getQualifiedName(), this);
    }

    @Override
    public Schedule rename(String name) {
        // Passes null as the aliased table, so the result is an unaliased table under the new name
        // and getSchema reports Adbm.ADBM.
        return new Schedule(DSL.name(name), null);
    }

    @Override
    public Schedule rename(Name name) {
        return new Schedule(name, null);
    }

    @Override
    public Schedule rename(Table<?> name) {
        return new Schedule(name.getQualifiedName(), null);
    }

    @Override
    public Schedule where(Condition condition) {
        // Keeps this instance's name. An aliased instance passes itself as the aliased table;
        // otherwise null is passed and the copy is a plain table again.
        return new Schedule(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    @Override
    public Schedule where(Collection<? extends Condition> conditions) {
        // DSL.and joins the conditions with AND; an empty collection gives jOOQ's no-op condition.
        return where(DSL.and(conditions));
    }

    @Override
    public Schedule where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    @Override
    public Schedule where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public Schedule where(SQL condition) {
        // The SQL is put into the query as written.
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public Schedule where(String condition) {
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public Schedule where(String condition, Object... binds) {
        // Each bind value fills a ? placeholder in the condition text in order.
        return where(DSL.condition(condition, binds));
    }

    @Override
    @PlainSQL
    public Schedule where(String condition, QueryPart... parts) {
        // Each query part fills a {0}, {1} … placeholder in the condition text.
        return where(DSL.condition(condition, parts));
    }

    @Override
    public Schedule whereExists(Select<?> select) {
        // Keeps the rows for which the subquery returns at least one row; whereNotExists keeps the
        // rows for which it returns none.
        return where(DSL.exists(select));
    }

    @Override
    public Schedule whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
