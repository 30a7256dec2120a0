/*
 * Builds the start-restore command for a cluster restored from its own backups. process reads from
 * the exchange the backup config, the backup nearest to the restore target, the request and the
 * database filters, and turns them into a StartRestoreRequest. It stores the request as JSON in a
 * header, next to headers naming the gRPC method, the all-primary-segments strategy and the
 * START_RESTORE aggregation consumer. It then settles the timeline id property and, as its last
 * step, marks the restore RUNNING. getNewActionParam records the step as a SELF_RESTORE_COMMAND
 * action.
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
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestoreService;
import io.vertx.core.json.Json;

import java.util.Set;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class SelfRestoreCommandProcessor extends AbstractRestoreActionProcessor {

    /**
     * Provides the host-to-segment backup name map for the topology chosen in process.
     */
    private final BackupService backupService;
    /**
     * Used here only to move the restore record to RUNNING.
     */
    private final RestoreService restoreService;

    public SelfRestoreCommandProcessor(final ActionService actionService,
                                       final ActionFactory actionFactory,
                                       final BackupService backupService,
                                       final RestoreService restoreService,
                                       final AggregationRepository aggregationRepository,
                                       final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
        this.restoreService = restoreService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        final BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        final BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        final ClusterTopologyMappingResult topologyMappingResult = exchangeProcessor.getNullableProperty(RouteDataAttribute.TOPOLOGY_MAPPING_RESULT);
        // A topology mapping result, when present, wins; otherwise the topology is decoded from
        // the JSON stored on the backup. The chosen topology drives both the mirror decision and
        // the backup name map.
        final ClusterTopology clusterTopology = topologyMappingResult != null?
                topologyMappingResult.getMappedTopology() :
                Json.decodeValue(backup.getTopology(), ClusterTopology.class);

        final RestoreRequestCamelDto restoreRequest = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        final RestoreType restoreType = exchangeProcessor.getProperty(RequestAttribute.RESTORE_TYPE);

        final boolean needToRestoreMirrors = needToRestoreMirrors(clusterTopology, restoreRequest.getMirrorRestoreMode());
        // An absent header means not a cluster group, which later selects
        // PgbackrestArchiveMode.OFF.
        boolean isClusterGroup = exchangeProcessor.getNullableHeader(HeaderAttribute.IS_CLUSTER_GROUP)
                .orElse(false);

        // The mirror decision goes out twice: as this header and, inside the request, as
        // isMirrorsRestored.
        exchangeProcessor.setHeader(HeaderAttribute.NEED_TO_RESTORE_MIRRORS, needToRestoreMirrors);
        log.info("Need to restore mirrors: {}", needToRestoreMirrors);
        final Set<String> includedDatabases = exchangeProcessor.getProperty(RouteDataAttribute.INCLUDED_DATABASES);
        final Set<String> excludedDatabases = exchangeProcessor.getProperty(RouteDataAttribute.EXCLUDED_DATABASES);
        final String rpMap = exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_POINT_MAP);
        // Delta, force and process count are copied from the request as given. Stanza, config id,
        // repo hash and tmp dir all come from this cluster's own backup config.
        final StartRestoreRequest request = StartRestoreRequest.builder()
                .restoreTarget(restoreRequest.getRpName())
                .stanzaName(backupConfig.getStanzaName())
                .hostSegmentBackupNameMap(backupService.getHostSegmentBackupNameMap(clusterTopology))
                .databases(includedDatabases)
                .excludedDatabases(excludedDatabases)
                .isDelta(restoreRequest.getIsDelta())
                .isForce(restoreRequest.getIsForce())
                .processCount(restoreRequest.getProcessMax())
                .restoreType(restoreType)
                .mirrorRestoreMode(MirrorRestoreMode.fromValue(restoreRequest.getMirrorRestoreMode().getValue()))
                .backupConfigId(backupConfig.getId())
                .repoHash(backupConfig.getRepoHash())
                .rpMap(rpMap)
                .topology(backup.getTopology())
                .pgbackrestArchiveMode(isClusterGroup ? PgbackrestArchiveMode.PRESERVE : PgbackrestArchiveMode.OFF)
                .isMirrorsRestored(needToRestoreMirrors)
                .tmpDir(backupConfig.getTmpDir())
                .build();

        // These four headers describe one agent call: its method, its JSON payload, which segments
        // it targets and the aggregation consumer type.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.START_RESTORE);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(request));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS);
        exchangeProcessor.setHeader(HeaderAttribute.AGGREGATE_CONSUMER, AggregationConsumerType.START_RESTORE);

        // An existing timeline id is kept; otherwise the config's is used. For example, with no
        // property and a config timeline of 3 the property becomes 3, while a property already set
        // to 5 stays 5.
        final Integer timelineId = exchangeProcessor.getNullableProperty(RouteDataAttribute.TIMELINE_ID);
        exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID,
                timelineId != null ? timelineId : backupConfig.getTimelineId());

        // The status changes to RUNNING only after the request and headers are in place. If
        // building the request throws, the restore status is left untouched.
        restoreService.updateStatus(exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_ID), RestoreStatus.RUNNING);
    }

    /**
     * Tags the new action as SELF_RESTORE_COMMAND and chains it to the previous action, as a child
     * when asChildAction is true.
     */
    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.SELF_RESTORE_COMMAND)
                .asChildAction(asChildAction)
                .build();
    }
}
