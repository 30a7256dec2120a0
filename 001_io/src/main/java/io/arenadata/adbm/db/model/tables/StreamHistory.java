/*
 * Describes the adbm.stream_history table for jOOQ queries: the shared STREAM_HISTORY instance,
 * four typed columns, an identity primary key and a single foreign key from stream_id to
 * adbm.stream. stream() follows that key as a cached join path. Stream.streamHistory() walks the
 * same key the other way, from a stream to its many history rows. Alias, rename and where calls
 * each return a new StreamHistory and leave the original unchanged.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.StreamStatus;
import io.arenadata.adbm.db.model.tables.records.StreamHistoryRecord;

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
public class StreamHistory extends TableImpl<StreamHistoryRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.stream_history</code>
     */
    public static final StreamHistory STREAM_HISTORY = new StreamHistory();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<StreamHistoryRecord> getRecordType() {
        // jOOQ creates StreamHistoryRecord objects from this class when it maps fetched rows.
        return StreamHistoryRecord.class;
    }

    /**
     * The column <code>adbm.stream_history.id</code>.
     */
    public final TableField<StreamHistoryRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>adbm.stream_history.stream_id</code>.
     */
    public final TableField<StreamHistoryRecord, Integer> STREAM_ID = createField(DSL.name("stream_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.stream_history.status</code>.
     */
    public final TableField<StreamHistoryRecord, StreamStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(io.arenadata.adbm.db.model.enums.StreamStatus.class), this, "");

    /**
     * The column <code>adbm.stream_history.start_time</code>.
     */
    public final TableField<StreamHistoryRecord, LocalDateTime> START_TIME = createField(DSL.name("start_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

    // Null until stream() is first called on this instance. Being transient, it is skipped during
    // serialization and rebuilt on demand.
    private transient Stream.StreamPath _stream;

    private StreamHistory(Name alias, Table<StreamHistoryRecord> aliased) {
        this(alias, aliased, null, null);
    }

    // The schema argument is null here; getSchema supplies Adbm.ADBM for unaliased instances. A
    // non-null where makes this an inline derived table.
    private StreamHistory(Name alias, Table<StreamHistoryRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>adbm.stream_history</code> table reference
     */
    public StreamHistory(String alias) {
        // Wraps STREAM_HISTORY under the given name, so the base table is rendered with this
        // alias.
        this(DSL.name(alias), STREAM_HISTORY);
    }

    /**
     * Create an aliased <code>adbm.stream_history</code> table reference
     */
    public StreamHistory(Name alias) {
        this(alias, STREAM_HISTORY);
    }

    /**
     * Create a <code>adbm.stream_history</code> table reference
     */
    public StreamHistory() {
        // A null aliased source means this instance is the table itself; STREAM_HISTORY is built
        // this way.
        this(DSL.name("stream_history"), null);
    }

    // Builds a join path from another table. Stream.streamHistory() passes a null child key and
    // the inverse of this table's stream_id foreign key.
    public <O extends org.jooq.Record> StreamHistory(Table<O> path, ForeignKey<O, StreamHistoryRecord> childPath, InverseForeignKey<O, StreamHistoryRecord> parentPath) {
        super(path, childPath, parentPath, STREAM_HISTORY);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class StreamHistoryPath extends StreamHistory implements Path<StreamHistoryRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Used by Stream.streamHistory() to reach history rows from a stream.
         */
        public <O extends org.jooq.Record> StreamHistoryPath(Table<O> path, ForeignKey<O, StreamHistoryRecord> childPath, InverseForeignKey<O, StreamHistoryRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private StreamHistoryPath(Name alias, Table<StreamHistoryRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Returns the path subtype so an aliased path still works as a Path in joins.
         */
        @Override
        public StreamHistoryPath as(String alias) {
            return new StreamHistoryPath(DSL.name(alias), this);
        }

        @Override
        public StreamHistoryPath as(Name alias) {
            return new StreamHistoryPath(alias, this);
        }

        @Override
        public StreamHistoryPath as(Table<?> alias) {
            return new StreamHistoryPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased instance returns null so its columns are qualified only by the alias.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public Identity<StreamHistoryRecord, Integer> getIdentity() {
        // The cast holds because ID is the only column declared with identity(true), and it is an
        // Integer.
        return (Identity<StreamHistoryRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<StreamHistoryRecord> getPrimaryKey() {
        return Keys.PK_STREAM_HISTORY_ID;
    }

    @Override
    public List<ForeignKey<StreamHistoryRecord, ?>> getReferences() {
        // stream_id is this table's only foreign key, so the list has one entry.
        return Arrays.asList(Keys.STREAM_HISTORY__FK_STREAM_HISTORY_STREAM_ID);
    }

    /**
     * Get the implicit join path to the <code>adbm.stream</code> table.
     */
    public Stream.StreamPath stream() {
        // The first call builds a to-one path from this instance along the stream_id foreign key;
        // later calls on the same instance return the cached object.
        if (_stream == null)
            _stream = new Stream.StreamPath(this, Keys.STREAM_HISTORY__FK_STREAM_HISTORY_STREAM_ID, null);

        return _stream;
    }

    @Override
    public StreamHistory as(String alias) {
        // The new instance wraps this one, so an alias can also be applied over a filtered or
        // already aliased table.
        return new StreamHistory(DSL.name(alias), this);
    }

    @Override
    public StreamHistory as(Name alias) {
        return new StreamHistory(alias, this);
    }

    @Override
    public StreamHistory as(Table<?> alias) {
        return new StreamHistory(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public StreamHistory rename(String name) {
        // A null aliased source gives a new table name with the same columns; getSchema still
        // returns adbm.
        return new StreamHistory(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public StreamHistory rename(Name name) {
        return new StreamHistory(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public StreamHistory rename(Table<?> name) {
        return new StreamHistory(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public StreamHistory where(Condition condition) {
        // Keeps the qualified name and passes an aliased instance along as the source, so the
        // alias stays visible in the filtered table.
        return new StreamHistory(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public StreamHistory where(Collection<? extends Condition> conditions) {
        // The conditions are combined with AND and passed to the Condition overload.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public StreamHistory where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public StreamHistory where(Field<Boolean> condition) {
        // Wraps a boolean column or expression as a filter condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public StreamHistory where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public StreamHistory where(String condition) {
        // The string is inserted into the query text unchanged.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public StreamHistory where(String condition, Object... binds) {
        // binds fill the ? placeholders as bind values rather than inline text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public StreamHistory where(String condition, QueryPart... parts) {
        // The parts are rendered into the {0}, {1} style placeholders of the template.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public StreamHistory whereExists(Select<?> select) {
        // Keeps only the rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public StreamHistory whereNotExists(Select<?> select) {
        // Keeps only the rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
