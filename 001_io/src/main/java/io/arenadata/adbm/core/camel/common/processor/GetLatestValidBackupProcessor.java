package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Puts the cluster's latest done backup in the current backup repository on the exchange (BACKUP);
 * ROUTE_OPERATION_RESULT tells whether there is one.
 */
@Component
public class GetLatestValidBackupProcessor extends SimpleActionProcessor {
    private final BackupService backupService;

    public GetLatestValidBackupProcessor(ActionService actionService,
                                         ActionFactory actionFactory,
                                         AggregationRepository aggregationRepository,
                                         CamelContext camelContext,
                                         BackupService backupService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        ResultEnum result = Optional.ofNullable(backupService.getLastSuccessfulBackup(clusterId))
                .map(backup -> {
                    exchangeProcessor.setProperty(RouteDataAttribute.BACKUP, backup);
                    return ResultEnum.SUCCESS;
                })
                .orElse(ResultEnum.FAILURE);
        exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, result.name());
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.GET_LATEST_VALID_BACKUP)
                .asChildAction(asChildAction)
                .build();
    }
}
