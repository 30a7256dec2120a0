/*
 * Contract for the UI restore operations. A full, Adpg or table restore can be started, each
 * answered with the started action. Retry readiness and table restore state can be read per
 * cluster.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.service;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.RestoreActionDto;
import io.arenadata.adbm.core.ui.model.RestoreRequestAdpgDto;
import io.arenadata.adbm.core.ui.model.RestoreRequestDto;
import io.arenadata.adbm.core.ui.model.RestoreTableActionDto;
import io.arenadata.adbm.core.ui.model.RestoreTableRequestDto;
import io.vertx.core.Future;

public interface StartRestoreService {

    Future<ActionDto> startRestore(ApiClusterRequestContext<RestoreRequestDto> context);

    Future<ActionDto> startRestoreAdpg(ApiClusterRequestContext<RestoreRequestAdpgDto> context);

    Future<ActionDto> startTableRestore(ApiClusterRequestContext<RestoreTableRequestDto> context);

    /**
     * Keyed by a bare cluster id rather than a request context.
     */
    Future<RestoreActionDto> readyToRetry(int clusterId);

    Future<RestoreTableActionDto> getRestoreTableInfo(int clusterId);
}
