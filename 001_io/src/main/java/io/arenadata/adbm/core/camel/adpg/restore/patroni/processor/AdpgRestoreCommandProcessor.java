/*
 * Builds and sends the main start-restore request to the agents on every segment, then marks the
 * restore as running. It reads the backup config, the backup picked as nearest to the restore
 * target and the user's restore request from exchange properties, and reads the target type from a
 * header. From these it assembles a StartRestoreRequest. The encoded request and the agent call
 * settings go out as headers, and the aggregation consumer is set to START_RESTORE. The route
 * properties it reads must already be set by earlier steps, and it leaves a timeline id in the
 * properties for later steps.
 */
package io.arenadata.adbm.core.camel.adpg.restore.patroni.processor;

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
import io.arenadata.adbm.core.camel.restore.common.processor.AbstractRestoreActionProcessor;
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
import io.arenadata.adbm.core.utils.BackupUtil;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;
import io.vertx.core.json.Json;
import lombok.extern.slf4j.Slf4j;

import java.util.Set;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Restore step whose action is recorded as ADPG_RESTORE_COMMAND; it holds no state of its own
 * beyond the two injected services.
 */
@Component
@Slf4j
public class AdpgRestoreCommandProcessor extends AbstractRestoreActionProcessor {

    private final BackupService backupService;
    private final RestoreService restoreService;

    public AdpgRestoreCommandProcessor(final ActionService actionService,
                                       final ActionFactory actionFactory,
                                       final BackupService backupService,
                                       final RestoreService restoreService,
                                       final AggregationRepository aggregationRepository,
                                       final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
        this.restoreService = restoreService;
    }

    /**
     * Builds the agent request and puts the restore into RUNNING, in that order, so the status
     * changes only after every header has been set without an exception.
     */
    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        final BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        final BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);

        // The mapping result is optional: when a topology mapping step ran, its mapped topology is
        // used, otherwise the topology stored as JSON on the backup is decoded.
        final ClusterTopologyMappingResult topologyMappingResult = exchangeProcessor.getNullableProperty(RouteDataAttribute.TOPOLOGY_MAPPING_RESULT);
        final ClusterTopology clusterTopology = topologyMappingResult != null ?
                topologyMappingResult.getMappedTopology() : Json.decodeValue(backup.getTopology(), ClusterTopology.class);

        final RestoreRequestCamelDto restoreRequest = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        final RestoreType restoreType = exchangeProcessor.getProperty(RequestAttribute.RESTORE_TYPE);

        // The target type decides what restoreTarget holds, so a maintainer adding a new
        // RestoreTargetType must decide here whether it needs a value; a null header fails the
        // switch with a NullPointerException.
        final RestoreTargetType restoreTargetType = exchangeProcessor.getHeader(HeaderAttribute.RESTORE_TARGET_TYPE);
        final String restoreTarget;
        switch (restoreTargetType) {
            case TIME:
                // A TIME target is converted by BackupUtil into the time string format pgbackrest
                // takes, not passed on raw.
                restoreTarget = BackupUtil.getPgbackrestTime(restoreRequest.getRestoreTime());
                break;
            case RP_NAME:
                restoreTarget = restoreRequest.getRpName();
                break;
            default:
                // Any other target type, for example a restore to the end of the backup, sends an
                // empty target string rather than null.
                restoreTarget = "";
                break;
        }

        final Set<String> includedDatabases = exchangeProcessor.getProperty(RouteDataAttribute.INCLUDED_DATABASES);
        final Set<String> excludedDatabases = exchangeProcessor.getProperty(RouteDataAttribute.EXCLUDED_DATABASES);

        // The restore point map is optional and is passed through as-is, possibly null.
        final String rpMap = exchangeProcessor.getNullableProperty(RouteDataAttribute.RESTORE_POINT_MAP);
        // The segment-to-backup-name map uses the possibly mapped topology, while the topology
        // field sends the backup's original JSON string. Archive mode is fixed to OFF and mirrors
        // are marked as not yet restored. The mirror restore mode is converted between enums
        // through its string value.
        final StartRestoreRequest request = StartRestoreRequest.builder()
                .stanzaName(backupConfig.getStanzaName())
                .hostSegmentBackupNameMap(backupService.getHostSegmentBackupNameMapIncludingMirrors(clusterTopology))
                .databases(includedDatabases)
                .excludedDatabases(excludedDatabases)
                .isDelta(restoreRequest.getIsDelta())
                .isForce(restoreRequest.getIsForce())
                .processCount(restoreRequest.getProcessMax())
                .restoreType(restoreType)
                .mirrorRestoreMode(MirrorRestoreMode.fromValue(restoreRequest.getMirrorRestoreMode().getValue()))
                .backupConfigId(backupConfig.getId())
                .repoHash(backupConfig.getRepoHash())
                .topology(backup.getTopology())
                .restoreTargetType(restoreTargetType)
                .restoreTarget(restoreTarget)
                .pgbackrestArchiveMode(PgbackrestArchiveMode.OFF)
                .isMirrorsRestored(false)
                .tmpDir(backupConfig.getTmpDir())
                .rpMap(rpMap)
                .build();

        // These four headers tell the shared agent call logic which gRPC method to invoke, what to
        // send, that every segment must receive it, and which consumer aggregates the replies.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.START_RESTORE);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(request));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS);
        exchangeProcessor.setHeader(HeaderAttribute.AGGREGATE_CONSUMER, AggregationConsumerType.START_RESTORE);

        // keep an already set timeline id, otherwise take the one from the backup config
        final Integer timelineId = exchangeProcessor.getNullableProperty(RouteDataAttribute.TIMELINE_ID);
        exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, timelineId != null ? timelineId : backupConfig.getTimelineId());

        // The restore id must already be in the route properties; the status change is made
        // through RestoreService as a side effect of this step.
        restoreService.updateStatus(exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_ID), RestoreStatus.RUNNING);
    }

    /**
     * Links the new ADPG_RESTORE_COMMAND action to the previous one, as a child when asChildAction
     * is true.
     */
    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_RESTORE_COMMAND)
                .asChildAction(asChildAction)
                .build();
    }
}
