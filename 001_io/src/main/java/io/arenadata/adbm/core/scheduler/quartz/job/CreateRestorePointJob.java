/*
 * Schedules restore point creation on one fixed route. It refuses to run while the cluster has an
 * archiving failure recorded; otherwise only the target cluster id is added to the exchange.
 */
package io.arenadata.adbm.core.scheduler.quartz.job;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class CreateRestorePointJob extends RouteJob {
    /**
     * Resolves the translated text for the archiving-issue error.
     */
    private final MessageProvider messageProvider;

    public CreateRestorePointJob(ClusterService clusterService,
                                 RouteJobTemplate jobTemplate,
                                 MessageProvider messageProvider) {
        super(clusterService, jobTemplate, RouteType.CREATE_RESTORE_POINT);
        this.messageProvider = messageProvider;
    }

    @Override
    protected void enrichExchangeDto(ExchangeDto exchangeDto, ClusterEntity cluster) {
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
    }

    @Override
    protected void checkIssues(List<ClusterIssueRecord> issues) {
        // A null or empty issue list means nothing blocks the run.
        if (CollectionUtils.isEmpty(issues)) {
            return;
        }
        boolean hasArchivingIssues = issues.stream()
                .anyMatch(issue -> issue.getIssueType().equals(ClusterIssueType.archiving_failure));
        // RouteJob.execute catches this IllegalStateException, logs its message and returns, so
        // the route is never queued. Issues of other types do not block the run.
        if (hasArchivingIssues) {
            // The cluster is loaded only to put its name and guid in the message.
            ClusterEntity cluster = clusterService.getActive(issues.get(0).getId());
            throw new IllegalStateException(messageProvider.get(
                    TranslatedMessage.CLUSTER_HAS_ARCHIVING_ISSUES, cluster.getName(), cluster.getGuid()));
        }
    }
}
