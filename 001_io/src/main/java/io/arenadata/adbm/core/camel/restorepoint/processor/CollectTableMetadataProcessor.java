/*
 * Prepares the agent request that collects table metadata for a restore point on every primary
 * segment. process first reads the cluster id, the backup and the restore point name from exchange
 * properties. It then reloads the backup configuration by id and lists the cluster's user
 * databases through the first dispatcher. From the backup's stored topology it maps each segment
 * to its backup name. It packs all of this into a CollectTablesMetadataRequest, stores it as JSON
 * in a header, and sets the strategy and gRPC method headers that describe the call; the restore
 * point name is the property that CreateRestorePointExecuteCommandProcessor writes.
 */
package io.arenadata.adbm.core.camel.restorepoint.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.restorepoint.dto.CollectTablesMetadataRequest;
import io.arenadata.adbm.core.configuration.properties.SystemDatabasesProperties;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.DatabaseInfoService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.vertx.core.json.Json;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("collectTableMetadataProcessor")
public class CollectTableMetadataProcessor extends AbstractCommonActionProcessor {
    private final DatabaseInfoService databaseInfoService;
    private final AgentProvider agentProvider;
    private final SystemDatabasesProperties systemDatabasesProperties;
    private final BackupConfigService backupConfigService;

    public CollectTableMetadataProcessor(final ActionService actionService,
                                         final ActionFactory actionFactory,
                                         final AggregationRepository aggregationRepository,
                                         final CamelContext camelContext,
                                         final DatabaseInfoService databaseInfoService,
                                         final AgentProvider agentProvider,
                                         final SystemDatabasesProperties systemDatabasesProperties,
                                         BackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.agentProvider = agentProvider;
        this.databaseInfoService = databaseInfoService;
        this.systemDatabasesProperties = systemDatabasesProperties;
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        final int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
        // The configuration id comes from the backup held in the exchange, and the entity is then
        // loaded through backupConfigService. The request fields below therefore come from what
        // that service returns, not from the copy wrapped in the backup.
        final int backupConfigId = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP)
                .getBackupConfigWrapper().getBackupConfig().getId();
        final BackupConfigEntity backupConfig = backupConfigService.get(backupConfigId);
        final String rpName = exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_POINT_NAME);
        // This list can be empty when the cluster has no dispatcher; the request is then still
        // built and sent with no databases.
        List<String> databases = getDatabases(clusterId);

        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP);
        // The topology is stored on the backup as JSON text and is decoded here into a
        // ClusterTopology.
        ClusterTopology clusterTopology = Json.decodeValue(backup.getTopology(), ClusterTopology.class);
        // Segments without backup info are skipped, so the map holds only segments that have a
        // backup name, keyed by segment id. Collectors.toMap throws IllegalStateException if the
        // same segment id appears under two hosts. Example: segments 0 and 1 with backup info and
        // segment 2 without give a two-entry map.
        final Map<Integer, String> segmentBackupNameMap = clusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream())
                .filter(segment -> segment.getBackupInfo() != null)
                .collect(Collectors.toMap(Segment::getSegmentId, segment -> segment.getBackupInfo().getBackupName()));

        CollectTablesMetadataRequest requestContext = CollectTablesMetadataRequest.builder()
                .directory(backupConfig.getTmpDir())
                .databases(databases)
                .stanzaPrefix(backupConfig.getStanzaName())
                .rpName(rpName)
                .backupConfigId(backupConfig.getId())
                .repoHash(backupConfig.getRepoHash())
                .compressType(backupConfig.getCompressType())
                .compressLevel(backupConfig.getCompressLevel())
                .segmentBackupNameMap(segmentBackupNameMap)
                .build();

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(requestContext));
        // ALL_PRIMARY_SEGMENTS targets every primary segment, unlike the ONLY_MASTER strategy used
        // by the restore point command.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.COLLECT_TABLE_METADATA);
    }

    private List<String> getDatabases(int clusterId) {
        // Only the first dispatcher returned is asked for the database list. Names in the
        // system-databases exclude setting are filtered out, and an empty dispatcher list yields
        // an empty list instead of an error. Example: db_a, db_b and db_c with db_b excluded leave
        // db_a and db_c.
        return agentProvider.getDispatchers(clusterId).stream().findFirst()
                .map(databaseInfoService::getDatabaseList)
                .map(dbList -> dbList.stream()
                        .filter(dbName -> !systemDatabasesProperties.getExclude().contains(dbName))
                        .toList())
                .orElse(List.of());
    }

    /**
     * Labels the action recorded for this step as COLLECT_TABLE_METADATA, linked to the previous
     * action and, when asChildAction is set, as its child.
     */
    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.COLLECT_TABLE_METADATA)
                .asChildAction(asChildAction)
                .build();
    }
}
