/*
 * Prepares the parallel mirror restore step of a restore route. process reads the backup config,
 * the nearest backup, the restore request and the database filters from the Camel exchange. It
 * builds a StartRestoreRequest with MirrorRestoreMode.PARALLEL and puts it, JSON-encoded, into
 * headers for a START_RESTORE gRPC call to every segment except the standby, with replies
 * collected by the START_RESTORE aggregation consumer. It then marks the restore RUNNING.
 * getNewActionParam has the inherited action handling record this step as a
 * PARALLEL_MIRROR_RESTORE_COMMAND action.
 */
package io.arenadata.adbm.core.camel.restore.parallel.processor;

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
import io.vertx.core.json.Json;
import lombok.val;

import java.util.Set;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class ParallelMirrorRestoreCommandProcessor extends AbstractRestoreActionProcessor {
  /**
   * Supplies the host-to-segment backup name map, mirrors included, that goes into the request.
   */
  private final BackupService backupService;
  /**
   * Used only to move the restore record to RUNNING once the request headers are in place.
   */
  private final RestoreService restoreService;

  /**
   * Action, factory, aggregation and Camel dependencies go to the base class; only the two
   * services that process uses directly are kept here.
   */
  protected ParallelMirrorRestoreCommandProcessor(ActionService actionService,
                                                  ActionFactory actionFactory,
                                                  BackupService backupService,
                                                  RestoreService restoreService,
                                                  AggregationRepository aggregationRepository,
                                                  CamelContext camelContext) {
    super(actionService, actionFactory, aggregationRepository, camelContext);
    this.backupService = backupService;
    this.restoreService = restoreService;
  }

  @SuppressWarnings("java:S3776")
  @Override
  protected void process(ExchangeProcessor exchangeProcessor) {
    // Both are read with getProperty rather than getNullableProperty, so this step expects earlier
    // route steps to have stored them.
    val backupConfig = exchangeProcessor.<BackupConfigEntity>getProperty(RouteDataAttribute.BACKUP_CONFIG);
    val backup = exchangeProcessor.<BackupEntity>getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);

    // The topology mapping is optional here: when it is present its mapped topology is used,
    // otherwise the topology JSON stored with the backup is decoded, so the host map below follows
    // the mapped cluster whenever one exists.
    val topologyMappingResult = exchangeProcessor.<ClusterTopologyMappingResult>getNullableProperty(RouteDataAttribute.TOPOLOGY_MAPPING_RESULT);
    val clusterTopology = topologyMappingResult != null ? topologyMappingResult.getMappedTopology() :
      Json.decodeValue(backup.getTopology(), ClusterTopology.class);

    // A missing IS_CLUSTER_GROUP header counts as false, which later selects
    // PgbackrestArchiveMode.OFF; true selects PRESERVE.
    val isClusterGroup = exchangeProcessor.<Boolean>getNullableHeader(HeaderAttribute.IS_CLUSTER_GROUP).orElse(false);

    val restoreRequest = exchangeProcessor.<RestoreRequestCamelDto>getProperty(RequestAttribute.RESTORE_REQUEST);
    val restoreType = exchangeProcessor.<RestoreType>getProperty(RequestAttribute.RESTORE_TYPE);

    // Set before the request is built, so the flag is on the exchange even if building the request
    // fails.
    exchangeProcessor.setHeader(HeaderAttribute.NEED_TO_RESTORE_MIRRORS, true);
    val includedDatabases = exchangeProcessor.<Set<String>>getProperty(RouteDataAttribute.INCLUDED_DATABASES);
    val excludedDatabases = exchangeProcessor.<Set<String>>getProperty(RouteDataAttribute.EXCLUDED_DATABASES);
    val rpMap = exchangeProcessor.<String>getProperty(RouteDataAttribute.RESTORE_POINT_MAP);

    // The host map comes from the possibly mapped clusterTopology, while topology still carries
    // the backup's raw stored JSON, so with a mapping the two can describe different layouts;
    // isMirrorsRestored is always true here, matching the NEED_TO_RESTORE_MIRRORS header.
    val request = StartRestoreRequest.builder()
      .restoreTarget(restoreRequest.getRpName())
      .stanzaName(backupConfig.getStanzaName())
      .hostSegmentBackupNameMap(backupService.getHostSegmentBackupNameMapIncludingMirrors(clusterTopology))
      .databases(includedDatabases)
      .excludedDatabases(excludedDatabases)
      .isDelta(restoreRequest.getIsDelta())
      .isForce(restoreRequest.getIsForce())
      .processCount(restoreRequest.getProcessMax())
      .restoreType(restoreType)
      .mirrorRestoreMode(MirrorRestoreMode.PARALLEL)
      .backupConfigId(backupConfig.getId())
      .repoHash(backupConfig.getRepoHash())
      .rpMap(rpMap)
      .topology(backup.getTopology())
      .pgbackrestArchiveMode(isClusterGroup ? PgbackrestArchiveMode.PRESERVE : PgbackrestArchiveMode.OFF)
      .isMirrorsRestored(true)
      .tmpDir(backupConfig.getTmpDir())
      .build();

    // The request leaves this processor only through these headers: the gRPC method, the JSON
    // payload, the ALL_SEGMENTS_EXCEPT_STANDBY targeting strategy and the START_RESTORE
    // aggregation consumer.
    exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.START_RESTORE);
    exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(request));
    exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS_EXCEPT_STANDBY);
    exchangeProcessor.setHeader(HeaderAttribute.AGGREGATE_CONSUMER, AggregationConsumerType.START_RESTORE);

    // The timeline id travels as an exchange property for later route steps rather than inside the
    // request.
    exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, backupConfig.getTimelineId());

    // Status moves to RUNNING only after every header is set, so an exception earlier in process
    // leaves the status unchanged.
    restoreService.updateStatus(
      exchangeProcessor.<Integer>getProperty(RouteDataAttribute.RESTORE_ID), RestoreStatus.RUNNING);
  }

  @Override
  protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
    // previousAction and asChildAction pass through unchanged; only the action type is specific to
    // this processor.
    return CreateActionParam.builder()
      .previousAction(previousAction)
      .type(ActionType.PARALLEL_MIRROR_RESTORE_COMMAND)
      .asChildAction(asChildAction)
      .build();
  }
}
