/*
 * Turns an HTTP routing context into filter criteria for export configuration queries.
 */
package io.arenadata.adbm.core.api.ui.binary.export.factory;

import io.arenadata.adbm.core.repository.pg.dto.ExportConfigsCriteriaDto;
import io.vertx.ext.web.RoutingContext;

public interface ExportConfigsCriteriaFactory {
    ExportConfigsCriteriaDto create(RoutingContext routingCtx);
}
