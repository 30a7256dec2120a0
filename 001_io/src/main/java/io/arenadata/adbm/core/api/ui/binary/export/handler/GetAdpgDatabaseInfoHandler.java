/*
 * Looks up database information for one cluster. The cluster id comes from the path and the
 * database name from the query string, both URL-decoded, and the service result is returned as
 * JSON.
 */
package io.arenadata.adbm.core.api.ui.binary.export.handler;

import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.export.service.DatabaseInfoQueryService;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class GetAdpgDatabaseInfoHandler extends BinaryBackupUiApiHandler {
    private final DatabaseInfoQueryService databaseInfoQueryService;

    @Override
    public String getOperationId() {
        return "getAdpgDatabaseInfo";
    }

    @Override
    public void handle(RoutingContext context) {
        // The path value is URL-decoded and turned into an int before use, so the service only
        // receives a numeric cluster id.
        int clusterId = RoutingContextUtil.urlDecodeId(context.pathParam("clusterId"));
        // queryParams().get returns null when the database parameter is absent, and that null is
        // what reaches urlDecode.
        String database = RoutingContextUtil.urlDecode(context.queryParams().get("database"));
        // No status is set, so a successful lookup answers with the default 200.
        this.databaseInfoQueryService.getDatabaseInfo(clusterId, database)
                .onSuccess(context::json)
                .onFailure(context::fail);
    }
}
