/*
 * Describes the storage_state table of the adbm schema to jOOQ: one row per storage ID, holding
 * availability and status enums, space figures, an update time and a usage percentage. Space
 * columns are 50-digit decimal integers read as BigInteger, and the percentage is a NUMERIC(5, 2)
 * read as BigDecimal. Only a primary key from Keys is declared: no identity, unique keys or
 * foreign keys. Aliasing, renaming and filtering work as in the other tables: as() links the copy
 * to its source, rename() drops that link, and every where overload reduces to where(Condition).
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.AvailabilityStatus;
import io.arenadata.adbm.db.model.enums.StorageStatus;
import io.arenadata.adbm.db.model.tables.records.StorageStateRecord;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDateTime;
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

public class StorageState extends TableImpl<StorageStateRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The plain, unaliased table; getSchema returns Adbm.ADBM for it.
     */
    public static final StorageState STORAGE_STATE = new StorageState();

    public Class<StorageStateRecord> getRecordType() {
        return StorageStateRecord.class;
    }

    /**
     * Not null; its primary key, PK_STORAGE_STATE, is defined in Keys.
     */
    public final TableField<StorageStateRecord, Integer> STORAGE_ID = createField(DSL.name("storage_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * VARCHAR in the database, read and written as AvailabilityStatus constants.
     */
    public final TableField<StorageStateRecord, AvailabilityStatus> AVAILABILITY = createField(DSL.name("availability"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(AvailabilityStatus.class), this, "");

    /**
     * DECIMAL_INTEGER(50) holds up to 50 decimal digits as BigInteger, so byte counts beyond the
     * long range still fit. This column and the other space columns may be null.
     */
    public final TableField<StorageStateRecord, BigInteger> USED_SPACE = createField(DSL.name("used_space"), SQLDataType.DECIMAL_INTEGER(50), this, "");

    public final TableField<StorageStateRecord, BigInteger> TOTAL_SPACE = createField(DSL.name("total_space"), SQLDataType.DECIMAL_INTEGER(50), this, "");

    public final TableField<StorageStateRecord, BigInteger> ARCHIVE = createField(DSL.name("archive"), SQLDataType.DECIMAL_INTEGER(50), this, "");

    public final TableField<StorageStateRecord, BigInteger> BACKUP = createField(DSL.name("backup"), SQLDataType.DECIMAL_INTEGER(50), this, "");

    public final TableField<StorageStateRecord, StorageStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(StorageStatus.class), this, "");

    /**
     * Nullable with no default, so a row may have no update time.
     */
    public final TableField<StorageStateRecord, LocalDateTime> UPDATE_TIME = createField(DSL.name("update_time"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * Kept as its own column; nothing here works it out from total and used space.
     */
    public final TableField<StorageStateRecord, BigInteger> FREE_SPACE = createField(DSL.name("free_space"), SQLDataType.DECIMAL_INTEGER(50), this, "");

    /**
     * NUMERIC(5, 2) allows at most five digits with two after the point, so values run up to
     * 999.99, for example 87.35.
     */
    public final TableField<StorageStateRecord, BigDecimal> USAGE_PERCENTAGE = createField(DSL.name("usage_percentage"), SQLDataType.NUMERIC(5, 2), this, "");

    private StorageState(Name alias, Table<StorageStateRecord> aliased) {
        this(alias, aliased, (Field<?>[])null, null);
    }

    /**
     * Schema is passed as null because getSchema() works it out from aliasing.
     */
    private StorageState(Name alias, Table<StorageStateRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    public StorageState(String alias) {
        this(DSL.name(alias), STORAGE_STATE);
    }

    public StorageState(Name alias) {
        this(alias, STORAGE_STATE);
    }

    public StorageState() {
        this(DSL.name("storage_state"), null);
    }

    @Override
    public Schema getSchema() {
        // Aliased copies return null, so their columns are qualified by the alias.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public UniqueKey<StorageStateRecord> getPrimaryKey() {
        return Keys.PK_STORAGE_STATE;
    }

    @Override
    public StorageState as(String alias) {
        // The copy keeps this instance as its aliased table, so aliases chain back to
        // storage_state.
        return new StorageState(DSL.name(alias), this);
    }

    @Override
    public StorageState as(Name alias) {
        return new StorageState(alias, this);
    }

    @Override
    public StorageState as(Table<?> alias) {
        return new StorageState(alias.getQualifiedName(), this);
    }

    @Override
    public StorageState rename(String name) {
        // Null aliased table, so the renamed copy reports Adbm.ADBM as its schema.
        return new StorageState(DSL.name(name), null);
    }

    @Override
    public StorageState rename(Name name) {
        return new StorageState(name, null);
    }

    @Override
    public StorageState rename(Table<?> name) {
        return new StorageState(name.getQualifiedName(), null);
    }

    @Override
    public StorageState where(Condition condition) {
        // Copies that are not aliased get null as their aliased table and become plain tables
        // carrying the condition.
        return new StorageState(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    @Override
    public StorageState where(Collection<? extends Condition> conditions) {
        // DSL.and joins with AND; an empty collection gives jOOQ's no-op condition.
        return where(DSL.and(conditions));
    }

    @Override
    public StorageState where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    @Override
    public StorageState where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public StorageState where(SQL condition) {
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public StorageState where(String condition) {
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public StorageState where(String condition, Object... binds) {
        // Bind values fill ? placeholders in the given order.
        return where(DSL.condition(condition, binds));
    }

    @Override
    @PlainSQL
    public StorageState where(String condition, QueryPart... parts) {
        // Query parts fill {0}, {1} … placeholders.
        return where(DSL.condition(condition, parts));
    }

    @Override
    public StorageState whereExists(Select<?> select) {
        // Keeps rows whose subquery returns at least one row.
        return where(DSL.exists(select));
    }

    @Override
    public StorageState whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
