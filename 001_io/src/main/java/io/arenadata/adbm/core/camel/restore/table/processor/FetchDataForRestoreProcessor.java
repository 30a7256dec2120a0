/*
 * Prepares the agent call that fetches table data from a restore point into a target database, as
 * one processor step of a Camel restore route. It reads properties that earlier route steps left
 * on the exchange: the backup configuration, the nearest backup, an optional topology mapping, the
 * restore request and the restore point identifiers. From these it picks the backup configuration
 * and timeline to use and builds a FetchDataForRestoreRequest. That request is serialized as JSON
 * into exchange headers, together with the gRPC method and a strategy aimed at all primary segment
 * hosts, and the restore is then marked as running. getNewActionParam gives the action type
 * recorded for this step.
 */
package io.arenadata.adbm.core.camel.restore.table.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.AbstractRestoreActionProcessor;
import io.arenadata.adbm.core.camel.restore.table.dto.FetchDataForRestoreRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyMappingResult;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.RestoreService;
import io.vertx.core.json.Json;
import lombok.extern.slf4j.Slf4j;
import lombok.val;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class FetchDataForRestoreProcessor extends AbstractRestoreActionProcessor {
    /**
     * Thrown when the restore request lists anything other than a single database, since each
     * fetch request carries only one source database.
     */
    protected static final String DB_SIZE_ERROR = "Database size should be exactly 1";
    private final BackupConfigService backupConfigService;
    private final RestoreService restoreService;
    private final BackupService backupService;
    private final RestorePointService restorePointService;

    public FetchDataForRestoreProcessor(ActionService actionService,
                                        ActionFactory actionFactory,
                                        AggregationRepository aggregationRepository,
                                        CamelContext camelContext,
                                        BackupConfigService backupConfigService,
                                        RestoreService restoreService,
                                        BackupService backupService,
                                        RestorePointService restorePointService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
        this.restoreService = restoreService;
        this.backupService = backupService;
        this.restorePointService = restorePointService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        val latestBackupConfig = exchangeProcessor.<BackupConfigEntity>getProperty(RouteDataAttribute.BACKUP_CONFIG);
        val backup = exchangeProcessor.<BackupEntity>getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        val topologyMappingResult = exchangeProcessor.<ClusterTopologyMappingResult>getNullableProperty(RouteDataAttribute.TOPOLOGY_MAPPING_RESULT);
        // A mapped topology from an earlier mapping step takes precedence; without one, the
        // topology JSON stored on the backup is decoded. The request's topology field below still
        // receives the raw backup string, while the host-segment map is built from whichever
        // topology was chosen here.
        val clusterTopology = topologyMappingResult != null
                ? topologyMappingResult.getMappedTopology()
                : Json.decodeValue(backup.getTopology(), ClusterTopology.class);
        val restoreRequest = exchangeProcessor.<RestoreRequestCamelDto>getProperty(RequestAttribute.RESTORE_REQUEST);
        // An empty list and a list of two or more both fail here, before any service call is made
        // or any header is set.
        if (restoreRequest.getRestoredDatabases().size() != 1) {
            throw new IllegalArgumentException(DB_SIZE_ERROR);
        }
        val restoredDatabase = restoreRequest.getRestoredDatabases().get(0);
        val rpMap = exchangeProcessor.<String>getProperty(RouteDataAttribute.RESTORE_POINT_MAP);
        val backupConfigId = exchangeProcessor.<Integer>getProperty(RouteDataAttribute.RESTORE_POINT_BACKUP_CONFIG_ID);
        val rpBackupConfig = backupConfigService.get(backupConfigId);
        val clusterId = exchangeProcessor.<Integer>getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // Among the target cluster's latest actual configurations, the first one whose repo hash
        // equals that of the restore point's configuration is used. If none matches, the restore
        // point's own configuration is used instead. This choice supplies the stanza, config id,
        // repo hash and timeline, while the source timeline and compression type always come from
        // the restore point's configuration.
        val backupBackupConfig = backupConfigService.getLatestActual(clusterId).stream()
                .filter(bc -> bc.getRepoHash().equals(rpBackupConfig.getRepoHash()))
                .findFirst()
                .orElse(rpBackupConfig);
        // The chosen timeline is also stored as a route property so that later steps can read it.
        exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, backupBackupConfig.getTimelineId());
        val rpName = exchangeProcessor.<String>getProperty(RouteDataAttribute.RESTORE_POINT_NAME);
        val rpId = exchangeProcessor.<Integer>getProperty(RequestAttribute.RESTORE_POINT_ID);
        // orElseThrow raises NoSuchElementException when no restore point exists for the requested
        // id, which stops the step before the status update.
        val restorePoint = restorePointService.getById(rpId).orElseThrow();
        val restoreId = exchangeProcessor.<Integer>getProperty(RouteDataAttribute.RESTORE_ID);
        // Process count prefers the request's tableProcesses value. For example, if tableProcesses
        // is null and tmpProcessMax is 4, the agent gets 4. The port base and temporary directory
        // always come from the latest backup configuration.
        val request = FetchDataForRestoreRequest.builder()
                .restorePointName(rpName)
                .stanzaName(backupBackupConfig.getStanzaName())
                .sourceDatabase(restoredDatabase)
                .targetDatabase(restoreRequest.getTargetDatabase())
                .tableSuffix(restoreRequest.getTableSuffix())
                .tables(restoreRequest.getTables())
                .processCount(restoreRequest.getTableProcesses() != null
                        ? restoreRequest.getTableProcesses() : latestBackupConfig.getTmpProcessMax())
                .basePort(latestBackupConfig.getTmpPortBase())
                .tmpDirectory(latestBackupConfig.getTmpDir())
                .backupConfigId(backupBackupConfig.getId())
                .repoHash(backupBackupConfig.getRepoHash())
                .rpMap(rpMap)
                .topology(backup.getTopology())
                .restoreId(restoreId)
                .sourceTimelineId(rpBackupConfig.getTimelineId())
                .hostSegmentBackupNameMap(backupService.getHostSegmentBackupNameMap(clusterTopology))
                .isMetadataCollection(restorePoint.getIsTableMetadataCollection())
                .compressType(rpBackupConfig.getCompressType())
                .build();
        // These three headers are read by the downstream agent-call step: the method to invoke,
        // the JSON payload and which hosts receive it.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.FETCH_DATA_FOR_RESTORE);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(request));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_HOST);
        // The status changes only after the request is fully built, so an exception anywhere above
        // leaves the restore status as it was.
        restoreService.updateStatus(exchangeProcessor.<Integer>getProperty(RouteDataAttribute.RESTORE_ID), RestoreStatus.RUNNING);
    }

    /**
     * Links the new action to the previous one, tags it as FETCH_DATA_FOR_RESTORE, and makes it a
     * child action when asChildAction is true.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.FETCH_DATA_FOR_RESTORE)
                .asChildAction(asChildAction)
                .build();
    }
}
