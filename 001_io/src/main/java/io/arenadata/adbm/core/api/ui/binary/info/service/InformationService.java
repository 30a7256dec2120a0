/*
 * Contract for the UI information views. It covers agent and segment info per cluster, found by
 * name or id with mirrors optionally included. It also serves database info per cluster and backup
 * manager info.
 */
package io.arenadata.adbm.core.api.ui.binary.info.service;

import io.arenadata.adbm.core.ui.model.AgentSegmentInfoDto;
import io.arenadata.adbm.core.ui.model.BackupManagerDto;
import io.arenadata.adbm.core.ui.model.DatabaseDto;
import io.vertx.core.Future;
import java.util.List;

public interface InformationService {

    Future<List<AgentSegmentInfoDto>> getAgentsInfo(String clusterName, boolean includeMirrors);

    Future<List<AgentSegmentInfoDto>> getAgentsInfo(int clusterId, boolean includeMirrors);

    Future<DatabaseDto> getDatabaseInfo(int clusterId);

    Future<List<BackupManagerDto>> getBackupManagerInfo();
}
