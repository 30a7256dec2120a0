package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.LogicalDataDomainStorageConfig;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Row of logical_data_domain_storage_config, keyed by id. As an UpdatableRecordImpl, store()
 * chooses between insert and update from the key, and update() and delete() target the row with
 * this id.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class LogicalDataDomainStorageConfigRecord extends UpdatableRecordImpl<LogicalDataDomainStorageConfigRecord>{

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>logical_data_domain_storage_config.id</code>. Service
     * name generated id
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>logical_data_domain_storage_config.id</code>. Service
     * name generated id
     */
    public Integer getId() {
        // Indexes 0 to 9 must follow the field order of LOGICAL_DATA_DOMAIN_STORAGE_CONFIG.
        // Several neighbours share a type (Integer at 0, 1, 7 and 8; String at 2 to 6), so a wrong
        // index reads another column silently.
        return (Integer) get(0);
    }

    /**
     * Setter for
     * <code>logical_data_domain_storage_config.logical_backup_repository_config_id</code>.
     * ID конфигурации из `logical_backup_config` connector'a по бэкапу
     */
    public void setLogicalBackupRepositoryConfigId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for
     * <code>logical_data_domain_storage_config.logical_backup_repository_config_id</code>.
     * ID конфигурации из `logical_backup_config` connector'a по бэкапу
     */
    public Integer getLogicalBackupRepositoryConfigId() {
        return (Integer) get(1);
    }

    /**
     * Setter for <code>logical_data_domain_storage_config.hostname</code>.
     * Хост
     */
    public void setHostname(String value) {
        set(2, value);
    }

    /**
     * Getter for <code>logical_data_domain_storage_config.hostname</code>. Хост
     */
    public String getHostname() {
        return (String) get(2);
    }

    /**
     * Setter for <code>logical_data_domain_storage_config.username</code>.
     * Имя пользователя
     */
    public void setUsername(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>logical_data_domain_storage_config.username</code>. Имя
     * пользователя
     */
    public String getUsername() {
        return (String) get(3);
    }

    /**
     * Setter for <code>logical_data_domain_storage_config.password</code>.
     * Пароль
     */
    public void setPassword(String value) {
        set(4, value);
    }

    /**
     * Getter for <code>logical_data_domain_storage_config.password</code>.
     * Пароль
     */
    public String getPassword() {
        return (String) get(4);
    }

    /**
     * Setter for <code>logical_data_domain_storage_config.storage_unit</code>.
     * Сторадж-юнит
     */
    public void setStorageUnit(String value) {
        set(5, value);
    }

    /**
     * Getter for <code>logical_data_domain_storage_config.storage_unit</code>.
     * Сторадж-юнит
     */
    public String getStorageUnit() {
        return (String) get(5);
    }

    /**
     * Setter for <code>logical_data_domain_storage_config.directory</code>.
     * Папка
     */
    public void setDirectory(String value) {
        set(6, value);
    }

    /**
     * Getter for <code>logical_data_domain_storage_config.directory</code>.
     * Папка
     */
    public String getDirectory() {
        return (String) get(6);
    }

    /**
     * Setter for <code>logical_data_domain_storage_config.write_buffer_size</code>.
     * Размер буфера записи
     */
    public void setWriteBufferSize(Integer value) {
        set(7, value);
    }

    /**
     * Getter for <code>logical_data_domain_storage_config.write_buffer_size</code>.
     * Размер буфера записи
     */
    public Integer getWriteBufferSize() {
        // This is a nullable Integer. Unboxing it to int throws NullPointerException when the
        // column is NULL.
        return (Integer) get(7);
    }

    /**
     * Setter for <code>logical_data_domain_storage_config.read_buffer_size</code>.
     * Размер буфера чтения
     */
    public void setReadBufferSize(Integer value) {
        set(8, value);
    }

    /**
     * Getter for <code>logical_data_domain_storage_config.read_buffer_size</code>.
     * Размер буфера чтения
     */
    public Integer getReadBufferSize() {
        // The same unboxing rule applies here. A NULL read buffer size must be handled before use
        // as an int.
        return (Integer) get(8);
    }

    /**
     * Setter for <code>logical_data_domain_storage_config.executable_path</code>.
     * Путь до исполняемого файла
     */
    public void setExecutablePath(String value) {
        set(9, value);
    }

    /**
     * Getter for <code>logical_data_domain_storage_config.executable_path</code>.
     * Путь до исполняемого файла
     */
    public String getExecutablePath() {
        return (String) get(9);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // Narrows the key to Record1<Integer> holding id alone. The unchecked cast holds only
        // while id is the table's single primary-key column.
        return (Record1) super.key();
    }

    /**
     * Create a detached LogicalDataDomainStorageConfigRecord
     */
    public LogicalDataDomainStorageConfigRecord() {
        // A detached record has no Configuration. store() and delete() need attach() or a
        // DSLContext first.
        super(LogicalDataDomainStorageConfig.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG);
    }

    /**
     * Create a detached, initialised LogicalDataDomainStorageConfigRecord
     */
    public LogicalDataDomainStorageConfigRecord(Integer id, Integer logicalBackupRepositoryConfigId, String hostname, String username,
                                                String password, String storageUnit, String directory, Integer writeBufferSize,
                                                Integer readBufferSize, String executablePath) {
        super(LogicalDataDomainStorageConfig.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG);

        // Each setter marks its field changed, even for a null argument. The reset at the end then
        // trims that set.
        setId(id);
        setLogicalBackupRepositoryConfigId(logicalBackupRepositoryConfigId);
        setHostname(hostname);
        setUsername(username);
        setPassword(password);
        setStorageUnit(storageUnit);
        setDirectory(directory);
        setWriteBufferSize(writeBufferSize);
        setReadBufferSize(readBufferSize);
        setExecutablePath(executablePath);
        // NOT NULL fields passed as null, such as an id left for the database, lose their changed
        // flag so an insert leaves them out.
        resetChangedOnNotNull();
    }
}
