/*
 * Opens the apply-backup-config child flow. process takes the config already stored in
 * BACKUP_CONFIG and republishes it as NEW_BACKUP_CONFIG and BACKUP_CONFIG_ID, adding an S3
 * certificate upload request when the config yields one. getNewActionParam makes the action a
 * parent with hasChildren. AdpgApplyBackupConfigFinishProcessor closes the same flow with DONE.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.EmptyBodyActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.utils.CertificateUtil;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Parent action of the child flow that applies BACKUP_CONFIG to the ADPG or PURE_POSTGRES cluster
 * again (ADPG_APPLY_BACKUP_CONFIG), e.g. with the timeline the cluster runs on after a restore.
 */
@Component
public class AdpgApplyBackupConfigProcessor extends EmptyBodyActionProcessor {

    public AdpgApplyBackupConfigProcessor(ActionService actionService,
                                          ActionFactory actionFactory,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // BACKUP_CONFIG must be set before this step; AdpgGetBackupConfigFromBackupProcessor is
        // one step that writes it. If it is absent, the getId call below throws.
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        // Stores the same object under the new-config name, not a copy, so a change made through
        // either property shows through both.
        exchangeProcessor.setProperty(RouteDataAttribute.NEW_BACKUP_CONFIG, backupConfig);
        exchangeProcessor.setProperty(RouteDataAttribute.BACKUP_CONFIG_ID, backupConfig.getId());
        // When the config yields no request, the property is neither set nor cleared, so any
        // earlier value stays on the exchange.
        CertificateUtil.toUploadRequest(backupConfig)
                .ifPresent(request -> exchangeProcessor.setProperty(RouteDataAttribute.UPLOAD_S3_SSL_CERT_REQUEST, request));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_APPLY_BACKUP_CONFIG)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
