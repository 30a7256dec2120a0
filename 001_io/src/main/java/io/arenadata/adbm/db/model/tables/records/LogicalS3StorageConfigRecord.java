package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.S3KeyType;
import io.arenadata.adbm.db.model.enums.S3UriType;
import io.arenadata.adbm.db.model.tables.LogicalS3StorageConfig;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Row of logical_s3_storage_config, keyed by id. store() inserts or updates depending on the key,
 * and delete() removes the row with this id.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class LogicalS3StorageConfigRecord extends UpdatableRecordImpl<LogicalS3StorageConfigRecord>{

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>logical_s3_storage_config.id</code>. Service name
     * generated id
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>logical_s3_storage_config.id</code>. Service name
     * generated id
     */
    public Integer getId() {
        // Indexes 0 to 10 must follow the field order of LOGICAL_S3_STORAGE_CONFIG. Indexes 2 to 5
        // and 7 to 9 are all String, so a misplaced index compiles and returns the wrong column.
        return (Integer) get(0);
    }

    /**
     * Setter for
     * <code>logical_s3_storage_config.logical_backup_repository_config_id</code>.
     * ID конфигурации из `logical_backup_config` connector'a по бэкапу
     */
    public void setLogicalBackupRepositoryConfigId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for
     * <code>logical_s3_storage_config.logical_backup_repository_config_id</code>.
     * ID конфигурации из `logical_backup_config` connector'a по бэкапу
     */
    public Integer getLogicalBackupRepositoryConfigId() {
        return (Integer) get(1);
    }

    /**
     * Setter for <code>logical_s3_storage_config.path</code>. Путь, начиная с
     * Бакета (не включая бакет и предшествующие слеши)
     */
    public void setPath(String value) {
        set(2, value);
    }

    /**
     * Getter for <code>logical_s3_storage_config.path</code>. Путь, начиная с
     * Бакета (не включая бакет и предшествующие слеши)
     */
    public String getPath() {
        return (String) get(2);
    }

    /**
     * Setter for <code>logical_s3_storage_config.bucket</code>.
     */
    public void setBucket(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>logical_s3_storage_config.bucket</code>.
     */
    public String getBucket() {
        return (String) get(3);
    }

    /**
     * Setter for <code>logical_s3_storage_config.endpoint</code>.
     */
    public void setEndpoint(String value) {
        set(4, value);
    }

    /**
     * Getter for <code>logical_s3_storage_config.endpoint</code>.
     */
    public String getEndpoint() {
        return (String) get(4);
    }

    /**
     * Setter for <code>logical_s3_storage_config.region</code>.
     */
    public void setRegion(String value) {
        set(5, value);
    }

    /**
     * Getter for <code>logical_s3_storage_config.region</code>.
     */
    public String getRegion() {
        return (String) get(5);
    }

    /**
     * Setter for <code>logical_s3_storage_config.key_type</code>.
     */
    public void setKeyType(S3KeyType value) {
        set(6, value);
    }

    /**
     * Getter for <code>logical_s3_storage_config.key_type</code>.
     */
    public S3KeyType getKeyType() {
        // The column value comes back as the S3KeyType enum, or null when the column is NULL.
        // Callers that switch on it must check for null first.
        return (S3KeyType) get(6);
    }

    /**
     * Setter for <code>logical_s3_storage_config.key</code>.
     */
    public void setKey(String value) {
        set(7, value);
    }

    /**
     * Getter for <code>logical_s3_storage_config.key</code>.
     */
    public String getKey() {
        return (String) get(7);
    }

    /**
     * Setter for <code>logical_s3_storage_config.key_secret</code>.
     */
    public void setKeySecret(String value) {
        set(8, value);
    }

    /**
     * Getter for <code>logical_s3_storage_config.key_secret</code>.
     */
    public String getKeySecret() {
        return (String) get(8);
    }

    /**
     * Setter for <code>logical_s3_storage_config.ca_file</code>.
     */
    public void setCaFile(String value) {
        set(9, value);
    }

    /**
     * Getter for <code>logical_s3_storage_config.ca_file</code>.
     */
    public String getCaFile() {
        return (String) get(9);
    }

    /**
     * Setter for <code>logical_s3_storage_config.uri_type</code>.
     */
    public void setUriType(S3UriType value) {
        set(10, value);
    }

    /**
     * Getter for <code>logical_s3_storage_config.uri_type</code>.
     */
    public S3UriType getUriType() {
        // Index 10 is the last field. Adding a column to the table means regenerating the indexes,
        // not appending a setter by hand.
        return (S3UriType) get(10);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // Narrows the key to Record1<Integer> holding id. The cast is valid only while id is the
        // sole primary-key column.
        return (Record1) super.key();
    }

    /**
     * Create a detached LogicalS3StorageConfigRecord
     */
    public LogicalS3StorageConfigRecord() {
        // Detached: store() and delete() need attach() or a DSLContext first.
        super(LogicalS3StorageConfig.LOGICAL_S3_STORAGE_CONFIG);
    }

    /**
     * Create a detached, initialised LogicalS3StorageConfigRecord
     */
    public LogicalS3StorageConfigRecord(Integer id, Integer logicalBackupRepositoryConfigId, String path, String bucket, String endpoint,
                                        String region, S3KeyType keyType, String key, String keySecret, String caFile, S3UriType uriType) {
        super(LogicalS3StorageConfig.LOGICAL_S3_STORAGE_CONFIG);

        // Setters run in column order, and each marks its field changed before the reset below.
        setId(id);
        setLogicalBackupRepositoryConfigId(logicalBackupRepositoryConfigId);
        setPath(path);
        setBucket(bucket);
        setEndpoint(endpoint);
        setRegion(region);
        setKeyType(keyType);
        setKey(key);
        setKeySecret(keySecret);
        setCaFile(caFile);
        setUriType(uriType);
        // NOT NULL fields passed as null stop counting as changed, so an insert lets column
        // defaults fill them.
        resetChangedOnNotNull();
    }
}
