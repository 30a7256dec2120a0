/*
 * Maps the adbm.s3_storage table into jOOQ: each row holds an S3 bucket, endpoint and region, an
 * access key and its secret, a URI style, checksum settings, an upload chunk size, optional
 * encryption key ids, a TLS check flag and a bucket size, and it is tied to a backup storage id
 * and version. Only ca_cert_id, kms_key_id and sse_customer_key may be null. key_type, uri_type,
 * calculate_checksum and checksum_algorithm are VARCHAR columns converted to Java enums.
 * backupStorage() and certificate() build join paths along the two foreign keys that getReferences
 * reports, and as, rename and where return new instances rather than changing the one they are
 * called on.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.S3StorageRecord;

/**
 * Column defaults are stored as raw SQL fragments in the field metadata: the four enum columns
 * cast a literal to an adbm enum type, upload_chunk_size defaults to 5242880,
 * is_tls_verification_required to true and bucket_size to -1 cast to integer, and a record that
 * never sets these columns leaves their value to the database on insert. bucket_size is
 * DECIMAL_INTEGER(50), so it reads as a BigInteger and cannot overflow a long.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class S3Storage extends org.jooq.impl.TableImpl<S3StorageRecord> {

    // Fixed serial version; the two transient path caches come back as null after deserialization
    // and are built again on their next use.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.s3_storage</code>
     */
    public static final io.arenadata.adbm.db.model.tables.S3Storage S3_STORAGE = new io.arenadata.adbm.db.model.tables.S3Storage();

    /**
     * The class holding records for this type
     */
    @Override
    public java.lang.Class<S3StorageRecord> getRecordType() {
        // Tells jOOQ to materialize rows of this table as S3StorageRecord instances.
        return S3StorageRecord.class;
    }

    /**
     * The column <code>adbm.s3_storage.bucket</code>.
     */
    public final org.jooq.TableField<S3StorageRecord, java.lang.String> BUCKET = createField(org.jooq.impl.DSL.name("bucket"), org.jooq.impl.SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.s3_storage.endpoint</code>.
     */
    public final org.jooq.TableField<S3StorageRecord, java.lang.String> ENDPOINT = createField(org.jooq.impl.DSL.name("endpoint"), org.jooq.impl.SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.s3_storage.region</code>.
     */
    public final org.jooq.TableField<S3StorageRecord, java.lang.String> REGION = createField(org.jooq.impl.DSL.name("region"), org.jooq.impl.SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.s3_storage.key_type</code>.
     */
    public final org.jooq.TableField<S3StorageRecord, io.arenadata.adbm.db.model.enums.S3KeyType> KEY_TYPE = createField(org.jooq.impl.DSL.name("key_type"), org.jooq.impl.SQLDataType.VARCHAR.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("'shared'::adbm.s3_key_type"), org.jooq.impl.SQLDataType.VARCHAR)).asEnumDataType(io.arenadata.adbm.db.model.enums.S3KeyType.class), this, "");

    /**
     * The column <code>adbm.s3_storage.key</code>.
     */
    public final org.jooq.TableField<S3StorageRecord, java.lang.String> KEY = createField(org.jooq.impl.DSL.name("key"), org.jooq.impl.SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.s3_storage.key_secret</code>.
     */
    public final org.jooq.TableField<S3StorageRecord, java.lang.String> KEY_SECRET = createField(org.jooq.impl.DSL.name("key_secret"), org.jooq.impl.SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.s3_storage.ca_cert_id</code>.
     */
    public final org.jooq.TableField<S3StorageRecord, java.lang.Integer> CA_CERT_ID = createField(org.jooq.impl.DSL.name("ca_cert_id"), org.jooq.impl.SQLDataType.INTEGER, this, "");

    /**
     * The column <code>adbm.s3_storage.uri_type</code>.
     */
    public final org.jooq.TableField<S3StorageRecord, io.arenadata.adbm.db.model.enums.S3UriType> URI_TYPE = createField(org.jooq.impl.DSL.name("uri_type"), org.jooq.impl.SQLDataType.VARCHAR.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("'host'::adbm.s3_uri_type"), org.jooq.impl.SQLDataType.VARCHAR)).asEnumDataType(io.arenadata.adbm.db.model.enums.S3UriType.class), this, "");

    /**
     * The column <code>adbm.s3_storage.upload_chunk_size</code>.
     */
    public final org.jooq.TableField<S3StorageRecord, java.lang.Long> UPLOAD_CHUNK_SIZE = createField(org.jooq.impl.DSL.name("upload_chunk_size"), org.jooq.impl.SQLDataType.BIGINT.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("5242880"), org.jooq.impl.SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>adbm.s3_storage.backup_storage_id</code>.
     */
    public final org.jooq.TableField<S3StorageRecord, java.lang.Integer> BACKUP_STORAGE_ID = createField(org.jooq.impl.DSL.name("backup_storage_id"), org.jooq.impl.SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.s3_storage.backup_storage_version</code>.
     */
    public final org.jooq.TableField<S3StorageRecord, java.lang.Integer> BACKUP_STORAGE_VERSION = createField(org.jooq.impl.DSL.name("backup_storage_version"), org.jooq.impl.SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.s3_storage.kms_key_id</code>.
     */
    public final org.jooq.TableField<S3StorageRecord, java.lang.String> KMS_KEY_ID = createField(org.jooq.impl.DSL.name("kms_key_id"), org.jooq.impl.SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.s3_storage.sse_customer_key</code>.
     */
    public final org.jooq.TableField<S3StorageRecord, java.lang.String> SSE_CUSTOMER_KEY = createField(org.jooq.impl.DSL.name("sse_customer_key"), org.jooq.impl.SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.s3_storage.is_tls_verification_required</code>.
     */
    public final org.jooq.TableField<S3StorageRecord, java.lang.Boolean> IS_TLS_VERIFICATION_REQUIRED = createField(org.jooq.impl.DSL.name("is_tls_verification_required"), org.jooq.impl.SQLDataType.BOOLEAN.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("true"), org.jooq.impl.SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.s3_storage.bucket_size</code>.
     */
    public final org.jooq.TableField<S3StorageRecord, java.math.BigInteger> BUCKET_SIZE = createField(org.jooq.impl.DSL.name("bucket_size"), org.jooq.impl.SQLDataType.DECIMAL_INTEGER(50).nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("'-1'::integer"), org.jooq.impl.SQLDataType.DECIMAL_INTEGER)), this, "");

    /**
     * The column <code>adbm.s3_storage.calculate_checksum</code>.
     */
    public final org.jooq.TableField<S3StorageRecord, io.arenadata.adbm.db.model.enums.S3CalculateChecksum> CALCULATE_CHECKSUM = createField(org.jooq.impl.DSL.name("calculate_checksum"), org.jooq.impl.SQLDataType.VARCHAR.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("'WHEN_REQUIRED'::adbm.s3_calculate_checksum"), org.jooq.impl.SQLDataType.VARCHAR)).asEnumDataType(io.arenadata.adbm.db.model.enums.S3CalculateChecksum.class), this, "");

    /**
     * The column <code>adbm.s3_storage.checksum_algorithm</code>.
     */
    public final org.jooq.TableField<S3StorageRecord, io.arenadata.adbm.db.model.enums.S3ChecksumAlgorithm> CHECKSUM_ALGORITHM = createField(org.jooq.impl.DSL.name("checksum_algorithm"), org.jooq.impl.SQLDataType.VARCHAR.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("'CRC32'::adbm.s3_checksum_algorithm"), org.jooq.impl.SQLDataType.VARCHAR)).asEnumDataType(io.arenadata.adbm.db.model.enums.S3ChecksumAlgorithm.class), this, "");

    // Lazily filled cache for the backup storage join path; it stays null until backupStorage() is
    // first called on this instance.
    private transient io.arenadata.adbm.db.model.tables.BackupStorage.BackupStoragePath _backupStorage;

    /**
     * Get the implicit join path to the backup storage table.
     */
    public io.arenadata.adbm.db.model.tables.BackupStorage.BackupStoragePath backupStorage() {
        // Creates the path once per instance, starting from this instance and following the
        // foreign key on backup_storage_id; the inverse key is null because the join goes from
        // child to parent.
        if (_backupStorage == null)
            _backupStorage = new io.arenadata.adbm.db.model.tables.BackupStorage.BackupStoragePath(this, Keys.S3_STORAGE__FK_S3_STORAGE_CONFIG_BACKUP_STORAGE_ID, null);

        // Later calls return the same cached object, so repeated navigation builds no new paths.
        return _backupStorage;
    }

    // Lazily filled cache for the certificate join path, used the same way as _backupStorage.
    private transient io.arenadata.adbm.db.model.tables.Certificate.CertificatePath _certificate;

    /**
     * Get the implicit join path to the certificate table.
     */
    public io.arenadata.adbm.db.model.tables.Certificate.CertificatePath certificate() {
        // Follows the key on ca_cert_id; since that column is nullable, rows with no certificate
        // have nothing to match along this path, and how they appear depends on the join type jOOQ
        // chooses.
        if (_certificate == null)
            _certificate = new io.arenadata.adbm.db.model.tables.Certificate.CertificatePath(this, Keys.S3_STORAGE__FK_S3_STORAGE_CONFIG_CA_CERT_ID, null);

        return _certificate;
    }

    // Alias constructor with no table parameters and no filter; aliased is the table that gets the
    // new name, or null for a base reference.
    private S3Storage(org.jooq.Name alias, org.jooq.Table<S3StorageRecord> aliased) {
        this(alias, aliased, (org.jooq.Field<?>[]) null, null);
    }

    private S3Storage(org.jooq.Name alias, org.jooq.Table<S3StorageRecord> aliased, org.jooq.Field<?>[] parameters, org.jooq.Condition where) {
        // Forwards to the jOOQ base class with an empty comment and plain table options; the where
        // argument, when not null, makes this reference a derived table filtered by it.
        super(alias, null, aliased, parameters, org.jooq.impl.DSL.comment(""), org.jooq.TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>adbm.s3_storage</code> table reference
     */
    public S3Storage(java.lang.String alias) {
        // Aliases the base S3_STORAGE instance, e.g. new S3Storage("s") lets a query use s.BUCKET
        // for the bucket column under the alias s.
        this(org.jooq.impl.DSL.name(alias), S3_STORAGE);
    }

    /**
     * Create an aliased <code>adbm.s3_storage</code> table reference
     */
    public S3Storage(org.jooq.Name alias) {
        // Same as the string form but takes a ready-made Name, which may be qualified or quoted.
        this(alias, S3_STORAGE);
    }

    /**
     * Create a <code>adbm.s3_storage</code> table reference
     */
    public S3Storage() {
        // Unaliased reference named s3_storage; S3_STORAGE is created this way and serves as the
        // base of every alias.
        this(org.jooq.impl.DSL.name("s3_storage"), null);
    }

    // Join path constructor: path is the starting table, childPath is a foreign key it holds and
    // parentPath is an inverse key, and S3_STORAGE is passed as the base table this path stands
    // for.
    public <O extends org.jooq.Record> S3Storage(org.jooq.Table<O> path, org.jooq.ForeignKey<O, S3StorageRecord> childPath, org.jooq.InverseForeignKey<O, S3StorageRecord> parentPath) {
        super(path, childPath, parentPath, io.arenadata.adbm.db.model.tables.S3Storage.S3_STORAGE);
    }

    /**
     * {@link S3Storage} reached through a join path; aliasing keeps the path type.
     */
    public static class S3StoragePath extends io.arenadata.adbm.db.model.tables.S3Storage implements org.jooq.Path<S3StorageRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Starts a path from another table along a key that leads into s3_storage.
         */
        public <O extends org.jooq.Record> S3StoragePath(org.jooq.Table<O> path, org.jooq.ForeignKey<O, S3StorageRecord> childPath, org.jooq.InverseForeignKey<O, S3StorageRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Private form used by the as overrides so that aliasing a path still yields a path.
         */
        private S3StoragePath(org.jooq.Name alias, org.jooq.Table<S3StorageRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Returns S3StoragePath instead of S3Storage, so an aliased path keeps the Path interface.
         */
        @Override
        public io.arenadata.adbm.db.model.tables.S3Storage.S3StoragePath as(java.lang.String alias) {
            return new io.arenadata.adbm.db.model.tables.S3Storage.S3StoragePath(org.jooq.impl.DSL.name(alias), this);
        }

        @Override
        public io.arenadata.adbm.db.model.tables.S3Storage.S3StoragePath as(org.jooq.Name alias) {
            return new io.arenadata.adbm.db.model.tables.S3Storage.S3StoragePath(alias, this);
        }

        @Override
        public io.arenadata.adbm.db.model.tables.S3Storage.S3StoragePath as(org.jooq.Table<?> alias) {
            // Uses only the other table's qualified name as the new alias, not its columns or
            // filter.
            return new io.arenadata.adbm.db.model.tables.S3Storage.S3StoragePath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public org.jooq.Schema getSchema() {
        // An aliased reference returns no schema, so it is written by alias only; an unaliased one
        // is qualified with adbm.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public org.jooq.UniqueKey<S3StorageRecord> getPrimaryKey() {
        // Primary key taken from Keys; the table declares no identity column and overrides neither
        // getIdentity nor getIndexes.
        return Keys.S3_STORAGE_CONFIG_PK;
    }

    @Override
    public java.util.List<org.jooq.ForeignKey<S3StorageRecord, ?>> getReferences() {
        // Creates a new fixed-size list of the two foreign keys on each call, in the same order as
        // the two path getters above.
        return java.util.Arrays.asList(Keys.S3_STORAGE__FK_S3_STORAGE_CONFIG_BACKUP_STORAGE_ID, Keys.S3_STORAGE__FK_S3_STORAGE_CONFIG_CA_CERT_ID);
    }

    @Override
    public io.arenadata.adbm.db.model.tables.S3Storage as(java.lang.String alias) {
        // Wraps this instance, aliased or not, under the new alias without changing it.
        return new io.arenadata.adbm.db.model.tables.S3Storage(org.jooq.impl.DSL.name(alias), this);
    }

    @Override
    public io.arenadata.adbm.db.model.tables.S3Storage as(org.jooq.Name alias) {
        return new io.arenadata.adbm.db.model.tables.S3Storage(alias, this);
    }

    @Override
    public io.arenadata.adbm.db.model.tables.S3Storage as(org.jooq.Table<?> alias) {
        return new io.arenadata.adbm.db.model.tables.S3Storage(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public io.arenadata.adbm.db.model.tables.S3Storage rename(java.lang.String name) {
        // Passes null as the aliased table, so the result is a base reference under the new name,
        // detached from this instance and any filter on it.
        return new io.arenadata.adbm.db.model.tables.S3Storage(org.jooq.impl.DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public io.arenadata.adbm.db.model.tables.S3Storage rename(org.jooq.Name name) {
        return new io.arenadata.adbm.db.model.tables.S3Storage(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public io.arenadata.adbm.db.model.tables.S3Storage rename(org.jooq.Table<?> name) {
        return new io.arenadata.adbm.db.model.tables.S3Storage(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public io.arenadata.adbm.db.model.tables.S3Storage where(org.jooq.Condition condition) {
        // Keeps the current qualified name; an aliased instance passes itself along so the alias
        // is kept, otherwise the new base reference carries the condition as its filter.
        return new io.arenadata.adbm.db.model.tables.S3Storage(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public io.arenadata.adbm.db.model.tables.S3Storage where(java.util.Collection<? extends org.jooq.Condition> conditions) {
        // ANDs the whole collection into a single condition, so every element must hold for a row
        // to remain.
        return where(org.jooq.impl.DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public io.arenadata.adbm.db.model.tables.S3Storage where(org.jooq.Condition... conditions) {
        // Varargs form of the collection overload, also combined with AND.
        return where(org.jooq.impl.DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public io.arenadata.adbm.db.model.tables.S3Storage where(org.jooq.Field<java.lang.Boolean> condition) {
        // Turns a boolean field into a condition, e.g.
        // where(S3_STORAGE.IS_TLS_VERIFICATION_REQUIRED) keeps the rows where that flag is true.
        return where(org.jooq.impl.DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @org.jooq.PlainSQL
    public io.arenadata.adbm.db.model.tables.S3Storage where(org.jooq.SQL condition) {
        // The SQL object is inserted into the query unchanged; values belong in the overloads that
        // take binds.
        return where(org.jooq.impl.DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @org.jooq.PlainSQL
    public io.arenadata.adbm.db.model.tables.S3Storage where(java.lang.String condition) {
        // The string is inserted into the query verbatim; the bind overload keeps values out of
        // the SQL text.
        return where(org.jooq.impl.DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @org.jooq.PlainSQL
    public io.arenadata.adbm.db.model.tables.S3Storage where(java.lang.String condition, java.lang.Object... binds) {
        // Placeholders in the text are filled from binds in order and sent as bind values.
        return where(org.jooq.impl.DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @org.jooq.PlainSQL
    public io.arenadata.adbm.db.model.tables.S3Storage where(java.lang.String condition, org.jooq.QueryPart... parts) {
        // Query parts are spliced into the text at numbered placeholders such as {0}.
        return where(org.jooq.impl.DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public io.arenadata.adbm.db.model.tables.S3Storage whereExists(org.jooq.Select<?> select) {
        // Keeps the rows for which the subquery returns at least one row; the subquery can refer
        // to this table to correlate per row.
        return where(org.jooq.impl.DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public io.arenadata.adbm.db.model.tables.S3Storage whereNotExists(org.jooq.Select<?> select) {
        // Keeps the rows for which the subquery returns no row at all.
        return where(org.jooq.impl.DSL.notExists(select));
    }
}
