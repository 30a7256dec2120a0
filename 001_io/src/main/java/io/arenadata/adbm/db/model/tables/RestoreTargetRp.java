/*
 * Describes the adbm.restore_target_rp table for the jOOQ DSL. It has a required integer
 * restore_id and a nullable integer restore_point_id, and it declares a unique key rather than
 * overriding the primary key. A shared reference instance is the base table. The alias, rename and
 * where methods derive new instances through the private constructors, and restore() and
 * restorePoint() lazily build join paths to the restore and restore_point tables along the two
 * foreign keys from Keys.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.RestoreTargetRpRecord;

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
 * Suppresses all compiler warnings for the class, including unchecked and raw-type ones from the
 * generic key and path types.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class RestoreTargetRp extends TableImpl<RestoreTargetRpRecord> {

    // Fixed serialization version shared by the table and its path subtype.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.restore_target_rp</code>
     */
    public static final RestoreTargetRp RESTORE_TARGET_RP = new RestoreTargetRp();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<RestoreTargetRpRecord> getRecordType() {
        // Fetches from this table or any alias of it produce records of this class.
        return RestoreTargetRpRecord.class;
    }

    /**
     * The column <code>adbm.restore_target_rp.restore_id</code>.
     */
    public final TableField<RestoreTargetRpRecord, Integer> RESTORE_ID = createField(DSL.name("restore_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.restore_target_rp.restore_point_id</code>.
     */
    public final TableField<RestoreTargetRpRecord, Integer> RESTORE_POINT_ID = createField(DSL.name("restore_point_id"), SQLDataType.INTEGER, this, "");

    // Set by restore() on its first call and then reused. It is transient, so it is null again
    // after deserialization until the next call.
    private transient Restore.RestorePath _restore;

    // Cache for restorePoint(), filled and reset the same way as the restore path.
    private transient RestorePoint.RestorePointPath _restorePoint;

    /**
     * Create an aliased <code>adbm.restore_target_rp</code> table reference
     */
    public RestoreTargetRp(String alias) {
        // Aliases the shared reference instance: "t" gives a reference named t with the columns of
        // restore_target_rp.
        this(DSL.name(alias), RESTORE_TARGET_RP);
    }

    /**
     * Create an aliased <code>adbm.restore_target_rp</code> table reference
     */
    public RestoreTargetRp(Name alias) {
        this(alias, RESTORE_TARGET_RP);
    }

    /**
     * Create a <code>adbm.restore_target_rp</code> table reference
     */
    public RestoreTargetRp() {
        // A null aliased table means this is the base table, not an alias; RESTORE_TARGET_RP
        // itself is created through this constructor.
        this(DSL.name("restore_target_rp"), null);
    }

    // This constructor serves navigation: path is the origin table and the key argument decides
    // the join. RESTORE_TARGET_RP is recorded as the aliased table.
    public <O extends Record> RestoreTargetRp(Table<O> path, ForeignKey<O, RestoreTargetRpRecord> childPath, InverseForeignKey<O, RestoreTargetRpRecord> parentPath) {
        super(path, childPath, parentPath, RESTORE_TARGET_RP);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class RestoreTargetRpPath extends RestoreTargetRp implements Path<RestoreTargetRpRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> RestoreTargetRpPath(Table<O> path, ForeignKey<O, RestoreTargetRpRecord> childPath, InverseForeignKey<O, RestoreTargetRpRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Private, so aliases of a path can only come from the as() overrides below, which keep
         * the path subtype.
         */
        private RestoreTargetRpPath(Name alias, Table<RestoreTargetRpRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Returning the path subtype keeps path-based joins available after aliasing.
         */
        @Override
        public RestoreTargetRpPath as(String alias) {
            return new RestoreTargetRpPath(DSL.name(alias), this);
        }

        @Override
        public RestoreTargetRpPath as(Name alias) {
            return new RestoreTargetRpPath(alias, this);
        }

        @Override
        public RestoreTargetRpPath as(Table<?> alias) {
            return new RestoreTargetRpPath(alias.getQualifiedName(), this);
        }
    }

    // Alias and rename shorthand, with no table parameters and no condition.
    private RestoreTargetRp(Name alias, Table<RestoreTargetRpRecord> aliased) {
        this(alias, aliased, null, null);
    }

    // Every constructor except the path one ends here. The table comment is empty, and where stays
    // null unless a where(...) method passes a condition.
    private RestoreTargetRp(Name alias, Table<RestoreTargetRpRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    @Override
    public Schema getSchema() {
        // For an alias the schema is null, so the alias renders without the adbm prefix; the base
        // table and renamed tables report Adbm.ADBM.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public List<UniqueKey<RestoreTargetRpRecord>> getUniqueKeys() {
        // The table's uniqueness is declared through this single unique key; the class does not
        // override getPrimaryKey.
        return Arrays.asList(Keys.UQ_RESTORE_TARGET_RP);
    }

    @Override
    public List<ForeignKey<RestoreTargetRpRecord, ?>> getReferences() {
        // The two outgoing foreign keys, on restore_id and on restore_point_id, are the same
        // constants the navigators use.
        return Arrays.asList(Keys.RESTORE_TARGET_RP__FK_RESTORE_TARGET_RP_RESTORE_ID, Keys.RESTORE_TARGET_RP__FK_RESTORE_TARGET_RP_RESTORE_POINT_ID);
    }

    // On the first call this builds a path to the restore table through the restore_id foreign
    // key, with this instance as the origin, and caches it.
    public Restore.RestorePath restore() {
        if (_restore == null)
            _restore = new Restore.RestorePath(this, Keys.RESTORE_TARGET_RP__FK_RESTORE_TARGET_RP_RESTORE_ID, null);

        return _restore;
    }

    // Builds and caches the path to the restore_point table through the restore_point_id foreign
    // key. Every call after the first returns the same object.
    public RestorePoint.RestorePointPath restorePoint() {
        if (_restorePoint == null)
            _restorePoint = new RestorePoint.RestorePointPath(this, Keys.RESTORE_TARGET_RP__FK_RESTORE_TARGET_RP_RESTORE_POINT_ID, null);

        return _restorePoint;
    }

    @Override
    public RestoreTargetRp as(String alias) {
        // Creates a fresh alias of this instance each time and leaves this instance untouched.
        return new RestoreTargetRp(DSL.name(alias), this);
    }

    @Override
    public RestoreTargetRp as(Name alias) {
        return new RestoreTargetRp(alias, this);
    }

    @Override
    public RestoreTargetRp as(Table<?> alias) {
        return new RestoreTargetRp(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public RestoreTargetRp rename(String name) {
        // The null aliased table makes the result a plain table under the new name. For example,
        // rename("rp2") renders as table rp2 in the adbm schema, not as an alias.
        return new RestoreTargetRp(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public RestoreTargetRp rename(Name name) {
        return new RestoreTargetRp(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public RestoreTargetRp rename(Table<?> name) {
        return new RestoreTargetRp(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTargetRp where(Condition condition) {
        // Keeps the current name and attaches the condition to a new instance. The aliased source
        // is passed on only when this instance is an alias, so filtering RESTORE_TARGET_RP keeps
        // it unaliased.
        return new RestoreTargetRp(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTargetRp where(Collection<? extends Condition> conditions) {
        // The collection is folded with AND so that all overloads converge on where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTargetRp where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTargetRp where(Field<Boolean> condition) {
        // The boolean-valued field becomes the filter condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public RestoreTargetRp where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public RestoreTargetRp where(String condition) {
        // Plain SQL: the text is inserted into the query as written.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public RestoreTargetRp where(String condition, Object... binds) {
        // The binds become bind values for the placeholders in the SQL text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public RestoreTargetRp where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTargetRp whereExists(Select<?> select) {
        // The filter keeps rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTargetRp whereNotExists(Select<?> select) {
        // The filter keeps rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
