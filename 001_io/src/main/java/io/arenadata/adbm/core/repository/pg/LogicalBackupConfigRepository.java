package io.arenadata.adbm.core.repository.pg;

public interface LogicalBackupConfigRepository {

    void deleteByClusterId(int clusterId);
}
