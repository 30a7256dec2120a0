/*
 * Turns an HTTP routing context into filter criteria for export queries.
 */
package io.arenadata.adbm.core.api.ui.binary.export.factory;

import io.arenadata.adbm.core.repository.pg.dto.ExportsCriteriaDto;
import io.vertx.ext.web.RoutingContext;

public interface ExportsCriteriaFactory {
    ExportsCriteriaDto create(RoutingContext routingCtx);
}
