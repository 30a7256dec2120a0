/*
 * Declares asynchronous operations that list every feature, list one cluster's features and toggle
 * a cluster's features, each completing a Vert.x Future with UI feature DTOs.
 */
package io.arenadata.adbm.core.api.ui.binary.feature.service;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.ui.model.FeatureDto;
import io.arenadata.adbm.core.ui.model.ToggleFeatureRequestDto;
import io.vertx.core.Future;

import java.util.List;

public interface ApiFeatureService {

    Future<List<FeatureDto>> getAll();

    Future<List<FeatureDto>> getClusterFeatures(BaseClusterRequestContext ctx);

    Future<List<FeatureDto>> updateClusterFeatures(ApiClusterRequestContext<List<ToggleFeatureRequestDto>> ctx);
}
