/*
 * Contract for UI cleanup operations. Cleanup can be started, with an Adpg variant taking its own
 * request type, and a cluster's cleanup actions can be listed from a body-less cluster context.
 */
package io.arenadata.adbm.core.api.ui.binary.cleanup.service;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.CleanupActionDto;
import io.arenadata.adbm.core.ui.model.CleanupRequestAdpgDto;
import io.arenadata.adbm.core.ui.model.CleanupRequestDto;
import io.vertx.core.Future;
import java.util.List;

public interface CleanupService {

    Future<ActionDto> startCleanup(ApiClusterRequestContext<CleanupRequestDto> context);

    Future<List<CleanupActionDto>> getCleanupActions(BaseClusterRequestContext context);

    Future<ActionDto> startCleanupAdpg(ApiClusterRequestContext<CleanupRequestAdpgDto> context);
}
