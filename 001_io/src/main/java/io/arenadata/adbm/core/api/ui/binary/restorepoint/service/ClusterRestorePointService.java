/*
 * Declares the asynchronous operations on a cluster's restore points: listing, fetching one, and
 * creating one. Every method returns a Vert.x Future instead of a direct value.
 */
package io.arenadata.adbm.core.api.ui.binary.restorepoint.service;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.CreateRestorePointRequestDto;
import io.arenadata.adbm.core.ui.model.RestorePointActionDto;
import io.arenadata.adbm.core.ui.model.RestorePointDto;
import io.vertx.core.Future;
import io.vertx.ext.web.RoutingContext;

import java.util.Collection;

public interface ClusterRestorePointService {

    Future<Collection<RestorePointDto>> getRestorePoints(int clusterId, RoutingContext rc);

    /**
     * This overload looks a restore point up by explicit ids and yields a RestorePointDto. The
     * overload that takes a context yields a RestorePointActionDto instead.
     */
    Future<RestorePointDto> getRestorePoint(int clusterId, int restorePointId);

    Future<ActionDto> create(ApiClusterRequestContext<CreateRestorePointRequestDto> context);

    /**
     * Takes the same request context as create and also yields an ActionDto.
     */
    Future<ActionDto> createRpAdpg(ApiClusterRequestContext<CreateRestorePointRequestDto> context);

    Future<RestorePointActionDto> getRestorePoint(BaseClusterRequestContext context);

    /**
     * Has the same parameters and result type as getRestorePoints.
     */
    Future<Collection<RestorePointDto>> getVerifyRestorePoints(int clusterId, RoutingContext rc);

}
