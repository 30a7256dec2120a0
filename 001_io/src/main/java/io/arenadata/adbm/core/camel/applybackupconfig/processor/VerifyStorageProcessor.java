/*
 * Starts the storage check of a new backup config. process marks the config VERIFYING, then sets
 * the headers for a VERIFY_STORAGE_WRITABILITY call. The payload is the config's storage wrapped
 * in a one-element BackupStorageList as JSON, and it is sent to every host. getNewActionParam
 * files the step as APPLY_BACKUP_CONFIG_VERIFY_STORAGE.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.BackupStorageList;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.vertx.core.json.Json;

import java.util.List;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Asks the agent of every host whether the storage of the new backup config is reachable and
 * writable; the config is VERIFYING meanwhile.
 */
@Component
public class VerifyStorageProcessor extends AbstractCommonActionProcessor {
    private final BackupConfigService backupConfigService;

    public VerifyStorageProcessor(ActionService actionService,
                                  ActionFactory actionFactory,
                                  AggregationRepository aggregationRepository,
                                  CamelContext camelContext,
                                  BackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.NEW_BACKUP_CONFIG);
        // The status is changed before the headers are set and before any agent runs, so the
        // config is VERIFYING while the check is pending. This class sets no later status.
        backupConfigService.updateStatus(backupConfig.getId(), BackupConfigStatus.VERIFYING);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.VERIFY_STORAGE_WRITABILITY);
        // The agent request takes a list of storages, but only the new config's storage is
        // checked, so the list holds exactly one entry.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA,
                Json.encode(new BackupStorageList(List.of(backupConfig.getBackupConfigStorageWrapper()))));
        // Every host must reach and write the storage itself, hence ALL_SEGMENTS_HOST rather than
        // the master alone.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS_HOST);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.APPLY_BACKUP_CONFIG_VERIFY_STORAGE)
                .asChildAction(asChildAction)
                .build();
    }
}
