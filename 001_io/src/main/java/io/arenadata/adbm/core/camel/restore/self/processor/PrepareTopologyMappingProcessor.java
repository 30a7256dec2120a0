/*
 * Joins two topologies by segment id. The stored topology of the chosen backup supplies backup
 * info, and the cluster's active topology, fetched fresh, is filled in place for its primaries and
 * then wrapped as TOPOLOGY_MAPPING_RESULT. Backed-up segments whose ids the cluster lacks are
 * ignored, so only a cluster primary without backup data fails.
 */
package io.arenadata.adbm.core.camel.restore.self.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyMappingResult;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Maps the chosen backup onto the cluster it is restored to: every primary segment of the
 * cluster's active topology gets the backup info of the backed-up segment with the same segment
 * id. A primary segment the backup has no info for fails the step (the topologies differ).
 */
@Component
public class PrepareTopologyMappingProcessor extends SimpleActionProcessor {

    public PrepareTopologyMappingProcessor(ActionService actionService,
                                           ActionFactory actionFactory,
                                           AggregationRepository aggregationRepository,
                                           CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        // Segments without backup info are dropped first, which also keeps Collectors.toMap from
        // throwing on a null value. If two segments share an id, e.g. two entries for id 3, the
        // first one met in host order is kept.
        Map<Integer, BackupInfoDetail> backupInfos = segments(Json.decodeValue(backup.getTopology(), ClusterTopology.class))
                .filter(segment -> segment.getBackupInfo() != null)
                .collect(Collectors.toMap(Segment::getSegmentId, Segment::getBackupInfo, (first, second) -> first));
        // This object is changed in place below and becomes the mapping result; the decoded backup
        // topology is only read.
        ClusterTopology clusterTopology = actionService.getActiveClusterTopology(clusterId).getClusterTopology();
        segments(clusterTopology)
                .filter(segment -> segment.getConfiguration().isPrimary())
                .forEach(segment -> {
                    BackupInfoDetail backupInfo = backupInfos.get(segment.getSegmentId());
                    // A missing id stops the mapping, e.g. backup info for ids 0 and 1 against
                    // cluster primaries 0, 1 and 2 throws at 2. Primaries handled before the throw
                    // already carry their info.
                    if (backupInfo == null) {
                        throw new IllegalStateException("Backup [%s] has no data for segment %s of cluster [%s]"
                                .formatted(backup.getGuid(), segment.getSegmentId(), clusterId));
                    }
                    segment.setBackupInfo(backupInfo);
                });
        exchangeProcessor.setProperty(RouteDataAttribute.TOPOLOGY_MAPPING_RESULT,
                new ClusterTopologyMappingResult(clusterTopology));
    }

    /**
     * Flattens every host's segment list into one stream. A host whose list is null contributes
     * nothing, but the host list itself must be non-null.
     */
    private static Stream<Segment> segments(ClusterTopology topology) {
        return topology.getSegmentHostConfigurations().stream()
                .map(SegmentHostConfiguration::getSegmentConfigurations)
                .filter(Objects::nonNull)
                .flatMap(Collection::stream);
    }

    /**
     * Plain step action of type SELF_RESTORE_PREPARE_TOPOLOGY_MAPPING.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.SELF_RESTORE_PREPARE_TOPOLOGY_MAPPING)
                .asChildAction(asChildAction)
                .build();
    }
}
