/*
 * Builds the start-restore command for a restore that uses another cluster's backups through a
 * stream, covering both the COPY and STREAMING restore types. process takes stanza, config id,
 * repo hash and timeline from the source backup config, and only the tmp dir from the target
 * config. It decides on mirrors from the target topology header and builds the backup name map
 * from the mapped topology. It then writes the JSON request and the agent call headers into the
 * exchange. Finally it marks the restore RUNNING and then the stream COPYING. getNewActionParam
 * records the step as a STREAM_COPY_COMMAND action.
 */
package io.arenadata.adbm.core.camel.restore.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.restore.PgbackrestArchiveMode;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.AggregationConsumerType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.restore.common.dto.StartRestoreRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyMappingResult;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.service.StreamService;
import io.vertx.core.json.Json;

import java.util.Set;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class StreamCopyCommandProcessor extends AbstractRestoreActionProcessor {
    /**
     * Provides the backup name map for the mapped topology.
     */
    private final BackupService backupService;
    /**
     * Moves the restore record to RUNNING.
     */
    private final RestoreService restoreService;
    /**
     * Moves the stream record to COPYING once the command is prepared.
     */
    private final StreamService streamService;

    protected StreamCopyCommandProcessor(final ActionService actionService,
                                      final ActionFactory actionFactory,
                                      final BackupService backupService,
                                      final RestoreService restoreService,
                                      final StreamService streamService,
                                      final AggregationRepository aggregationRepository,
                                      final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
        this.restoreService = restoreService;
        this.streamService = streamService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // The stream id from these details is sent to the agents and is also the id whose status
        // changes at the end.
        final StreamDetailsEntity streamDetails = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
        final BackupConfigEntity sourceBackupConfig = exchangeProcessor.getProperty(RouteDataAttribute.SOURCE_BACKUP_CONFIG);
        final BackupConfigEntity targetBackupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        final BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        // Unlike the self-restore path there is no fallback to the backup's topology. The mapping
        // result is dereferenced below, so a null value fails there.
        final ClusterTopologyMappingResult topologyMappingResult = exchangeProcessor.getProperty(RouteDataAttribute.TOPOLOGY_MAPPING_RESULT);

        final RestoreRequestCamelDto restoreRequest = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        final RestoreType restoreType = exchangeProcessor.getProperty(RequestAttribute.RESTORE_TYPE);
        // Mirrors are judged on the target cluster's topology from this header, not on the
        // backup's topology.
        final ClusterTopology targetClusterTopology = exchangeProcessor.getHeader(HeaderAttribute.TARGET_CLUSTER_TOPOLOGY);
        final boolean isClusterGroup = exchangeProcessor.getHeader(HeaderAttribute.IS_CLUSTER_GROUP);
        final boolean needToRestoreMirrors = needToRestoreMirrors(targetClusterTopology, restoreRequest.getMirrorRestoreMode());
        exchangeProcessor.setHeader(HeaderAttribute.NEED_TO_RESTORE_MIRRORS, needToRestoreMirrors);
        log.info("Need to restore mirrors: {}", needToRestoreMirrors);
        final Set<String> includedDatabases = exchangeProcessor.getProperty(RouteDataAttribute.INCLUDED_DATABASES);
        final Set<String> excludedDatabases = exchangeProcessor.getProperty(RouteDataAttribute.EXCLUDED_DATABASES);
        final String rpMap = exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_POINT_MAP);

        // Repository identity (stanza, config id, repo hash, source timeline) comes from the
        // source config, because the backups being restored belong to the source cluster.
        final StartRestoreRequest request = StartRestoreRequest.builder()
                .restoreTarget(restoreRequest.getRpName())
                .stanzaName(sourceBackupConfig.getStanzaName())
                .hostSegmentBackupNameMap(backupService.getHostSegmentBackupNameMap(topologyMappingResult.getMappedTopology()))
                .databases(includedDatabases)
                .excludedDatabases(excludedDatabases)
                .isDelta(restoreRequest.getIsDelta())
                .isForce(restoreRequest.getIsForce())
                .processCount(restoreRequest.getProcessMax())
                .isForStream(true)
                .isForStreamingRestorePoints(restoreType == RestoreType.STREAMING)
                .streamId(streamDetails.getId())
                .restoreType(restoreType)
                .sourceTimelineId(sourceBackupConfig.getTimelineId())
                .mirrorRestoreMode(MirrorRestoreMode.fromValue(restoreRequest.getMirrorRestoreMode().getValue()))
                .backupConfigId(sourceBackupConfig.getId())
                .repoHash(sourceBackupConfig.getRepoHash())
                .rpMap(rpMap)
                .topology(backup.getTopology())
                .pgbackrestArchiveMode(isClusterGroup ? PgbackrestArchiveMode.OFF : PgbackrestArchiveMode.PRESERVE)
                .isMirrorsRestored(needToRestoreMirrors)
                .tmpDir(targetBackupConfig.getTmpDir())
                .build();

        // These four headers describe one agent call: its method, its JSON payload, which segments
        // it targets and the aggregation consumer type.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.START_RESTORE);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(request));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS);
        exchangeProcessor.setHeader(HeaderAttribute.AGGREGATE_CONSUMER, AggregationConsumerType.START_RESTORE);

        // The property is unboxed into a primitive int before use.
        final int restoreId = exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_ID);

        // The restore becomes RUNNING before the stream becomes COPYING. Both updates happen only
        // after the request and headers are in place, so a failure while building leaves both
        // statuses unchanged.
        restoreService.updateStatus(restoreId, RestoreStatus.RUNNING);
        streamService.updateStatus(streamDetails.getId(), StreamStatus.COPYING);
    }

    /**
     * Tags the new action as STREAM_COPY_COMMAND and chains it to the previous action, as a child
     * when asChildAction is true.
     */
    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction,
                                                  final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.STREAM_COPY_COMMAND)
                .asChildAction(asChildAction)
                .build();
    }
}
