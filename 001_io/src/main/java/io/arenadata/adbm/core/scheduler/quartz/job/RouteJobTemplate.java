/*
 * Runs the steps shared by every route job for one cluster. It loads the active cluster named by
 * the trigger group, checks its version, and picks the route and timeout. It then builds an
 * ExchangeDto with common attributes, lets the job add its own, and queues the result through
 * JobActionService. A cluster in a group runs only if it is the group leader. Any exception inside
 * is logged and not rethrown.
 */
package io.arenadata.adbm.core.scheduler.quartz.job;

import io.arenadata.adbm.common.model.feature.FeatureName;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.configuration.properties.JobProperties;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.JobActionService;
import io.arenadata.adbm.core.service.VersionService;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.enums.GroupState;

import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import lombok.RequiredArgsConstructor;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@RequiredArgsConstructor
@Component
public class RouteJobTemplate {
    private static final Logger log = LoggerFactory.getLogger(RouteJobTemplate.class);

    private final JobActionService jobActionService;
    private final ClusterService clusterService;
    private final VersionService versionService;
    private final BackupConfigService backupConfigService;
    /**
     * Supplies the timeout used when the cluster's backup configuration gives none.
     */
    private final JobProperties jobProperties;

    public final void execute(final JobExecutionContext jobExecutionContext,
                              Function<ClusterType, RouteType> routeTypeSupplier,
                              BiConsumer<ExchangeDto, ClusterEntity> exchangeDtoEnricher) throws JobExecutionException {
        try {
            ClusterEntity cluster = clusterService.getActive(Integer.parseInt(jobExecutionContext.getTrigger().getKey().getGroup()));

            // A failed version check ends the run with a warning and queues nothing.
            if (!versionService.checkClusterVersion(cluster)) {
                log.warn("There's an issue with cluster {}[{}] version: {}", cluster.getName(), cluster.getGuid(), cluster.getVersion());
                return;
            }

            RouteType routeType = routeTypeSupplier.apply(cluster.getType());
            // Falls back to the default whenever a link is missing: no backup config id, no config
            // found, or no job timeout on it. A cluster whose config has a job timeout of 600 gets
            // 600; one with no config id gets the default.
            int timeout = Optional.ofNullable(cluster.getBackupConfigId())
                    .flatMap(id -> Optional.ofNullable(backupConfigService.get(id)))
                    .flatMap(backupConfig -> Optional.ofNullable(backupConfig.getJobTimeout()))
                    .orElse(jobProperties.getDefaultTimeoutSec());

            ExchangeDto exchangeDto = new ExchangeDto();
            exchangeDto.setRouteAttribute(RequestAttribute.ROUTE_TYPE, routeType);
            exchangeDto.setRouteAttribute(RouteDataAttribute.ADB_VERSION, VersionService.getClusterMajorVersion(cluster.getVersion()));
            Set<FeatureName> enabledFeatureFlags = clusterService.getEnabledFeatureFlags(cluster.getId());
            exchangeDto.setRouteAttribute(RouteDataAttribute.FEATURE_FLAGS, enabledFeatureFlags);
            // Tells the route whether the cluster belongs to a group.
            exchangeDto.setHeader(HeaderAttribute.IS_CLUSTER_GROUP, cluster.getClusterGroupId() != null);
            if (cluster.getClusterGroupId() != null) {
                // A group id with no group member record throws, which ends the run through the
                // catch below.
                ClusterGroupElementEntity clusterGroup = clusterService.getClusterGroupMember(cluster.getId())
                        .orElseThrow(() -> new IllegalArgumentException("Group member does and doesn't have cluster group map record at the same time."));
                // Only the leader runs group jobs, passing the original cluster id and the group
                // id to the route. Any other state logs a warning and queues nothing.
                if (clusterGroup.getGroupState() == GroupState.LEADER) {
                    exchangeDto.setRouteAttribute(RequestAttribute.GROUP_CLUSTER_ID, clusterGroup.getOriginalClusterId());
                    exchangeDto.setRouteAttribute(RequestAttribute.GROUP_ID, cluster.getClusterGroupId());
                } else {
                    log.warn("Jobs can be launched only on group {} leader, cluster {} is {}", clusterGroup.getClusterGroupId(),
                            clusterGroup.getClusterId(), clusterGroup.getGroupState());
                    return;
                }
            }

            // The job-specific enricher runs after the common attributes are set and before
            // queuing, so its exceptions also stop the run.
            exchangeDtoEnricher.accept(exchangeDto, cluster);

            // Hands the route, exchange, Quartz context, cluster and resolved timeout to
            // JobActionService.
            jobActionService.add(routeType, exchangeDto, jobExecutionContext, cluster, timeout);
        } catch (Exception e) {
            log.error("Error while running job {}", e.getMessage(), e);
        }
    }
}
