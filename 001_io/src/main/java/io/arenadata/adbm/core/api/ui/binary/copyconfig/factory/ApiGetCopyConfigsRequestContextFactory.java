/*
 * Contract for reading a copy config list request out of the routing context.
 */
package io.arenadata.adbm.core.api.ui.binary.copyconfig.factory;

import io.arenadata.adbm.core.api.ui.binary.copyconfig.dto.ApiGetCopyConfigsRequestContext;
import io.vertx.ext.web.RoutingContext;

public interface ApiGetCopyConfigsRequestContextFactory {

    ApiGetCopyConfigsRequestContext create(RoutingContext ctx);
}
