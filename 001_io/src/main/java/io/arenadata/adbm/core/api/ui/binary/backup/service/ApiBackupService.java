/*
 * Contract for the UI's binary backup operations. Starting, resuming and verifying backups are
 * each answered asynchronously with the started action. Reads cover backup lists, single backups
 * and backup action state. Methods that start work take a cluster request context with a typed
 * body, while reads take criteria, ids or a body-less cluster context.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.service;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiUUIDRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.ui.binary.backup.dto.BackupRequestContext;
import io.arenadata.adbm.core.api.ui.binary.backup.dto.BackupsCriteriaDto;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.BackupActionDto;
import io.arenadata.adbm.core.ui.model.BackupDto;
import io.arenadata.adbm.core.ui.model.BackupRequestDto;
import io.arenadata.adbm.core.ui.model.BackupRowDto;
import io.arenadata.adbm.core.ui.model.ResumeBackupRequestDto;
import io.arenadata.adbm.core.ui.model.VerifyRequestDto;
import io.vertx.core.Future;
import java.util.List;

public interface ApiBackupService {

    Future<ActionDto> startBackupAdpg(ApiClusterRequestContext<BackupRequestDto> context);

    Future<ActionDto> startBackup(ApiClusterRequestContext<BackupRequestDto> context);

    /**
     * Takes a body-less cluster context and answers with backup action state rather than a started
     * action.
     */
    Future<BackupActionDto> getBackupAction(BaseClusterRequestContext context);

    Future<List<BackupRowDto>> getBackups(BackupsCriteriaDto criteriaDto);

    Future<BackupDto> getBackup(BackupRequestContext backupRequestContext);

    /**
     * Keyed by a bare cluster id, not a request context.
     */
    Future<BackupActionDto> getResumeBackupAction(int clusterId);

    Future<ActionDto> resumeBackup(ApiClusterRequestContext<ResumeBackupRequestDto> context);

    Future<ActionDto> verify(ApiClusterRequestContext<VerifyRequestDto> context);

    Future<ActionDto> verifyAdpg(BaseClusterRequestContext context);

    /**
     * Addressed by a UUID context rather than a cluster context.
     */
    Future<ActionDto> deleteBackupAdpg(ApiUUIDRequestContext context);
}
