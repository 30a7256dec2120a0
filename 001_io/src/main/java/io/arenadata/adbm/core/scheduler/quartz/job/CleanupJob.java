/*
 * Schedules backup cleanup runs for a cluster. The route is chosen from the cluster type, and the
 * exchange gets the cluster's backup configuration id, a restore point name and the target cluster
 * id before RouteJob hands it to RouteJobTemplate.
 */
package io.arenadata.adbm.core.scheduler.quartz.job;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.db.model.enums.ClusterType;

import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class CleanupJob extends RouteJob {
    public static final String RESTORE_POINT_NAME = "";

    public CleanupJob(ClusterService clusterService,
                      RouteJobTemplate jobTemplate) {
        super(clusterService, jobTemplate, CleanupJob::getRouteType);
    }

    /**
     * Maps the cluster type to its cleanup route. ADB gets CLEANUP_BACKUP, while ADPG and
     * PURE_POSTGRES share ADPG_CLEANUP_BACKUP. Any other type throws, and RouteJobTemplate catches
     * and logs that, so the run is skipped.
     */
    public static RouteType getRouteType(ClusterType clusterType) {
        switch (clusterType) {
            case ADB:
                return RouteType.CLEANUP_BACKUP;
            case ADPG:
            case PURE_POSTGRES:
                return RouteType.ADPG_CLEANUP_BACKUP;
            default:
                throw new IllegalStateException("Unknown cluster type");
        }
    }

    @Override
    protected void enrichExchangeDto(ExchangeDto exchangeDto, ClusterEntity cluster) {
        // A cluster without a backup configuration id makes this throw. The exception reaches
        // RouteJobTemplate's catch, so no job action is queued.
        int backupConfigId = Optional.ofNullable(cluster)
                .map(ClusterEntity::getBackupConfigId)
                .orElseThrow(() -> new RuntimeException(String.format("Cluster %s with guid %s doesn't have backup configuration",
                        cluster.getName(), cluster.getGuid())));
        exchangeDto.setRouteAttribute(RequestAttribute.BACKUP_CONFIG_ID, backupConfigId);
        exchangeDto.setRouteAttribute(RouteDataAttribute.RESTORE_POINT_NAME, RESTORE_POINT_NAME);
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
    }
}
