/*
 * Prepares the parallel mirror copy step of a stream. process reads the stream details, the source
 * and target backup configs, the nearest backup, the topology mapping and the restore request from
 * the exchange. It builds a StartRestoreRequest flagged for the stream with
 * MirrorRestoreMode.PARALLEL and places it, JSON-encoded, into headers for a START_RESTORE gRPC
 * call to all segments except the standby, with replies aggregated by the START_RESTORE consumer.
 * It then marks the restore RUNNING and the stream COPYING. getNewActionParam records the step as
 * a PARALLEL_MIRROR_STREAM_COPY_COMMAND action.
 */
package io.arenadata.adbm.core.camel.restore.parallel.processor;

import io.arenadata.adbm.common.model.action.ActionType;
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
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.service.StreamService;
import io.vertx.core.json.Json;
import lombok.extern.slf4j.Slf4j;
import lombok.val;

import java.util.Set;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class ParallelMirrorStreamCopyCommandProcessor extends AbstractRestoreActionProcessor {
  /**
   * Supplies the host-to-segment backup name map, mirrors included, built from the mapped
   * topology.
   */
  private final BackupService backupService;
  private final RestoreService restoreService;
  /**
   * Used only for the final move of the stream to COPYING.
   */
  private final StreamService streamService;

  /**
   * Shared action, aggregation and Camel dependencies go to the base class; the three services
   * used directly by process are kept here.
   */
  protected ParallelMirrorStreamCopyCommandProcessor(ActionService actionService,
                                                     ActionFactory actionFactory,
                                                     BackupService backupService,
                                                     RestoreService restoreService,
                                                     StreamService streamService,
                                                     AggregationRepository aggregationRepository,
                                                     CamelContext camelContext) {
    super(actionService, actionFactory, aggregationRepository, camelContext);
    this.backupService = backupService;
    this.restoreService = restoreService;
    this.streamService = streamService;
  }

  @Override
  protected void process(ExchangeProcessor exchangeProcessor) {
    // The stream id appears twice: once in the request and once in the closing status update.
    val streamDetails = exchangeProcessor.<StreamDetailsEntity>getProperty(RequestAttribute.STREAM_DETAILS);
    // The source config supplies the stanza, config id, repo hash and timeline of the backup being
    // copied, while the target config, stored under BACKUP_CONFIG, supplies only tmpDir.
    val sourceBackupConfig = exchangeProcessor.<BackupConfigEntity>getProperty(RouteDataAttribute.SOURCE_BACKUP_CONFIG);
    val targetBackupConfig = exchangeProcessor.<BackupConfigEntity>getProperty(RouteDataAttribute.BACKUP_CONFIG);
    val backup = exchangeProcessor.<BackupEntity>getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);

    // Unlike the plain parallel mirror restore, the mapping is read with getProperty and its
    // mapped topology is used with no fallback to the backup's stored topology, so this step
    // expects a mapping to exist.
    val topologyMappingResult = exchangeProcessor.<ClusterTopologyMappingResult>getProperty(RouteDataAttribute.TOPOLOGY_MAPPING_RESULT);

    val restoreRequest = exchangeProcessor.<RestoreRequestCamelDto>getProperty(RequestAttribute.RESTORE_REQUEST);
    val restoreType = exchangeProcessor.<RestoreType>getProperty(RequestAttribute.RESTORE_TYPE);

    exchangeProcessor.setHeader(HeaderAttribute.NEED_TO_RESTORE_MIRRORS, true);

    // The header is unboxed directly with no default. true selects PgbackrestArchiveMode.OFF and
    // false selects PRESERVE, the opposite choice from ParallelMirrorRestoreCommandProcessor.
    val isClusterGroup = exchangeProcessor.<Boolean>getHeader(HeaderAttribute.IS_CLUSTER_GROUP).booleanValue();
    val includedDatabases = exchangeProcessor.<Set<String>>getProperty(RouteDataAttribute.INCLUDED_DATABASES);
    val excludedDatabases = exchangeProcessor.<Set<String>>getProperty(RouteDataAttribute.EXCLUDED_DATABASES);
    val rpMap = exchangeProcessor.<String>getProperty(RouteDataAttribute.RESTORE_POINT_MAP);

    // isForStream is always true, and isForStreamingRestorePoints depends on the type:
    // RestoreType.STREAMING gives true and any other type gives false. The source timeline goes
    // inside the request instead of a TIMELINE_ID property. topology again carries the backup's
    // raw JSON while the host map uses the mapped topology.
    val request = StartRestoreRequest.builder()
      .restoreTarget(restoreRequest.getRpName())
      .stanzaName(sourceBackupConfig.getStanzaName())
      .hostSegmentBackupNameMap(backupService.getHostSegmentBackupNameMapIncludingMirrors(topologyMappingResult.getMappedTopology()))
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
      .mirrorRestoreMode(MirrorRestoreMode.PARALLEL)
      .backupConfigId(sourceBackupConfig.getId())
      .repoHash(sourceBackupConfig.getRepoHash())
      .rpMap(rpMap)
      .topology(backup.getTopology())
      .pgbackrestArchiveMode(isClusterGroup ? PgbackrestArchiveMode.OFF : PgbackrestArchiveMode.PRESERVE)
      .tmpDir(targetBackupConfig.getTmpDir())
      .build();

    // These four headers are the only way the request leaves this processor: method, JSON payload,
    // standby-excluding segment strategy and aggregation consumer.
    exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.START_RESTORE);
    exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(request));
    exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS_EXCEPT_STANDBY);
    exchangeProcessor.setHeader(HeaderAttribute.AGGREGATE_CONSUMER, AggregationConsumerType.START_RESTORE);

    // intValue unboxes the stored Integer before it is passed to the status update.
    val restoreId = exchangeProcessor.<Integer>getProperty(RouteDataAttribute.RESTORE_ID).intValue();
    // The restore is set RUNNING before the stream is set COPYING, and both happen only after all
    // headers are set, so a failure while building the request changes neither status.
    restoreService.updateStatus(restoreId, RestoreStatus.RUNNING);
    streamService.updateStatus(streamDetails.getId(), StreamStatus.COPYING);
  }

  @Override
  protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
    // previousAction and asChildAction pass through unchanged; only the action type differs from
    // the other parallel mirror processor.
    return CreateActionParam.builder()
      .previousAction(previousAction)
      .type(ActionType.PARALLEL_MIRROR_STREAM_COPY_COMMAND)
      .asChildAction(asChildAction)
      .build();
  }
}
