/*
 * Defines the stream API: creating a stream from a request body, listing streams by criteria in
 * two result shapes, and reading one stream's details by id. Every result arrives as a Vert.x
 * Future.
 */
package io.arenadata.adbm.core.api.ui.binary.stream.service;

import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;
import io.arenadata.adbm.core.api.ui.binary.stream.dto.StreamCriteriaDto;
import io.arenadata.adbm.core.ui.model.CreateStreamRequestDto;
import io.arenadata.adbm.core.ui.model.CreatedStreamDto;
import io.arenadata.adbm.core.ui.model.StreamDetailsDto;
import io.arenadata.adbm.core.ui.model.StreamDto;
import io.vertx.core.Future;
import java.util.List;

public interface ApiStreamService {

    Future<CreatedStreamDto> create(ApiPojoRequestContext<CreateStreamRequestDto> requestContext);

    /**
     * Returns StreamDto items, whereas getStreams returns CreatedStreamDto items for the same
     * criteria type.
     */
    Future<List<StreamDto>> getActiveStreams(StreamCriteriaDto criteriaDto);

    Future<List<CreatedStreamDto>> getStreams(StreamCriteriaDto criteriaDto);

    Future<StreamDetailsDto> getDetails(ApiIdRequestContext apiIdRequestContext);
}
