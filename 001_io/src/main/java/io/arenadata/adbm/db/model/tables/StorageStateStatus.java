/*
 * Describes the storage_state_status table of the adbm schema to jOOQ: each row pairs a storage ID
 * and a StorageStatus with an integer minimum and maximum capacity. Only a primary key from Keys
 * is declared, with no identity or references. The STORAGE_STATE_STATUS instance is the plain
 * table. as() returns copies tied to their source, rename() returns plain copies under a new name,
 * and every where overload reduces to where(Condition), which returns a filtered copy.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.StorageStatus;
import io.arenadata.adbm.db.model.tables.records.StorageStateStatusRecord;

import java.util.Collection;

import org.jooq.Condition;
import org.jooq.Field;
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

public class StorageStateStatus extends TableImpl<StorageStateStatusRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Unaliased, so getSchema reports Adbm.ADBM for it.
     */
    public static final StorageStateStatus STORAGE_STATE_STATUS = new StorageStateStatus();

    public Class<StorageStateStatusRecord> getRecordType() {
        return StorageStateStatusRecord.class;
    }

    public final TableField<StorageStateStatusRecord, Integer> STORAGE_ID = createField(DSL.name("storage_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * VARCHAR in the database, read and written as StorageStatus constants; a stored string must
     * match one of them.
     */
    public final TableField<StorageStateStatusRecord, StorageStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(StorageStatus.class), this, "");

    /**
     * Not null, like MAX_CAPACITY; nothing here checks that the minimum is no larger than the
     * maximum.
     */
    public final TableField<StorageStateStatusRecord, Integer> MIN_CAPACITY = createField(DSL.name("min_capacity"), SQLDataType.INTEGER.nullable(false), this, "");

    public final TableField<StorageStateStatusRecord, Integer> MAX_CAPACITY = createField(DSL.name("max_capacity"), SQLDataType.INTEGER.nullable(false), this, "");

    private StorageStateStatus(Name alias, Table<StorageStateStatusRecord> aliased) {
        this(alias, aliased, (Field<?>[])null, null);
    }

    /**
     * The schema argument is null because getSchema() chooses the schema from aliasing.
     */
    private StorageStateStatus(Name alias, Table<StorageStateStatusRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    public StorageStateStatus(String alias) {
        this(DSL.name(alias), STORAGE_STATE_STATUS);
    }

    public StorageStateStatus(Name alias) {
        this(alias, STORAGE_STATE_STATUS);
    }

    public StorageStateStatus() {
        this(DSL.name("storage_state_status"), null);
    }

    @Override
    public Schema getSchema() {
        // Aliased instances return null so that the alias qualifies their columns.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public UniqueKey<StorageStateStatusRecord> getPrimaryKey() {
        // STORAGE_STATE_STATUS_PK comes from Keys.
        return Keys.STORAGE_STATE_STATUS_PK;
    }

    @Override
    public StorageStateStatus as(String alias) {
        // Keeps this instance as the aliased table, so an alias of an alias still leads to
        // storage_state_status.
        return new StorageStateStatus(DSL.name(alias), this);
    }

    @Override
    public StorageStateStatus as(Name alias) {
        return new StorageStateStatus(alias, this);
    }

    @Override
    public StorageStateStatus as(Table<?> alias) {
        return new StorageStateStatus(alias.getQualifiedName(), this);
    }

    @Override
    public StorageStateStatus rename(String name) {
        // Null aliased table: the result is a plain table under the new name in the adbm schema.
        return new StorageStateStatus(DSL.name(name), null);
    }

    @Override
    public StorageStateStatus rename(Name name) {
        return new StorageStateStatus(name, null);
    }

    @Override
    public StorageStateStatus rename(Table<?> name) {
        return new StorageStateStatus(name.getQualifiedName(), null);
    }

    @Override
    public StorageStateStatus where(Condition condition) {
        // A copy that is not aliased passes null and so is a plain table carrying the condition.
        return new StorageStateStatus(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    @Override
    public StorageStateStatus where(Collection<? extends Condition> conditions) {
        // DSL.and joins the conditions with AND; an empty collection yields jOOQ's no-op
        // condition.
        return where(DSL.and(conditions));
    }

    @Override
    public StorageStateStatus where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    @Override
    public StorageStateStatus where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public StorageStateStatus where(SQL condition) {
        // The SQL is put into the query as written.
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public StorageStateStatus where(String condition) {
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public StorageStateStatus where(String condition, Object... binds) {
        // Bind values fill ? placeholders in the given order.
        return where(DSL.condition(condition, binds));
    }

    @Override
    @PlainSQL
    public StorageStateStatus where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    @Override
    public StorageStateStatus whereExists(Select<?> select) {
        // Keeps rows whose subquery returns a row; whereNotExists keeps rows whose subquery
        // returns none.
        return where(DSL.exists(select));
    }

    @Override
    public StorageStateStatus whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
