/*
 * Describes the adbm copy_config table to jOOQ so queries can use its columns, keys and relations
 * with types. The static COPY_CONFIG instance is the base table. The as(...) methods wrap the
 * receiver as an aliased table, rename(...) builds an unaliased table under another name, and
 * every where overload ends in where(Condition), which returns a copy carrying that filter. The
 * two cluster methods and stream() build join paths on first call and cache them in transient
 * fields, so later calls on the same instance return the same path object.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.CopyConfigRecord;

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

public class CopyConfig extends TableImpl<CopyConfigRecord> {

    /**
     * Base, unaliased instance; the public String and Name constructors alias it, and the path
     * constructor names it as the table a path stands for.
     */
    public static final io.arenadata.adbm.db.model.tables.CopyConfig COPY_CONFIG = new io.arenadata.adbm.db.model.tables.CopyConfig();
    private static final long serialVersionUID = 1L;
    /**
     * Identity column filled by the database, so inserts can leave it unset; getIdentity() finds
     * the table's identity through this flag.
     */
    public final TableField<CopyConfigRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");
    /**
     * The only nullable column here, so reads can yield null for it.
     */
    public final TableField<CopyConfigRecord, Integer> CURRENT_STREAM_ID = createField(DSL.name("current_stream_id"), SQLDataType.INTEGER, this, "");
    public final TableField<CopyConfigRecord, Integer> SOURCE_CLUSTER_ID = createField(DSL.name("source_cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");
    public final TableField<CopyConfigRecord, Integer> TARGET_CLUSTER_ID = createField(DSL.name("target_cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");
    public final TableField<CopyConfigRecord, String> USERNAME = createField(DSL.name("username"), SQLDataType.VARCHAR(120).nullable(false), this, "");
    /**
     * The default is raw SQL applied by the database when an insert omits the column.
     */
    public final TableField<CopyConfigRecord, Boolean> IS_AUTO_START = createField(DSL.name("is_auto_start"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");
    /**
     * Text array read as String[]; an omitted value defaults to a one-element array holding full.
     */
    public final TableField<CopyConfigRecord, String[]> AUTO_START_BACKUP_TYPES = createField(DSL.name("auto_start_backup_types"), SQLDataType.CLOB.array().nullable(false).defaultValue(DSL.field(DSL.raw("'{full}'::text[]"), SQLDataType.CLOB.array())), this, "");
    /**
     * Transient caches for the join paths; after deserialization they are null again and are
     * rebuilt on first use.
     */
    private transient Cluster.ClusterPath _fkCopyConfigSourceClusterId;
    private transient Cluster.ClusterPath _fkCopyConfigTargetClusterId;
    private transient io.arenadata.adbm.db.model.tables.Stream.StreamPath _stream;

    /**
     * Constructor for aliases and renames; aliased is the table an alias stands for, or null for a
     * base or renamed table.
     */
    private CopyConfig(Name alias, Table<CopyConfigRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    /**
     * Constructor that every other non-path constructor reaches; the schema argument is null
     * because getSchema() supplies it, and where becomes the filter the table carries.
     */
    private CopyConfig(Name alias, Table<CopyConfigRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * For example new CopyConfig("cc") gives a table named cc that stands for COPY_CONFIG.
     */
    public CopyConfig(String alias) {
        this(DSL.name(alias), COPY_CONFIG);
    }

    public CopyConfig(Name alias) {
        this(alias, COPY_CONFIG);
    }

    /**
     * Builds the base table itself, named copy_config with nothing aliased; COPY_CONFIG is made
     * this way.
     */
    public CopyConfig() {
        this(DSL.name("copy_config"), null);
    }

    /**
     * Join-path constructor: path is the table navigated from, and the methods in this file pass a
     * foreign key or its inverse with null for the other.
     */
    public <O extends org.jooq.Record> CopyConfig(Table<O> path, ForeignKey<O, CopyConfigRecord> childPath, InverseForeignKey<O, CopyConfigRecord> parentPath) {
        super(path, childPath, parentPath, COPY_CONFIG);
    }

    @Override
    public Class<CopyConfigRecord> getRecordType() {
        return CopyConfigRecord.class;
    }

    /**
     * Aliases report no schema; base and renamed tables, built with a null aliased argument,
     * report Adbm.ADBM.
     */
    public Schema getSchema() {
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public Identity<CopyConfigRecord, Integer> getIdentity() {
        // The unchecked cast holds because the one identity column declared is the Integer ID.
        return (Identity<CopyConfigRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<CopyConfigRecord> getPrimaryKey() {
        return Keys.PK_COPY_CONFIG_ID;
    }

    @Override
    public List<UniqueKey<CopyConfigRecord>> getUniqueKeys() {
        return Arrays.asList(Keys.COPY_CONFIG_SOURCE_TARGET_CLUSTER_ID_UNIQUE_CONSTRAINT);
    }

    @Override
    public List<ForeignKey<CopyConfigRecord, ?>> getReferences() {
        return Arrays.asList(Keys.COPY_CONFIG__FK_COPY_CONFIG_SOURCE_CLUSTER_ID, Keys.COPY_CONFIG__FK_COPY_CONFIG_TARGET_CLUSTER_ID);
    }

    /**
     * Builds the path to the source cluster from this table's own foreign key; null means no
     * inverse key is used.
     */
    public Cluster.ClusterPath fkCopyConfigSourceClusterId() {
        if (_fkCopyConfigSourceClusterId == null)
            _fkCopyConfigSourceClusterId = new Cluster.ClusterPath(this, Keys.COPY_CONFIG__FK_COPY_CONFIG_SOURCE_CLUSTER_ID, null);

        return _fkCopyConfigSourceClusterId;
    }

    public Cluster.ClusterPath fkCopyConfigTargetClusterId() {
        if (_fkCopyConfigTargetClusterId == null)
            _fkCopyConfigTargetClusterId = new Cluster.ClusterPath(this, Keys.COPY_CONFIG__FK_COPY_CONFIG_TARGET_CLUSTER_ID, null);

        return _fkCopyConfigTargetClusterId;
    }

    /**
     * Navigates the other way, to stream rows referencing this config, so only the inverse of the
     * stream table's key is passed and one config can match many rows.
     */
    public io.arenadata.adbm.db.model.tables.Stream.StreamPath stream() {
        if (_stream == null)
            _stream = new io.arenadata.adbm.db.model.tables.Stream.StreamPath(this, null, Keys.STREAM__FK_STREAM_COPY_CONFIG_ID.getInverseKey());

        return _stream;
    }

    @Override
    public CopyConfig as(String alias) {
        // The receiver becomes the aliased table, so an alias of an alias still leads back through
        // it.
        return new CopyConfig(DSL.name(alias), this);
    }

    @Override
    public CopyConfig as(Name alias) {
        return new CopyConfig(alias, this);
    }

    @Override
    public CopyConfig as(Table<?> alias) {
        return new CopyConfig(alias.getQualifiedName(), this);
    }

    @Override
    public CopyConfig rename(String name) {
        // Passing null as aliased yields an unaliased table with the same columns under the new
        // name.
        return new CopyConfig(DSL.name(name), null);
    }

    @Override
    public CopyConfig rename(Name name) {
        return new CopyConfig(name, null);
    }

    @Override
    public CopyConfig rename(Table<?> name) {
        return new CopyConfig(name.getQualifiedName(), null);
    }

    @Override
    public CopyConfig where(Condition condition) {
        // Keeps the current name; an aliased receiver stays the aliased table, while an unaliased
        // one passes null so the result remains a plain table of that name.
        return new CopyConfig(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    @Override
    public CopyConfig where(Collection<? extends Condition> conditions) {
        // Several conditions are joined with AND before delegating.
        return where(DSL.and(conditions));
    }

    @Override
    public CopyConfig where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    @Override
    public CopyConfig where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    @PlainSQL
    @Override
    public CopyConfig where(SQL condition) {
        // Plain SQL text is embedded in the query as written; only the binds and parts forms pass
        // values separately.
        return where(DSL.condition(condition));
    }

    @PlainSQL
    @Override
    public CopyConfig where(String condition) {
        return where(DSL.condition(condition));
    }

    @PlainSQL
    @Override
    public CopyConfig where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    @PlainSQL
    @Override
    public CopyConfig where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    @Override
    public CopyConfig whereExists(Select<?> select) {
        // EXISTS and NOT EXISTS subqueries become the filter through where(Condition).
        return where(DSL.exists(select));
    }

    @Override
    public CopyConfig whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }

    /**
     * Type other tables receive when they navigate to copy_config through a key; its as overrides
     * return this subtype so an aliased path stays a Path.
     */
    public static class CopyConfigPath extends CopyConfig implements Path<CopyConfigRecord> {

        private static final long serialVersionUID = 1L;

        public <O extends org.jooq.Record> CopyConfigPath(Table<O> path, ForeignKey<O, CopyConfigRecord> childPath, InverseForeignKey<O, CopyConfigRecord> parentPath) {
            super(path, childPath, parentPath);
        }

        /**
         * Used only by the as overrides below, which keep the receiver as the aliased table.
         */
        private CopyConfigPath(Name alias, Table<CopyConfigRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public io.arenadata.adbm.db.model.tables.CopyConfig.CopyConfigPath as(String alias) {
            return new CopyConfig.CopyConfigPath(DSL.name(alias), this);
        }

        @Override
        public io.arenadata.adbm.db.model.tables.CopyConfig.CopyConfigPath as(Name alias) {
            return new CopyConfig.CopyConfigPath(alias, this);
        }

        @Override
        public io.arenadata.adbm.db.model.tables.CopyConfig.CopyConfigPath as(Table<?> alias) {
            return new CopyConfig.CopyConfigPath(alias.getQualifiedName(), this);
        }
    }
}
