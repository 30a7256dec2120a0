package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.StreamLogStatus;
import io.arenadata.adbm.db.model.tables.records.StreamLogRecord;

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
 * Table reference for stream_log. Each instance is the base table, an alias, a join path or a
 * filtered derived table. as, rename and where never change this object; they return a new one.
 */
public class StreamLog extends TableImpl<StreamLogRecord> {
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>stream_log</code>
     */
    public static final StreamLog STREAM_LOG
            = new StreamLog();

    /**
     * @inheritDoc
     */
    public Class<StreamLogRecord> getRecordType() {
        return StreamLogRecord.class;
    }

    /**
     * The column <code>stream_log.id</code>.
     */
    public final TableField<StreamLogRecord, Integer> ID
            = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>stream_log.stream_id</code>.
     */
    public final TableField<StreamLogRecord, Integer> STREAM_ID
            = createField(DSL.name("stream_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>stream_log.rp_id</code>.
     */
    public final TableField<StreamLogRecord, Integer> RP_ID
            = createField(DSL.name("rp_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>stream_log.status</code>.
     */
    public final TableField<StreamLogRecord, StreamLogStatus> STATUS
            = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(io.arenadata.adbm.db.model.enums.StreamLogStatus.class), this, "");

    /**
     * The column <code>stream_log.rp_name</code>.
     */
    public final TableField<StreamLogRecord, String> RP_NAME
            = createField(DSL.name("rp_name"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>stream_log.rp_time</code>.
     */
    public final TableField<StreamLogRecord, LocalDateTime> RP_TIME
            = createField(DSL.name("rp_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

    /**
     * The column <code>stream_log.recovery_start</code>.
     */
    public final TableField<StreamLogRecord, LocalDateTime> RECOVERY_START
            = createField(DSL.name("recovery_start"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

    /**
     * The column <code>stream_log.recovery_finish</code>.
     */
    public final TableField<StreamLogRecord, LocalDateTime> RECOVERY_FINISH
            = createField(DSL.name("recovery_finish"), SQLDataType.LOCALDATETIME(6), this, "");

    private StreamLog(Name alias, Table<StreamLogRecord> aliased) {
        // A plain alias has no table parameters and no filter condition.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private StreamLog(Name alias, Table<StreamLogRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema is left null here; getSchema supplies it, so aliased references can report
        // none.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>stream_log</code> table reference
     */
    public StreamLog(String alias) {
        // Every alias points back at STREAM_LOG, so it exposes the same columns and keys under the
        // new name.
        this(DSL.name(alias), STREAM_LOG);
    }

    /**
     * Create an aliased <code>stream_log</code> table reference
     */
    public StreamLog(Name alias) {
        this(alias, STREAM_LOG);
    }

    /**
     * Create a <code>stream_log</code> table reference
     */
    public StreamLog() {
        // Passing null for the aliased table marks this as the unaliased base table, which
        // getSchema qualifies with ADBM.
        this(DSL.name("stream_log"), null);
    }

    public <O extends org.jooq.Record> StreamLog(Table<O> path, ForeignKey<O, StreamLogRecord> childPath, InverseForeignKey<O, StreamLogRecord> parentPath) {
        // This is used when stream_log is reached through a foreign key from another table.
        // STREAM_LOG supplies the column definitions.
        super(path, childPath, parentPath, STREAM_LOG);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class StreamLogPath extends StreamLog implements Path<StreamLogRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends org.jooq.Record> StreamLogPath(Table<O> path, ForeignKey<O, StreamLogRecord> childPath, InverseForeignKey<O, StreamLogRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private StreamLogPath(Name alias, Table<StreamLogRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public StreamLogPath as(String alias) {
            // These overrides return StreamLogPath, so an aliased path can still be used for
            // path-based joins.
            return new StreamLogPath(DSL.name(alias), this);
        }

        @Override
        public StreamLogPath as(Name alias) {
            return new StreamLogPath(alias, this);
        }

        @Override
        public StreamLogPath as(Table<?> alias) {
            return new StreamLogPath(alias.getQualifiedName(), this);
        }
    }

    /**
     * @inheritDoc
     */
    public Schema getSchema() {
        // An aliased reference returns no schema, so rendered SQL uses the alias name alone
        // instead of qualifying it with ADBM.
        return aliased() ? null : Adbm.ADBM;
    }

    /**
     * @inheritDoc
     */
    @Override
    public Identity<StreamLogRecord, Integer> getIdentity() {
        // The cast is unchecked. ID is the only column declared identity(true), and it is an
        // Integer.
        return (Identity<StreamLogRecord, Integer>) super.getIdentity();
    }

    /**
     * @inheritDoc
     */
    @Override
    public UniqueKey<StreamLogRecord> getPrimaryKey() {
        return Keys.PK_STREAM_LOG_ID;
    }

    /**
     * @inheritDoc
     */
    @Override
    public List<ForeignKey<StreamLogRecord, ?>> getReferences() {
        // There are two outgoing keys: rp_id to the restore point and stream_id to the stream.
        // rp_id is nullable, so the restore point side can have no matching row.
        return Arrays.asList(Keys.STREAM_LOG__FK_STREAM_LOG_RP_ID, Keys.STREAM_LOG__FK_STREAM_LOG_STREAM_ID);
    }

    /**
     * This is a lazy cache and is transient, so it is not serialized. After deserialization it is
     * null and is rebuilt on the next call.
     */
    private transient RestorePoint.RestorePointPath _restorePoint;

    /**
     * Get the implicit join path to the
     * <code>ADBM.RESTORE_POINT</code> table, via the
     * <code>stream_log__fk_stream_log_rp_id</code> key
     */
    public RestorePoint.RestorePointPath restorePoint() {
        // This is not synchronized. Concurrent first calls may each build a path, and the last
        // write wins.
        if (_restorePoint == null)
        _restorePoint = new RestorePoint.RestorePointPath(this, Keys.STREAM_LOG__FK_STREAM_LOG_RP_ID, null);

        return _restorePoint;
    }

    private transient Stream.StreamPath _stream;

    /**
     * Get the implicit join path to the
     * <code>ADBM.STREAM</code> table, via the
     * <code>stream_log__fk_stream_log_stream_id</code> key
     */
    public Stream.StreamPath stream() {
        if (_stream == null)
        _stream = new Stream.StreamPath(this, Keys.STREAM_LOG__FK_STREAM_LOG_STREAM_ID, null);

        return _stream;
    }

    @Override
    public StreamLog as(String alias) {
        return new StreamLog(DSL.name(alias), this);
    }

    @Override
    public StreamLog as(Name alias) {
        return new StreamLog(alias, this);
    }

    @Override
    public StreamLog as(Table<?> alias) {
        return new StreamLog(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public StreamLog rename(String name) {
        // rename passes null as the aliased table, so the result is a new base table under that
        // name, not an alias of this one.
        return new StreamLog(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public StreamLog rename(Name name) {
        return new StreamLog(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public StreamLog rename(Table<?> name) {
        return new StreamLog(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public StreamLog where(Condition condition) {
        // The alias link is kept only when this reference is already aliased. Otherwise the result
        // is built from the qualified name.
        return new StreamLog(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public StreamLog where(Collection<? extends Condition> conditions) {
        // All conditions in the collection are combined with AND before filtering.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public StreamLog where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public StreamLog where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public StreamLog where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public StreamLog where(String condition) {
        // Plain SQL text is rendered exactly as given. Pass values through the binds overload so
        // they are bound rather than concatenated into the text.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public StreamLog where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public StreamLog where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public StreamLog whereExists(Select<?> select) {
        // The filter keeps rows for which the given select returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public StreamLog whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
