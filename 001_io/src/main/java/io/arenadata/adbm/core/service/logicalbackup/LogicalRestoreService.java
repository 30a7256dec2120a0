/*
 * Starts logical restores as actions and deletes a cluster's restore records; create answers with
 * the started action.
 */
package io.arenadata.adbm.core.service.logicalbackup;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalRestoreRequestDto;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

public interface LogicalRestoreService {

    void deleteByClusterId(int clusterId);

    Future<ActionDto> create(ApiClusterRequestContext<CreateLogicalRestoreRequestDto> context);
}
