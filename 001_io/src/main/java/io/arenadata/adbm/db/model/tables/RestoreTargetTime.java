/*
 * Describes the adbm.restore_target_time table for the jOOQ DSL. It has two required columns:
 * restore_id as an integer and time as a LocalDateTime with six fractional-second digits. There is
 * a primary key and one foreign key to the restore table, both taken from Keys. A shared reference
 * instance is the base table. The alias, rename and where methods each return a new instance built
 * through the private constructors, and restore() lazily builds the join path to the restore
 * table.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.RestoreTargetTimeRecord;

import java.time.LocalDateTime;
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
import org.jooq.Record;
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
 * Turns off all compiler warnings for the class, unchecked and raw-type ones included.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class RestoreTargetTime extends TableImpl<RestoreTargetTimeRecord> {

    // Fixed serialization version for the table and its path subtype.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.restore_target_time</code>
     */
    public static final RestoreTargetTime RESTORE_TARGET_TIME = new RestoreTargetTime();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<RestoreTargetTimeRecord> getRecordType() {
        // Records fetched from this table or from an alias of it are created as this class.
        return RestoreTargetTimeRecord.class;
    }

    /**
     * The column <code>adbm.restore_target_time.restore_id</code>.
     */
    public final TableField<RestoreTargetTimeRecord, Integer> RESTORE_ID = createField(DSL.name("restore_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.restore_target_time.time</code>.
     */
    public final TableField<RestoreTargetTimeRecord, LocalDateTime> TIME = createField(DSL.name("time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

    // Filled by restore() on its first call and reused afterwards. It is transient, so it is empty
    // after deserialization until restore() runs again.
    private transient Restore.RestorePath _restore;

    /**
     * Create an aliased <code>adbm.restore_target_time</code> table reference
     */
    public RestoreTargetTime(String alias) {
        // Aliases the shared reference instance; for example, "rtt" yields a reference named rtt
        // with the columns of restore_target_time.
        this(DSL.name(alias), RESTORE_TARGET_TIME);
    }

    /**
     * Create an aliased <code>adbm.restore_target_time</code> table reference
     */
    public RestoreTargetTime(Name alias) {
        this(alias, RESTORE_TARGET_TIME);
    }

    /**
     * Create a <code>adbm.restore_target_time</code> table reference
     */
    public RestoreTargetTime() {
        // With a null aliased table the instance stands for the base table itself;
        // RESTORE_TARGET_TIME is built this way.
        this(DSL.name("restore_target_time"), null);
    }

    // Used when this table is reached by navigation: path is the origin table and the key argument
    // defines the join. RESTORE_TARGET_TIME is recorded as the aliased table.
    public <O extends Record> RestoreTargetTime(Table<O> path, ForeignKey<O, RestoreTargetTimeRecord> childPath, InverseForeignKey<O, RestoreTargetTimeRecord> parentPath) {
        super(path, childPath, parentPath, RESTORE_TARGET_TIME);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class RestoreTargetTimePath extends RestoreTargetTime implements Path<RestoreTargetTimeRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> RestoreTargetTimePath(Table<O> path, ForeignKey<O, RestoreTargetTimeRecord> childPath, InverseForeignKey<O, RestoreTargetTimeRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Reachable only from the as() overrides, so an alias of a path stays a path.
         */
        private RestoreTargetTimePath(Name alias, Table<RestoreTargetTimeRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Returning the path subtype keeps path joins usable after aliasing.
         */
        @Override
        public RestoreTargetTimePath as(String alias) {
            return new RestoreTargetTimePath(DSL.name(alias), this);
        }

        @Override
        public RestoreTargetTimePath as(Name alias) {
            return new RestoreTargetTimePath(alias, this);
        }

        @Override
        public RestoreTargetTimePath as(Table<?> alias) {
            return new RestoreTargetTimePath(alias.getQualifiedName(), this);
        }
    }

    // Shorthand used by aliasing and renaming, with no parameters and no condition.
    private RestoreTargetTime(Name alias, Table<RestoreTargetTimeRecord> aliased) {
        this(alias, aliased, null, null);
    }

    private RestoreTargetTime(Name alias, Table<RestoreTargetTimeRecord> aliased, Field<?>[] parameters, Condition where) {
        // The table comment is always empty here, and the condition is non-null only when a
        // where(...) method supplies it.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    @Override
    public Schema getSchema() {
        // Aliases report no schema and render without the adbm prefix; the base and renamed tables
        // report Adbm.ADBM.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public UniqueKey<RestoreTargetTimeRecord> getPrimaryKey() {
        return Keys.PK_RESTORE_TARGET_TIME;
    }

    @Override
    public List<ForeignKey<RestoreTargetTimeRecord, ?>> getReferences() {
        // There is a single outgoing foreign key, the same constant restore() follows.
        return Arrays.asList(Keys.RESTORE_TARGET_TIME__FK_RESTORE_TARGET_TIME_RESTORE_ID);
    }

    // On the first call this builds a path to the restore table through the restore_id foreign
    // key, with this instance as the origin, and keeps it for later calls.
    public Restore.RestorePath restore() {
        if (_restore == null)
            _restore = new Restore.RestorePath(this, Keys.RESTORE_TARGET_TIME__FK_RESTORE_TARGET_TIME_RESTORE_ID, null);

        return _restore;
    }

    @Override
    public RestoreTargetTime as(String alias) {
        // Each call yields a new alias of this instance and does not change this one.
        return new RestoreTargetTime(DSL.name(alias), this);
    }

    @Override
    public RestoreTargetTime as(Name alias) {
        return new RestoreTargetTime(alias, this);
    }

    @Override
    public RestoreTargetTime as(Table<?> alias) {
        return new RestoreTargetTime(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public RestoreTargetTime rename(String name) {
        // Passing null as the aliased table gives a plain table under the new name; for example,
        // rename("t2") renders as adbm's table t2, not as an alias.
        return new RestoreTargetTime(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public RestoreTargetTime rename(Name name) {
        return new RestoreTargetTime(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public RestoreTargetTime rename(Table<?> name) {
        return new RestoreTargetTime(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTargetTime where(Condition condition) {
        // The current name is kept and the condition is stored in a new instance. This instance is
        // passed on as the aliased source only when it is itself an alias, so
        // RESTORE_TARGET_TIME.where(c) stays unaliased.
        return new RestoreTargetTime(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTargetTime where(Collection<? extends Condition> conditions) {
        // The conditions are combined with AND so that every overload reaches where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTargetTime where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTargetTime where(Field<Boolean> condition) {
        // The boolean field is turned into a condition first.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public RestoreTargetTime where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public RestoreTargetTime where(String condition) {
        // The string is placed into the query as raw SQL text.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public RestoreTargetTime where(String condition, Object... binds) {
        // The binds are bound in order to the placeholders in the SQL string.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public RestoreTargetTime where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTargetTime whereExists(Select<?> select) {
        // Rows are kept only when the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTargetTime whereNotExists(Select<?> select) {
        // Rows are kept only when the subquery returns none.
        return where(DSL.notExists(select));
    }
}
