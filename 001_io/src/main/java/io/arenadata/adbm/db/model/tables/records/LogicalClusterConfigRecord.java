package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.LogicalClusterConfig;

import org.jooq.impl.TableRecordImpl;

/**
 * Row of logical_cluster_config. It extends TableRecordImpl, not UpdatableRecordImpl, so it has no
 * primary key: it cannot be stored, refreshed or deleted by key, and rows must be written by
 * insert or by explicit queries.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class LogicalClusterConfigRecord extends TableRecordImpl<LogicalClusterConfigRecord>{

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>logical_cluster_config.cluster_id</code>. ID кластера
     */
    public void setClusterId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>logical_cluster_config.cluster_id</code>. ID кластера
     */
    public Integer getClusterId() {
        // Positions 0 to 2 must follow the field order of LOGICAL_CLUSTER_CONFIG. All three are
        // Integer, so a shifted index returns a neighbouring column without any cast error.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>logical_cluster_config.logical_backup_config_id</code>.
     * ID конфигурации из `logical_backup_config` connector'a по бэкапу
     */
    public void setLogicalBackupConfigId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>logical_cluster_config.logical_backup_config_id</code>.
     * ID конфигурации из `logical_backup_config` connector'a по бэкапу
     */
    public Integer getLogicalBackupConfigId() {
        return (Integer) get(1);
    }

    /**
     * Setter for <code>logical_cluster_config.version</code>. Текущая версия каталога
     */
    public void setVersion(Integer value) {
        set(2, value);
    }

    /**
     * Getter for <code>logical_cluster_config.version</code>. Текущая версия каталога
     */
    public Integer getVersion() {
        return (Integer) get(2);
    }

    /**
     * Create a detached LogicalClusterConfigRecord
     */
    public LogicalClusterConfigRecord() {
        super(LogicalClusterConfig.LOGICAL_CLUSTER_CONFIG);
    }

    /**
     * Create a detached, initialised LogicalClusterConfigRecord
     */
    public LogicalClusterConfigRecord(Integer clusterId, Integer logicalBackupConfigId, Integer version) {
        super(LogicalClusterConfig.LOGICAL_CLUSTER_CONFIG);

        setClusterId(clusterId);
        setLogicalBackupConfigId(logicalBackupConfigId);
        setVersion(version);
        // Clears the changed flag on NOT NULL fields left null, so an insert omits them and a
        // column default applies instead of an explicit NULL.
        resetChangedOnNotNull();
    }
}
