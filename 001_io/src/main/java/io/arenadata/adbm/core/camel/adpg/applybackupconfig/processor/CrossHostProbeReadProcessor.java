/*
 * Prepares the agent call for the read phase of a cross-host storage probe while a new backup
 * config is applied. It takes the root action id and new backup config from exchange properties
 * and the cluster topology from a header. From these it derives the list of probe file names and
 * encodes them with the repository path, timeout and storage settings as JSON. The result goes
 * into three headers that pick the gRPC method, the payload and the host strategy.
 * getNewActionParam supplies the action type that the base class records for this step.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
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
import io.arenadata.adbm.core.service.storage.verification.CrossHostProbeFileNameUtils;
import io.vertx.core.json.Json;
import lombok.extern.slf4j.Slf4j;

import java.util.List;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("crossHostProbeReadProcessor")
@Slf4j
public class CrossHostProbeReadProcessor extends AbstractCommonActionProcessor {
    /**
     * Sent as timeoutSec in every read request and shared by nothing else in this class; the write
     * processor keeps its own copy of the same value.
     */
    private static final int TIMEOUT = 30;

    private final BackupRepositoryStorageMapper storageMapper;

    public CrossHostProbeReadProcessor(ActionService actionService,
                                       ActionFactory actionFactory,
                                       AggregationRepository aggregationRepository,
                                       CamelContext camelContext,
                                       BackupRepositoryStorageMapper storageMapper) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.storageMapper = storageMapper;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Calls toString directly, so the ROOT_ACTION_ID property must be present or this throws a
        // NullPointerException before any header is set.
        var rootActionId = exchangeProcessor.getProperty(RouteDataAttribute.ROOT_ACTION_ID).toString();
        var backupConfig = exchangeProcessor.<BackupConfigEntity>getProperty(RouteDataAttribute.NEW_BACKUP_CONFIG);
        var topology = exchangeProcessor.<ClusterTopology>getHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY);
        // The path comes from the new config's storage wrapper, so the probe targets the
        // repository being applied, not any previously stored one.
        var repoPath = backupConfig.getBackupConfigStorageWrapper().getPath();

        // Unlike the write phase, the read request carries explicit file names, and they depend on
        // both the root action id and the topology header, so that header must already be on the
        // exchange.
        var probeFileNames = CrossHostProbeFileNameUtils.buildProbeFileNamesForTopology(rootActionId, topology);

        log.info("Initiating cross-host probe read phase for action: {}, files: {}", rootActionId, probeFileNames.size());

        var requestData = buildRequestData(rootActionId, repoPath, probeFileNames, backupConfig.getBackupConfigStorageWrapper());

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.CROSS_HOST_PROBE_READ);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, requestData);
        // The three headers together describe the agent call: which gRPC method to invoke, the
        // JSON payload, and which hosts receive it.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS_HOST);
    }

    /**
     * The storage wrapper is mapped to a protobuf message and then rendered as JSON by ProtoUtil,
     * and that result is placed in the DTO, which Vert.x Json then encodes as a whole.
     */
    private String buildRequestData(String rootActionId,
                                    String repoPath,
                                    List<String> probeFileNames,
                                    BackupConfigStorageWrapper storageWrapper) {
        return Json.encode(CrossHostProbeDto.builder()
                .repositoryPath(repoPath)
                .actionId(rootActionId)
                .probeFileNames(probeFileNames)
                .timeoutSec(TIMEOUT)
                .storage(ProtoUtil.protobufToJson(storageMapper.toMessage(storageWrapper)))
                .build());
    }

    /**
     * Links the new action to previousAction and passes the child flag through unchanged; only the
     * action type differs from the write processor.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.APPLY_BACKUP_CONFIG_CROSS_HOST_PROBE_READ)
                .asChildAction(asChildAction)
                .build();
    }
}
