/*
 * Decides whether an interrupted physical backup still has work to do on agents by reading the
 * target cluster's last active topology and counting primary segments with no recorded backup
 * name. A zero count sets START_BACKUP_ACTION_RESULT to SUCCESS and the check result to NO_NEEDED;
 * any other count sets only the check result, to NEED_TO_RESUME. getNewActionParam types the
 * action as CHECK_RESUME_PHYSICAL_BACKUP_AGENTS_NEEDED.
 */
package io.arenadata.adbm.core.camel.resumephysicalbackup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.camel.resumephysicalbackup.model.CheckResumePhysicalBackupResult;
import io.arenadata.adbm.core.camel.startphysicalbackup.model.StartPhysicalBackupResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.CHECK_RESUME_BACKUP_ON_AGENTS_RESULT;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.START_BACKUP_ACTION_RESULT;
import static io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute.TARGET_CLUSTER_ID;

@Component("checkResumeBackupOnAgentsNeededProcessor")
public class CheckResumeBackupOnAgentsNeededProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(CheckResumeBackupOnAgentsNeededProcessor.class);

    protected CheckResumeBackupOnAgentsNeededProcessor(ActionService actionService,
                                                       ActionFactory actionFactory,
                                                       AggregationRepository aggregationRepository,
                                                       CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // TARGET_CLUSTER_ID is unboxed to int, so the property must be set.
        int clusterId = exchangeProcessor.getProperty(TARGET_CLUSTER_ID);
        ActiveClusterTopology lastActiveClusterTopology = actionService.getActiveClusterTopology(clusterId);
        ClusterTopology currentClusterTopology = lastActiveClusterTopology.getClusterTopology();
        // Segment configurations from all hosts are flattened, non-primary ones dropped, and a
        // primary counts when it has no backup info or its backup name is null or empty; a name
        // made only of spaces is not empty and counts as backed up. Example: two hosts with two
        // primaries each, three named and one with null backup info, give a count of 1.
        long resumeBackupSegmentsCount = currentClusterTopology.getSegmentHostConfigurations()
                .stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream())
                .filter(sc -> sc.getConfiguration().isPrimary())
                .filter(sc -> sc.getBackupInfo() == null || StringUtils.isEmpty(sc.getBackupInfo().getBackupName()))
                .count();
        // With every primary already holding a backup name, the start-backup result is set to
        // SUCCESS directly, without any agent request from this step.
        if (resumeBackupSegmentsCount == 0) {
            exchangeProcessor.setHeader(START_BACKUP_ACTION_RESULT, StartPhysicalBackupResult.SUCCESS);
            exchangeProcessor.setHeader(CHECK_RESUME_BACKUP_ON_AGENTS_RESULT, CheckResumePhysicalBackupResult.NO_NEEDED);
        } else {
            // In this branch START_BACKUP_ACTION_RESULT is left as it was.
            exchangeProcessor.setHeader(CHECK_RESUME_BACKUP_ON_AGENTS_RESULT, CheckResumePhysicalBackupResult.NEED_TO_RESUME);
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_RESUME_PHYSICAL_BACKUP_AGENTS_NEEDED)
                .asChildAction(asChildAction)
                .build();
    }
}
