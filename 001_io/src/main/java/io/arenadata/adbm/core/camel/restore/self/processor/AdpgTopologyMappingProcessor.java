/*
 * Builds the topology mapping used by a restore and stores it in the TOPOLOGY_MAPPING_RESULT
 * exchange property. The target cluster's active topology is loaded, and the backup info taken
 * from the stored topology of the chosen backup is attached to its first primary segment. The
 * backup info is looked up before the active topology is loaded, so a backup whose topology
 * carries no backup info fails before the cluster topology is read.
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
import java.util.Objects;

import lombok.val;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgTopologyMappingProcessor extends SimpleActionProcessor {

    public AdpgTopologyMappingProcessor(ActionService actionService,
                                        ActionFactory actionFactory,
                                        AggregationRepository aggregationRepository,
                                        CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // Reads the backup chosen earlier in the route; if the property is absent, reading its
        // topology throws.
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        BackupInfoDetail backupInfo = getBackupInfo(backup);
        ClusterTopology clusterTopology = getClusterTopology(clusterId, backupInfo);
        exchangeProcessor.setProperty(RouteDataAttribute.TOPOLOGY_MAPPING_RESULT,
                new ClusterTopologyMappingResult(clusterTopology));
    }

    /**
     * Records this step as a SELF_RESTORE_PREPARE_TOPOLOGY_MAPPING action, linked to the previous
     * action and created as a child when asChildAction is true.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.SELF_RESTORE_PREPARE_TOPOLOGY_MAPPING)
                .asChildAction(asChildAction)
                .build();
    }

    /**
     * Decodes the backup's JSON topology and returns the backup info of the first segment that has
     * one, in host then segment order. Hosts without a segment list and segments without backup
     * info are skipped, and an IllegalStateException naming the backup GUID is thrown when no
     * segment has backup info.
     */
    private BackupInfoDetail getBackupInfo(BackupEntity backup) {
        val backupTopology = Json.decodeValue(backup.getTopology(), ClusterTopology.class);

        return backupTopology.getSegmentHostConfigurations().stream()
                .map(SegmentHostConfiguration::getSegmentConfigurations)
                .filter(Objects::nonNull)
                .flatMap(Collection::stream)
                .map(Segment::getBackupInfo)
                .filter(Objects::nonNull)
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Topology backup info is empty for backup [%s]"
                .formatted(backup.getGuid())));
    }

    /**
     * Only the first segment whose configuration is primary receives the backup info; other
     * primaries keep what they had. If no primary exists, an IllegalStateException naming the
     * cluster id is thrown.
     */
    private ClusterTopology getClusterTopology(int clusterId, BackupInfoDetail backupInfo) {
        val clusterTopology = actionService.getActiveClusterTopology(clusterId).getClusterTopology();
        val primary = clusterTopology.getSegmentHostConfigurations().stream()
                .map(SegmentHostConfiguration::getSegmentConfigurations)
                .flatMap(Collection::stream)
                .filter(segment -> segment.getConfiguration().isPrimary())
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Primary segment not found in topology for cluster [%s]"
                .formatted(clusterId)));
        // The topology object is changed in place and the same instance is returned.
        primary.setBackupInfo(backupInfo);
        return clusterTopology;
    }
}
