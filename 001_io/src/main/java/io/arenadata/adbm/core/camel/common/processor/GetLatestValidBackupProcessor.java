/*
 * Follows the same lookup-and-report pattern as the config lookup, but for backups:
 * BackupService.getLastSuccessfulBackup decides which backup counts, and the answer reaches the
 * route as ROUTE_OPERATION_RESULT. As a plain Camel Processor it wraps the exchange in a new
 * ExchangeProcessor on each call and keeps no state between exchanges.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.service.BackupService;

import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.springframework.stereotype.Component;

/**
 * Puts the cluster's latest done backup in the current backup repository on the exchange (BACKUP);
 * ROUTE_OPERATION_RESULT tells whether there is one. It makes no action of its own, so the
 * AS_CHILD_ACTION set before it is left to the flow's first step.
 */
@Component
@RequiredArgsConstructor
public class GetLatestValidBackupProcessor implements Processor {
    private final BackupService backupService;

    @Override
    public void process(Exchange exchange) {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // When no backup exists the result is FAILURE and BACKUP is not written, so a route must
        // check the header before it reads BACKUP.
        ResultEnum result = Optional.ofNullable(backupService.getLastSuccessfulBackup(clusterId))
                .map(backup -> {
                    exchangeProcessor.setProperty(RouteDataAttribute.BACKUP, backup);
                    return ResultEnum.SUCCESS;
                })
                .orElse(ResultEnum.FAILURE);
        exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, result.name());
    }
}
