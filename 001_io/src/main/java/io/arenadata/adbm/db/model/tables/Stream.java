/*
 * Describes the adbm.stream table for jOOQ queries: the shared STREAM instance, typed columns,
 * primary key, identity and foreign keys. It also provides join paths to copy_config, restore and
 * restore_point, which use foreign keys declared on this table, and to stream_history and
 * stream_log, which use the inverse side of those tables' keys. Aliasing, renaming and filtering
 * never change an instance; each returns a new Stream, so STREAM can be shared across queries.
 * Each instance builds its join-path objects on first use and keeps them in transient fields.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.MirrorRestoreMode;
import io.arenadata.adbm.db.model.enums.RestoreType;
import io.arenadata.adbm.db.model.enums.ResumeHandlerType;
import io.arenadata.adbm.db.model.enums.RpStreamingErrorHandlingMode;
import io.arenadata.adbm.db.model.enums.StreamStatus;
import io.arenadata.adbm.db.model.tables.records.StreamRecord;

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

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Stream extends TableImpl<StreamRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.stream</code>
     */
    public static final Stream STREAM = new Stream();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<StreamRecord> getRecordType() {
        // jOOQ calls this to create StreamRecord objects when it maps fetched rows, so the class
        // must match the record type parameter.
        return StreamRecord.class;
    }

    /**
     * The column <code>adbm.stream.id</code>.
     */
    public final TableField<StreamRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>adbm.stream.copy_config_id</code>.
     */
    public final TableField<StreamRecord, Integer> COPY_CONFIG_ID = createField(DSL.name("copy_config_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.stream.status</code>.
     */
    public final TableField<StreamRecord, StreamStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(io.arenadata.adbm.db.model.enums.StreamStatus.class), this, "");

    /**
     * The column <code>adbm.stream.start_time</code>.
     */
    public final TableField<StreamRecord, LocalDateTime> START_TIME = createField(DSL.name("start_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

    /**
     * The column <code>adbm.stream.update_time</code>.
     */
    public final TableField<StreamRecord, LocalDateTime> UPDATE_TIME = createField(DSL.name("update_time"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>adbm.stream.restore_id</code>.
     */
    public final TableField<StreamRecord, Integer> RESTORE_ID = createField(DSL.name("restore_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>adbm.stream.restore_point_id</code>.
     */
    public final TableField<StreamRecord, Integer> RESTORE_POINT_ID = createField(DSL.name("restore_point_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>adbm.stream.restore_type</code>.
     */
    public final TableField<StreamRecord, RestoreType> RESTORE_TYPE = createField(DSL.name("restore_type"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(io.arenadata.adbm.db.model.enums.RestoreType.class), this, "");

    /**
     * The column <code>adbm.stream.repository_path</code>.
     */
    public final TableField<StreamRecord, String> REPOSITORY_PATH = createField(DSL.name("repository_path"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.stream.is_delta</code>.
     */
    public final TableField<StreamRecord, Boolean> IS_DELTA = createField(DSL.name("is_delta"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("true"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.stream.is_force</code>.
     */
    public final TableField<StreamRecord, Boolean> IS_FORCE = createField(DSL.name("is_force"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("true"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.stream.process_max</code>.
     */
    public final TableField<StreamRecord, Integer> PROCESS_MAX = createField(DSL.name("process_max"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("1"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>adbm.stream.databases</code>.
     */
    public final TableField<StreamRecord, String[]> DATABASES = createField(DSL.name("databases"), SQLDataType.CLOB.array().nullable(false).defaultValue(DSL.field(DSL.raw("'{}'::text[]"), SQLDataType.CLOB.array())), this, "");

    /**
     * The column <code>adbm.stream.username</code>.
     */
    public final TableField<StreamRecord, String> USERNAME = createField(DSL.name("username"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.stream.is_force_restore</code>.
     */
    public final TableField<StreamRecord, Boolean> IS_FORCE_RESTORE = createField(DSL.name("is_force_restore"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.stream.mirror_restore_mode</code>.
     */
    public final TableField<StreamRecord, MirrorRestoreMode> MIRROR_RESTORE_MODE = createField(DSL.name("mirror_restore_mode"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'no'::adbm.mirror_restore_mode"), SQLDataType.VARCHAR)).asEnumDataType(io.arenadata.adbm.db.model.enums.MirrorRestoreMode.class), this, "");

    /**
     * The column <code>adbm.stream.rp_streaming_error_handling_mode</code>.
     */
    public final TableField<StreamRecord, RpStreamingErrorHandlingMode> RP_STREAMING_ERROR_HANDLING_MODE = createField(DSL.name("rp_streaming_error_handling_mode"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'no'::adbm.rp_streaming_error_handling_mode"), SQLDataType.VARCHAR)).asEnumDataType(io.arenadata.adbm.db.model.enums.RpStreamingErrorHandlingMode.class), this, "");

    /**
     * The column <code>adbm.stream.resume_handler</code>.
     */
    public final TableField<StreamRecord, ResumeHandlerType> RESUME_HANDLER = createField(DSL.name("resume_handler"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'streaming_noop'::adbm.resume_handler_type"), SQLDataType.VARCHAR)).asEnumDataType(io.arenadata.adbm.db.model.enums.ResumeHandlerType.class), this, "");

    /**
     * The column <code>adbm.stream.is_run_verify</code>.
     */
    public final TableField<StreamRecord, Boolean> IS_RUN_VERIFY = createField(DSL.name("is_run_verify"), SQLDataType.BOOLEAN.defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.stream.is_group_promote</code>.
     */
    public final TableField<StreamRecord, Boolean> IS_GROUP_PROMOTE = createField(DSL.name("is_group_promote"), SQLDataType.BOOLEAN, this, "");

    // These start as null and are filled by the matching accessor on its first call. Being
    // transient, they are left out of serialization and are rebuilt lazily afterwards.
    private transient CopyConfig.CopyConfigPath _copyConfig;
    private transient Restore.RestorePath _restore;
    private transient RestorePoint.RestorePointPath _restorePoint;
    private transient StreamHistory.StreamHistoryPath _streamHistory;
    private transient StreamLog.StreamLogPath _streamLog;

    // Used by the alias and rename paths. It passes no parameters and no filter, so the result is
    // a plain table reference.
    private Stream(Name alias, Table<StreamRecord> aliased) {
        this(alias, aliased, null, null);
    }

    // The schema argument to the superclass is null; getSchema below supplies Adbm.ADBM for
    // unaliased instances instead. A non-null where turns the reference into an inline derived
    // table filtered by that condition.
    private Stream(Name alias, Table<StreamRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>adbm.stream</code> table reference
     */
    public Stream(String alias) {
        // Wraps the shared STREAM instance under the given name, so queries render the base table
        // with this alias rather than a second table.
        this(DSL.name(alias), STREAM);
    }

    /**
     * Create an aliased <code>adbm.stream</code> table reference
     */
    public Stream(Name alias) {
        this(alias, STREAM);
    }

    /**
     * Create a <code>adbm.stream</code> table reference
     */
    public Stream() {
        // A null aliased source makes this instance stand for the table itself rather than an
        // alias. The static STREAM field is built this way.
        this(DSL.name("stream"), null);
    }

    // Builds a join path starting at another table. In the shown accessors exactly one key is
    // non-null: a foreign key for a to-one join, or an inverse key for a to-many join. For
    // example, StreamHistory.stream() passes its stream_id key and null.
    public <O extends org.jooq.Record> Stream(Table<O> path, ForeignKey<O, StreamRecord> childPath, InverseForeignKey<O, StreamRecord> parentPath) {
        super(path, childPath, parentPath, STREAM);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class StreamPath extends Stream implements Path<StreamRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Used by the accessors on referencing tables, such as StreamHistory.stream(), to reach
         * this table along a key.
         */
        public <O extends org.jooq.Record> StreamPath(Table<O> path, ForeignKey<O, StreamRecord> childPath, InverseForeignKey<O, StreamRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Aliasing constructor; the as overloads below call it, passing this path as the aliased
         * source.
         */
        private StreamPath(Name alias, Table<StreamRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Returns StreamPath rather than Stream, so an aliased path can still be used wherever a
         * Path is expected.
         */
        @Override
        public StreamPath as(String alias) {
            return new StreamPath(DSL.name(alias), this);
        }

        @Override
        public StreamPath as(Name alias) {
            return new StreamPath(alias, this);
        }

        @Override
        public StreamPath as(Table<?> alias) {
            return new StreamPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased instance returns null, so its columns are qualified by the alias alone; a
        // plain or renamed one is placed in the adbm schema.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public Identity<StreamRecord, Integer> getIdentity() {
        // The cast is sound because ID is the only column declared with identity(true), and it is
        // an Integer.
        return (Identity<StreamRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<StreamRecord> getPrimaryKey() {
        // Rows are identified by this key; jOOQ uses it for record store, refresh and delete
        // calls.
        return Keys.PK_STREAM_ID;
    }

    @Override
    public List<ForeignKey<StreamRecord, ?>> getReferences() {
        // Lists only the three foreign keys held by this table: copy_config_id, restore_id and
        // restore_point_id. The stream_history and stream_log links are absent because their keys
        // belong to those tables.
        return Arrays.asList(Keys.STREAM__FK_STREAM_COPY_CONFIG_ID, Keys.STREAM__FK_STREAM_RESTORE_ID, Keys.STREAM__FK_STREAM_RESTORE_POINT_ID);
    }

    /**
     * Get the implicit join path to the <code>adbm.copy_config</code> table.
     */
    public CopyConfig.CopyConfigPath copyConfig() {
        // The path uses this instance as its source. Calling copyConfig() on an aliased Stream
        // therefore joins from that alias, and later calls on the same instance return the cached
        // object.
        if (_copyConfig == null)
            _copyConfig = new CopyConfig.CopyConfigPath(this, Keys.STREAM__FK_STREAM_COPY_CONFIG_ID, null);

        return _copyConfig;
    }

    /**
     * Get the implicit join path to the <code>adbm.restore</code> table.
     */
    public Restore.RestorePath restore() {
        // Same caching rule, built from the restore_id foreign key.
        if (_restore == null)
            _restore = new Restore.RestorePath(this, Keys.STREAM__FK_STREAM_RESTORE_ID, null);

        return _restore;
    }

    /**
     * Get the implicit join path to the <code>adbm.restore_point</code> table.
     */
    public RestorePoint.RestorePointPath restorePoint() {
        // Same caching rule, built from the restore_point_id foreign key.
        if (_restorePoint == null)
            _restorePoint = new RestorePoint.RestorePointPath(this, Keys.STREAM__FK_STREAM_RESTORE_POINT_ID, null);

        return _restorePoint;
    }

    /**
     * Get the implicit to-many join path to the <code>adbm.stream_history</code>
     * table
     */
    public StreamHistory.StreamHistoryPath streamHistory() {
        // For a to-many path the child key is null and the inverse of stream_history's stream_id
        // foreign key is passed instead, so one stream row can match many history rows.
        if (_streamHistory == null)
            _streamHistory = new StreamHistory.StreamHistoryPath(this, null, Keys.STREAM_HISTORY__FK_STREAM_HISTORY_STREAM_ID.getInverseKey());

        return _streamHistory;
    }

    /**
     * Get the implicit to-many join path to the <code>adbm.stream_log</code> table
     */
    public StreamLog.StreamLogPath streamLog() {
        // Built like streamHistory(), from the inverse of stream_log's stream_id foreign key.
        if (_streamLog == null)
            _streamLog = new StreamLog.StreamLogPath(this, null, Keys.STREAM_LOG__FK_STREAM_LOG_STREAM_ID.getInverseKey());

        return _streamLog;
    }

    @Override
    public Stream as(String alias) {
        // Returns a new instance that wraps this one, so the alias also applies on top of an
        // existing alias or filter.
        return new Stream(DSL.name(alias), this);
    }

    @Override
    public Stream as(Name alias) {
        return new Stream(alias, this);
    }

    @Override
    public Stream as(Table<?> alias) {
        return new Stream(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public Stream rename(String name) {
        // Passes null as the aliased source, so the result names a different table with the same
        // columns. getSchema still places it in adbm.
        return new Stream(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Stream rename(Name name) {
        return new Stream(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public Stream rename(Table<?> name) {
        return new Stream(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Stream where(Condition condition) {
        // Keeps the current qualified name. An aliased instance is passed along as the source so
        // its alias stays visible. An unaliased one passes null and refers straight to the base
        // table.
        return new Stream(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Stream where(Collection<? extends Condition> conditions) {
        // The collection is combined into one AND condition, and the Condition overload above
        // builds the derived table.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Stream where(Condition... conditions) {
        // Same as the collection overload; the varargs are joined with AND.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Stream where(Field<Boolean> condition) {
        // Wraps a boolean-typed column or expression so it can act as a filter condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Stream where(SQL condition) {
        // The SQL object is embedded as written, with no escaping or bind values added.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Stream where(String condition) {
        // The string is placed into the query text as written, so it must be valid SQL for the
        // target database.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Stream where(String condition, Object... binds) {
        // Values in binds are sent as bind parameters for the ? placeholders in the string, not
        // spliced into the text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Stream where(String condition, QueryPart... parts) {
        // The parts are rendered into the {0}, {1} style placeholders of the template string.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Stream whereExists(Select<?> select) {
        // Keeps only the rows for which the given subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Stream whereNotExists(Select<?> select) {
        // Keeps only the rows for which the given subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
