/*
 * Reapplies a config that is already stored, so it creates nothing new: it copies BACKUP_CONFIG
 * into NEW_BACKUP_CONFIG and BACKUP_CONFIG_ID, which the apply flow reads. The action type depends
 * on the cluster. getPreviousAction therefore looks the cluster up and parks the chosen type in a
 * thread-local, getNewActionParam reads it back, and process clears it. This works only if the
 * base class calls these three on one thread, in that order.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.utils.CertificateUtil;
import io.arenadata.adbm.db.model.enums.ClusterType;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.springframework.stereotype.Component;

/**
 * Parent action of the child flow that applies the latest backup config (BACKUP_CONFIG) again, as
 * it stands: the ADPG flow for ADPG and PURE_POSTGRES clusters, the ADB flow otherwise.
 */
@Component
public class ReapplyBackupConfigProcessor extends EmptyBodyActionProcessor {
    /**
     * Static, so every instance and every exchange handled on a thread share it; it holds a value
     * only between getPreviousAction and process.
     */
    private static final ThreadLocal<ActionType> ACTION_TYPE = new ThreadLocal<>();
    private final ClusterService clusterService;

    public ReapplyBackupConfigProcessor(ActionService actionService,
                                        ActionFactory actionFactory,
                                        AggregationRepository aggregationRepository,
                                        CamelContext camelContext,
                                        ClusterService clusterService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
    }

    @Override
    protected ActionEntity getPreviousAction(Exchange exchange, ExchangeProcessor exchangeProcessor) {
        ClusterType type = clusterService.get(exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID)).getType();
        ACTION_TYPE.set(clusterService.isADPG(type) ? ActionType.ADPG_APPLY_BACKUP_CONFIG : ActionType.APPLY_BACKUP_CONFIG);
        // Patroni is flagged only for ClusterType.ADPG. A type that isADPG accepts but that is not
        // ADPG therefore gets the ADPG action type with IS_PATRONI_ENABLED false.
        exchangeProcessor.setHeader(HeaderAttribute.IS_PATRONI_ENABLED, type == ClusterType.ADPG);
        return super.getPreviousAction(exchange, exchangeProcessor);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Cleared first so the type cannot reach the next exchange this thread serves;
        // getNewActionParam must already have used it.
        ACTION_TYPE.remove();
        // BACKUP_CONFIG is required here, because its getId() is read two lines down.
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        exchangeProcessor.setProperty(RouteDataAttribute.NEW_BACKUP_CONFIG, backupConfig);
        exchangeProcessor.setProperty(RouteDataAttribute.BACKUP_CONFIG_ID, backupConfig.getId());
        // A certificate upload request is added only when CertificateUtil derives one from the
        // config; otherwise UPLOAD_S3_SSL_CERT_REQUEST keeps whatever it held.
        CertificateUtil.toUploadRequest(backupConfig)
                .ifPresent(request -> exchangeProcessor.setProperty(RouteDataAttribute.UPLOAD_S3_SSL_CERT_REQUEST, request));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ACTION_TYPE.get())
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
