/*
 * Describes the adbm.export_config_storage table to jOOQ: its typed columns, which link an export
 * configuration to a backup storage by id and version together with a relative path and an action
 * id. The static EXPORT_CONFIG_STORAGE instance is the base table; aliases, renamed copies, join
 * paths and filtered derived tables are always new instances built through the private
 * constructors. Its two foreign keys back the lazily cached join paths to backup_storage and
 * export_config, and ExportConfig walks the export_config key back the other way to reach the rows
 * here.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.ExportConfigStorageRecord;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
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
 * Table model on jOOQ's TableImpl; instances share the columns and differ only in alias, name,
 * join origin or filter condition.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ExportConfigStorage extends TableImpl<ExportConfigStorageRecord> {

    // Fixed serial version; the two cached join paths are transient, so they are rebuilt on first
    // use after deserialization.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.export_config_storage</code>
     */
    public static final ExportConfigStorage EXPORT_CONFIG_STORAGE = new ExportConfigStorage();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ExportConfigStorageRecord> getRecordType() {
        return ExportConfigStorageRecord.class;
    }

    /**
     * <code>adbm.export_config_storage.export_config_id</code>.
     */
    public final TableField<ExportConfigStorageRecord, Integer> EXPORT_CONFIG_ID = createField(DSL.name("export_config_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * <code>adbm.export_config_storage.backup_storage_id</code>.
     */
    public final TableField<ExportConfigStorageRecord, Integer> BACKUP_STORAGE_ID = createField(DSL.name("backup_storage_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * <code>adbm.export_config_storage.backup_storage_version</code>.
     */
    public final TableField<ExportConfigStorageRecord, Integer> BACKUP_STORAGE_VERSION = createField(DSL.name("backup_storage_version"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * <code>adbm.export_config_storage.relative_path</code>.
     */
    public final TableField<ExportConfigStorageRecord, String> RELATIVE_PATH = createField(DSL.name("relative_path"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * <code>adbm.export_config_storage.action_id</code>.
     */
    public final TableField<ExportConfigStorageRecord, UUID> ACTION_ID = createField(DSL.name("action_id"), SQLDataType.UUID.nullable(false), this, "");

    // Cache for the path to adbm.backup_storage; null until backupStorage() first runs on this
    // instance.
    private transient BackupStorage.BackupStoragePath _backupStorage;

    /**
     * The table's implicit join path to the <code>adbm.backup_storage</code> table,
     * via the <code>fk_export_config_storage_backup_storage_id</code> key.
     */
    public BackupStorage.BackupStoragePath backupStorage() {
        // Built on first call and reused afterwards; the storage row holds the referencing column,
        // so the foreign key goes in the child-side slot and the inverse slot is null.
        if (_backupStorage == null)
            _backupStorage = new BackupStorage.BackupStoragePath(this, Keys.EXPORT_CONFIG_STORAGE__FK_EXPORT_CONFIG_STORAGE_BACKUP_STORAGE_ID, null);

        return _backupStorage;
    }

    private transient ExportConfig.ExportConfigPath _exportConfig;

    /**
     * The table's implicit join path to the <code>adbm.export_config</code> table,
     * via the <code>fk_export_config_storage_export_config_id</code> key.
     */
    public ExportConfig.ExportConfigPath exportConfig() {
        // Starts a path into ExportConfig through its public ExportConfigPath constructor;
        // ExportConfig.exportConfigStorage() walks the same key in the other direction through its
        // inverse.
        if (_exportConfig == null)
            _exportConfig = new ExportConfig.ExportConfigPath(this, Keys.EXPORT_CONFIG_STORAGE__FK_EXPORT_CONFIG_STORAGE_EXPORT_CONFIG_ID, null);

        return _exportConfig;
    }

    private ExportConfigStorage(Name alias, Table<ExportConfigStorageRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private ExportConfigStorage(Name alias, Table<ExportConfigStorageRecord> aliased, Field<?>[] parameters, Condition where) {
        // Schema is left null and supplied by getSchema(); the table comment is empty and the
        // options mark an ordinary table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>adbm.export_config_storage</code> table reference
     */
    public ExportConfigStorage(String alias) {
        // Alias constructors refer to the shared EXPORT_CONFIG_STORAGE instance, so their columns
        // mirror the base table.
        this(DSL.name(alias), EXPORT_CONFIG_STORAGE);
    }

    /**
     * Create an aliased <code>adbm.export_config_storage</code> table reference
     */
    public ExportConfigStorage(Name alias) {
        this(alias, EXPORT_CONFIG_STORAGE);
    }

    /**
     * Create a <code>adbm.export_config_storage</code> table reference
     */
    public ExportConfigStorage() {
        // Base, unaliased reference; the static EXPORT_CONFIG_STORAGE instance is built through
        // this constructor.
        this(DSL.name("export_config_storage"), null);
    }

    // Join-path constructor taking the starting table and a child-side foreign key or an inverse
    // key, with the base instance as the column source.
    public <O extends org.jooq.Record> ExportConfigStorage(Table<O> path, ForeignKey<O, ExportConfigStorageRecord> childPath, InverseForeignKey<O, ExportConfigStorageRecord> parentPath) {
        super(path, childPath, parentPath, EXPORT_CONFIG_STORAGE);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    @SuppressWarnings("hiding")
    public static class ExportConfigStoragePath extends ExportConfigStorage implements Path<ExportConfigStorageRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Called by other tables' join methods to start a path at this table.
         */
        public <O extends org.jooq.Record> ExportConfigStoragePath(Table<O> path, ForeignKey<O, ExportConfigStorageRecord> childPath, InverseForeignKey<O, ExportConfigStorageRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ExportConfigStoragePath(Name alias, Table<ExportConfigStorageRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * The as() overrides return the path subtype, so an aliased path can still serve as a
         * path.
         */
        @Override
        public ExportConfigStoragePath as(String alias) {
            return new ExportConfigStoragePath(DSL.name(alias), this);
        }

        @Override
        public ExportConfigStoragePath as(Name alias) {
            return new ExportConfigStoragePath(alias, this);
        }

        @Override
        public ExportConfigStoragePath as(Table<?> alias) {
            return new ExportConfigStoragePath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliases render without the adbm schema qualifier; base and renamed tables keep it.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public UniqueKey<ExportConfigStorageRecord> getPrimaryKey() {
        // There is no getIdentity override here, unlike ExportConfig: no column of this table is
        // declared as an identity.
        return Keys.PK_ADBM_EXPORT_CONFIG_STORAGE;
    }

    @Override
    public List<UniqueKey<ExportConfigStorageRecord>> getUniqueKeys() {
        // A single unique key, wrapped in a new fixed-size list on each call.
        return Arrays.asList(Keys.UQ_ADBM_EXPORT_CONFIG_STORAGE_ACTION_ID);
    }

    @Override
    public List<ForeignKey<ExportConfigStorageRecord, ?>> getReferences() {
        // The two outgoing foreign keys, the same ones backupStorage() and exportConfig() use for
        // their paths.
        return Arrays.asList(Keys.EXPORT_CONFIG_STORAGE__FK_EXPORT_CONFIG_STORAGE_BACKUP_STORAGE_ID, Keys.EXPORT_CONFIG_STORAGE__FK_EXPORT_CONFIG_STORAGE_EXPORT_CONFIG_ID);
    }

    @Override
    public ExportConfigStorage as(String alias) {
        // The alias wraps this instance rather than the base table, so aliasing a filtered table
        // keeps its filter.
        return new ExportConfigStorage(DSL.name(alias), this);
    }

    @Override
    public ExportConfigStorage as(Name alias) {
        return new ExportConfigStorage(alias, this);
    }

    @Override
    public ExportConfigStorage as(Table<?> alias) {
        return new ExportConfigStorage(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ExportConfigStorage rename(String name) {
        // Passing null as the aliased table makes a new base table under the new name, still in
        // the adbm schema.
        return new ExportConfigStorage(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ExportConfigStorage rename(Name name) {
        return new ExportConfigStorage(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ExportConfigStorage rename(Table<?> name) {
        return new ExportConfigStorage(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ExportConfigStorage where(Condition condition) {
        // Every where overload ends here; the name is kept, an alias stays aliased over this
        // instance, and the condition makes the result render as a filtered derived table.
        return new ExportConfigStorage(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ExportConfigStorage where(Collection<? extends Condition> conditions) {
        // The conditions in the collection are joined with AND.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ExportConfigStorage where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ExportConfigStorage where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ExportConfigStorage where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ExportConfigStorage where(String condition) {
        // The string is inserted into the SQL as written.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ExportConfigStorage where(String condition, Object... binds) {
        // The bind values fill the ? placeholders in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ExportConfigStorage where(String condition, QueryPart... parts) {
        // The query parts replace {0}, {1} and so on in the text.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ExportConfigStorage whereExists(Select<?> select) {
        // Keeps only rows for which the select yields at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ExportConfigStorage whereNotExists(Select<?> select) {
        // Keeps only rows for which the select yields no rows.
        return where(DSL.notExists(select));
    }
}
