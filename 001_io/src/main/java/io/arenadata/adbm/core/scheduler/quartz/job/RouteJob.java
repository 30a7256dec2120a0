/*
 * Base for Quartz jobs that start a route for one cluster. execute reads the cluster id from the
 * trigger group and lets the subclass veto the run through checkIssues. It then delegates to
 * RouteJobTemplate, passing the route-type function and the subclass's enrichExchangeDto.
 * Subclasses supply either a fixed route type or a mapping from cluster type.
 */
package io.arenadata.adbm.core.scheduler.quartz.job;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;

import java.util.List;
import java.util.function.Function;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RouteJob implements Job {
    private static final Logger log = LoggerFactory.getLogger(RouteJob.class);

    /**
     * Picks the route from the cluster's type. RouteJobTemplate applies it once the cluster is
     * loaded.
     */
    private final Function<ClusterType, RouteType> routeTypeSupplier;
    private final RouteJobTemplate jobTemplate;
    protected final ClusterService clusterService;

    public RouteJob(ClusterService clusterService,
                    RouteJobTemplate jobTemplate,
                    Function<ClusterType, RouteType> routeTypeSupplier) {
        this.clusterService = clusterService;
        this.jobTemplate = jobTemplate;
        this.routeTypeSupplier = routeTypeSupplier;
    }

    public RouteJob(ClusterService clusterService,
                    RouteJobTemplate jobTemplate,
                    RouteType routeType) {
        // Wraps a fixed route type so that it is used whatever the cluster type.
        this(clusterService, jobTemplate, (ignored) -> routeType);
    }

    @Override
    public final void execute(final JobExecutionContext jobExecutionContext) throws JobExecutionException {
        // The trigger group must be a numeric cluster id; otherwise parseInt throws out of execute
        // before any check runs.
        int clusterId = Integer.parseInt(jobExecutionContext.getTrigger().getKey().getGroup());
        List<ClusterIssueRecord> issues = clusterService.getIssues(clusterId);
        try {
            // Only an IllegalStateException counts as a veto. It is logged and the run ends here.
            checkIssues(issues);
        } catch (IllegalStateException ex) {
            log.error(ex.getMessage());
            return;
        }

        jobTemplate.execute(jobExecutionContext, routeTypeSupplier, this::enrichExchangeDto);
    }

    protected void checkIssues(List<ClusterIssueRecord> issues) {
        //do nothing by default
    }

    protected abstract void enrichExchangeDto(ExchangeDto exchangeDto, ClusterEntity cluster);
}
