/*
 * Prepares an agent request for cleanup after the cross-host probe, addressed with the
 * ALL_SEGMENTS_HOST strategy. process takes the root action id and the new backup config from
 * route data. It encodes a CrossHostProbeDto holding the repository path, a fixed timeout and the
 * storage settings as protobuf JSON. It then sets the gRPC method, request body and strategy
 * headers that the agent call reads. The request sets no probe file names.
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
import lombok.val;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component("crossHostProbeCleanupProcessor")
public class CrossHostProbeCleanupProcessor extends AbstractCommonActionProcessor {

    /**
     * Sent as timeoutSec, so it is a number of seconds.
     */
    private static final int TIMEOUT = 30;

    private final BackupRepositoryStorageMapper storageMapper;

    public CrossHostProbeCleanupProcessor(ActionService actionService,
                                          ActionFactory actionFactory,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext,
                                          BackupRepositoryStorageMapper storageMapper) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.storageMapper = storageMapper;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Uses the root action's id, not this step's own action, converted to a string for the
        // DTO.
        val actionId = exchangeProcessor.getProperty(RouteDataAttribute.ROOT_ACTION_ID).toString();
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.NEW_BACKUP_CONFIG);
        // Path and storage settings both come from the same storage wrapper of the config saved
        // earlier in the route.
        val repositoryPath = backupConfig.getBackupConfigStorageWrapper().getPath();

        val requestData = buildRequestData(actionId, repositoryPath, backupConfig.getBackupConfigStorageWrapper());

        // These three headers together describe the agent call. The response is not handled here.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.CROSS_HOST_PROBE_CLEANUP);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, requestData);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS_HOST);
    }

    /**
     * The storage wrapper is mapped to a protobuf message and then rendered as a JSON string, so
     * the DTO carries the nested settings as one string field.
     */
    private String buildRequestData(String actionId, String repositoryPath, BackupConfigStorageWrapper storageWrapper) {
        return Json.encode(CrossHostProbeDto.builder()
                .repositoryPath(repositoryPath)
                .actionId(actionId)
                .timeoutSec(TIMEOUT)
                .storage(ProtoUtil.protobufToJson(storageMapper.toMessage(storageWrapper)))
                .build());
    }

    /**
     * Creates the cleanup action with a fixed type. asChildAction is taken from the caller, and
     * hasChildren is left unset.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.APPLY_BACKUP_CONFIG_CROSS_HOST_PROBE_CLEANUP)
                .asChildAction(asChildAction)
                .build();
    }
}
