/*
 * Prepares the agent call for the write phase of a cross-host storage probe while a new backup
 * config is applied. It reads the root action id and new backup config from exchange properties.
 * It encodes the repository path, action id, timeout and storage settings as JSON, and it sets the
 * gRPC method, payload and host strategy headers. Unlike the read phase, it needs no topology and
 * sends no probe file names.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.utils.ProtoUtil;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.dto.CrossHostProbeDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.mapper.BackupRepositoryStorageMapper;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("crossHostProbeWriteProcessor")
@Slf4j
public class CrossHostProbeWriteProcessor extends AbstractCommonActionProcessor {
    /**
     * Timeout in seconds, sent as timeoutSec in every write request.
     */
    private static final int TIMEOUT = 30;

    private final BackupRepositoryStorageMapper storageMapper;

    public CrossHostProbeWriteProcessor(ActionService actionService,
                                        ActionFactory actionFactory,
                                        AggregationRepository aggregationRepository,
                                        CamelContext camelContext,
                                        BackupRepositoryStorageMapper storageMapper) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.storageMapper = storageMapper;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // ROOT_ACTION_ID must be set, since toString is called on it directly.
        var rootActionId = exchangeProcessor.getProperty(RouteDataAttribute.ROOT_ACTION_ID).toString();
        var backupConfig = exchangeProcessor.<BackupConfigEntity>getProperty(RouteDataAttribute.NEW_BACKUP_CONFIG);
        var repoPath = backupConfig.getBackupConfigStorageWrapper().getPath();

        // Logs the repository path rather than a file count, because no file names exist at this
        // phase.
        log.info("Initiating cross-host probe write phase for action: {}, path: {}", rootActionId, repoPath);

        // The storage wrapper is read a second time from the same config and passed separately so
        // that buildRequestData can map it to the agent's storage format.
        var requestData = buildRequestData(rootActionId, repoPath, backupConfig.getBackupConfigStorageWrapper());

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.CROSS_HOST_PROBE_WRITE);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, requestData);
        // Uses the same ALL_SEGMENTS_HOST strategy as the read phase, so both phases address the
        // same set of hosts.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS_HOST);
    }

    /**
     * Builds the same DTO as the read processor but leaves probeFileNames unset, so the encoded
     * JSON carries whatever the builder defaults that field to.
     */
    private String buildRequestData(String rootActionId, String repoPath, BackupConfigStorageWrapper storageWrapper) {
        return Json.encode(CrossHostProbeDto.builder()
                .repositoryPath(repoPath)
                .actionId(rootActionId)
                .timeoutSec(TIMEOUT)
                .storage(ProtoUtil.protobufToJson(storageMapper.toMessage(storageWrapper)))
                .build());
    }

    /**
     * Records the write-phase action type, linked to previousAction with the child flag passed
     * through.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.APPLY_BACKUP_CONFIG_CROSS_HOST_PROBE_WRITE)
                .asChildAction(asChildAction)
                .build();
    }
}
