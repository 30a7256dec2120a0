/*
 * Describes the restore_tables table for jOOQ: each row belongs to one restore through restore_id
 * and holds source_* database, schema and table name columns alongside unprefixed ones, plus a
 * status stored as VARCHAR and mapped to the RestoreTablesStatus enum. The shared RESTORE_TABLES
 * instance serves plain references, while as, rename and where return new instances built through
 * the private constructors. The only relation exposed is the outgoing key to restore, which
 * restore() turns into a lazily cached join path.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.RestoreTablesStatus;
import io.arenadata.adbm.db.model.tables.records.RestoreTablesRecord;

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
 * Suppresses the warnings from the identity cast and the raw jOOQ generics used below.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class RestoreTables extends TableImpl<RestoreTablesRecord> {

    // Serialization version; the transient _restore cache is not written and is rebuilt after
    // deserialization.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>restore_tables</code>
     */
    public static final RestoreTables RESTORE_TABLES = new RestoreTables();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<RestoreTablesRecord> getRecordType() {
        return RestoreTablesRecord.class;
    }

    /**
     * The column <code>restore_tables.id</code>.
     */
    public final TableField<RestoreTablesRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>restore_tables.restore_id</code>.
     */
    public final TableField<RestoreTablesRecord, Integer> RESTORE_ID = createField(DSL.name("restore_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>restore_tables.source_database</code>.
     */
    public final TableField<RestoreTablesRecord, String> SOURCE_DATABASE = createField(DSL.name("source_database"), SQLDataType.VARCHAR(1024).nullable(false), this, "");

    /**
     * The column <code>restore_tables.source_schema</code>.
     */
    public final TableField<RestoreTablesRecord, String> SOURCE_SCHEMA = createField(DSL.name("source_schema"), SQLDataType.VARCHAR(1024).nullable(false), this, "");

    /**
     * The column <code>restore_tables.source_table_name</code>.
     */
    public final TableField<RestoreTablesRecord, String> SOURCE_TABLE_NAME = createField(DSL.name("source_table_name"), SQLDataType.VARCHAR(2048).nullable(false), this, "");

    /**
     * The column <code>restore_tables.database</code>.
     */
    public final TableField<RestoreTablesRecord, String> DATABASE = createField(DSL.name("database"), SQLDataType.VARCHAR(1024).nullable(false), this, "");

    /**
     * The column <code>restore_tables.schema</code>.
     */
    public final TableField<RestoreTablesRecord, String> SCHEMA = createField(DSL.name("schema"), SQLDataType.VARCHAR(1024).nullable(false), this, "");

    /**
     * The column <code>restore_tables.table_name</code>.
     */
    public final TableField<RestoreTablesRecord, String> TABLE_NAME = createField(DSL.name("table_name"), SQLDataType.VARCHAR(2048).nullable(false), this, "");

    /**
     * The column <code>restore_tables.status</code>.
     */
    public final TableField<RestoreTablesRecord, RestoreTablesStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(RestoreTablesStatus.class), this, "");

    // Null until restore() is first called on this instance, then that same path is returned each
    // time.
    private transient Restore.RestorePath _restore;

    // Alias form with no parameters and no condition; aliased is RESTORE_TABLES or another
    // instance for an alias, or null for an unaliased reference.
    private RestoreTables(Name alias, Table<RestoreTablesRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Constructor the others funnel into; schema is left null because getSchema provides it, and a
    // non-null where turns the instance into an inline derived table.
    private RestoreTables(Name alias, Table<RestoreTablesRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>restore_tables</code> table reference
     */
    public RestoreTables(String alias) {
        // new RestoreTables("rt") yields a reference named rt over RESTORE_TABLES; since aliased()
        // is then true, getSchema reports no schema.
        this(DSL.name(alias), RESTORE_TABLES);
    }

    /**
     * Create an aliased <code>restore_tables</code> table reference
     */
    public RestoreTables(Name alias) {
        this(alias, RESTORE_TABLES);
    }

    /**
     * Create a <code>restore_tables</code> table reference
     */
    public RestoreTables() {
        // Builds RESTORE_TABLES itself and any other unaliased reference under the table's own
        // name.
        this(DSL.name("restore_tables"), null);
    }

    // Entry point for a path from another table into restore_tables; the relation arrives either
    // as a foreign key (childPath) or as an inverse key (parentPath).
    public <O extends Record> RestoreTables(Table<O> path, ForeignKey<O, RestoreTablesRecord> childPath, InverseForeignKey<O, RestoreTablesRecord> parentPath) {
        super(path, childPath, parentPath, RESTORE_TABLES);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class RestoreTablesPath extends RestoreTables implements Path<RestoreTablesRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> RestoreTablesPath(Table<O> path, ForeignKey<O, RestoreTablesRecord> childPath, InverseForeignKey<O, RestoreTablesRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Backs the as overrides so that aliasing a path keeps the Path subtype usable in
         * path-based joins.
         */
        private RestoreTablesPath(Name alias, Table<RestoreTablesRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public RestoreTablesPath as(String alias) {
            return new RestoreTablesPath(DSL.name(alias), this);
        }

        @Override
        public RestoreTablesPath as(Name alias) {
            return new RestoreTablesPath(alias, this);
        }

        @Override
        public RestoreTablesPath as(Table<?> alias) {
            // Uses the other table's whole qualified name as the alias.
            return new RestoreTablesPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased references get no schema qualifier; unaliased and renamed ones report Adbm.ADBM.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public Identity<RestoreTablesRecord, Integer> getIdentity() {
        // Narrows the inherited identity to Integer to match ID, the column declared with
        // identity(true).
        return (Identity<RestoreTablesRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<RestoreTablesRecord> getPrimaryKey() {
        // This class overrides neither getUniqueKeys nor getIndexes, so only the primary key is
        // declared here.
        return Keys.PK_RESTORE_TABLES;
    }

    @Override
    public List<ForeignKey<RestoreTablesRecord, ?>> getReferences() {
        // Single outgoing key; restore() follows this same key, and the class has no navigation
        // method for tables referencing restore_tables.
        return Arrays.asList(Keys.RESTORE_TABLES__FK_RESTORE_TABLES_RESTORE_ID);
    }

    public Restore.RestorePath restore() {
        // This table is the child side, so the key goes in the child slot and the parent slot
        // stays null.
        if (_restore == null)
            _restore = new Restore.RestorePath(this, Keys.RESTORE_TABLES__FK_RESTORE_TABLES_RESTORE_ID, null);

        return _restore;
    }

    @Override
    public RestoreTables as(String alias) {
        // The new alias wraps this instance, so an existing alias or condition on it stays
        // underneath.
        return new RestoreTables(DSL.name(alias), this);
    }

    @Override
    public RestoreTables as(Name alias) {
        return new RestoreTables(alias, this);
    }

    @Override
    public RestoreTables as(Table<?> alias) {
        return new RestoreTables(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public RestoreTables rename(String name) {
        // Passes null as the aliased table, so the result is a fresh reference under the new name,
        // with Adbm.ADBM as its schema and without any condition this instance held.
        return new RestoreTables(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public RestoreTables rename(Name name) {
        return new RestoreTables(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public RestoreTables rename(Table<?> name) {
        return new RestoreTables(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTables where(Condition condition) {
        // Reuses the current name; only an aliased instance is kept as the source, so an unaliased
        // one yields a derived table over the base name filtered by the given condition.
        return new RestoreTables(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTables where(Collection<? extends Condition> conditions) {
        // Combines the whole collection with AND and delegates to where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTables where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTables where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public RestoreTables where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public RestoreTables where(String condition) {
        // The string is inserted into the SQL verbatim.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public RestoreTables where(String condition, Object... binds) {
        // Values in binds are sent as bind parameters rather than spliced into the condition text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public RestoreTables where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTables whereExists(Select<?> select) {
        // Keeps rows for which the subquery returns any row; whereNotExists below keeps the rows
        // for which it returns none.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public RestoreTables whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
