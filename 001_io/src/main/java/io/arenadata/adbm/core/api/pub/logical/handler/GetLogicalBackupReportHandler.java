/*
 * Serves getLogicalBackupReport. The caller context and the backupName path parameter go to the
 * backup service's getReport. The future's value is sent as JSON with status 200, or the failure
 * is handed to context.fail.
 */
package io.arenadata.adbm.core.api.pub.logical.handler;

import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupService;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPubApiHandler;
import io.vertx.ext.web.RoutingContext;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Returns the gpbackup report of a logical backup.
 */
@Component
@RequiredArgsConstructor
public class GetLogicalBackupReportHandler extends LogicalBackupPubApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final LogicalBackupService logicalBackupService;

    @Override
    public String getOperationId() {
        return "getLogicalBackupReport";
    }

    @Override
    public void handle(RoutingContext context) {
        // Uses the same inputs as the getLogicalBackup handler and differs only in the service
        // method, so one backup name addresses both the backup and its report.
        reply(context, logicalBackupService.getReport(apiRequestContextFactory.create(context), context.pathParam("backupName")), 200);
    }
}
