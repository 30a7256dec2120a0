/*
 * Final persistence of a successful apply. The backup config whose id the route carries is marked
 * APPLIED. The target cluster is then loaded, pointed at that config, flagged as having a valid
 * backup config and saved. The status change and the cluster save are two separate service calls
 * made in that order. getNewActionParam records the step as APPLY_BACKUP_CONFIG_PERSIST_RESULT.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * The agents took the config: it is APPLIED and becomes the cluster's backup config.
 */
@Component
public class PersistBackupConfigResultProcessor extends SimpleActionProcessor {
    private final BackupConfigService backupConfigService;
    private final ClusterService clusterService;

    public PersistBackupConfigResultProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext,
                                              BackupConfigService backupConfigService,
                                              ClusterService clusterService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
        this.clusterService = clusterService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The id comes from BACKUP_CONFIG_ID rather than from a config entity, so this step needs
        // only the id on the exchange.
        int backupConfigId = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG_ID);
        backupConfigService.updateStatus(backupConfigId, BackupConfigStatus.APPLIED);
        // The cluster is read, changed and written back whole, and the two field changes take
        // effect only through the save below.
        ClusterEntity cluster = clusterService.get(exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID));
        cluster.setBackupConfigId(backupConfigId);
        // The flag is set to true regardless of its previous value, alongside the new config id.
        cluster.setBackupConfigValid(true);
        clusterService.save(cluster);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.APPLY_BACKUP_CONFIG_PERSIST_RESULT)
                .asChildAction(asChildAction)
                .build();
    }
}
