/*
 * Builds the request that the following verification step reads. It lists every backup the backup
 * service offers for verification, together with the storages those backups live on, and only
 * fills route data; nothing is saved.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationRequest;
import io.arenadata.adbm.core.dto.BackupsForVerificationData;
import io.arenadata.adbm.core.service.BackupService;

import lombok.RequiredArgsConstructor;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.springframework.stereotype.Component;

/**
 * Puts the verification of all the cluster's valid backups, with their storages, into
 * BACKUPS_VERIFICATION_REQUEST, marked as done for a restore. Creates no action: the verification
 * step that follows does.
 */
@Component
@RequiredArgsConstructor
public class CreateAllBackupsVerificationRequestProcessor implements Processor {
    private final BackupService backupService;

    @Override
    public void process(Exchange exchange) {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // Backups and storages come from one call, so the request pairs them exactly as the
        // service returned them.
        BackupsForVerificationData data = backupService.getBackupsForVerification(clusterId);
        // The true argument sets the restore flag. The request goes into the exchange's
        // RouteDataMap, not into a plain property.
        exchangeProcessor.setProperty(RouteDataAttribute.BACKUPS_VERIFICATION_REQUEST,
                new BackupsVerificationRequest(data.getBackups(), data.getBackupStorages(), true));
    }
}
