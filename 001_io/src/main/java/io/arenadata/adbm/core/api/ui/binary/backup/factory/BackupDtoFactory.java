/*
 * Contract for assembling the UI detail view of one backup from its info row, its cluster and its
 * status history rows.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.factory;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.ui.model.BackupDto;
import java.util.List;

public interface BackupDtoFactory {

    BackupDto create(BackupInfoEntity backup, ClusterEntity cluster, List<BackupHistoryEntity> statusHistory);
}
