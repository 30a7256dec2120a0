/*
 * Contract that turns a collection of backup info responses into one flat list of BackupInfoDetail
 * entries.
 */
package io.arenadata.adbm.agent.factory.dto;

import io.arenadata.adbm.agent.pgbackrest.dto.response.GetBackupInfoResponse;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;

import java.util.Collection;
import java.util.List;

public interface BackupInfoDetailsFactory {
    List<BackupInfoDetail> create(Collection<GetBackupInfoResponse> getBackupInfoResponses);
}
