/*
 * Wires the Camel routes that create a restore point. The flow checks that a valid backup exists,
 * then reconciles the backup configuration and cluster topology, and reapplies the backup's
 * configuration. It then runs the restore-point SQL on the master, forces a WAL switch, optionally
 * fetches and checks archive status, persists the result and optionally collects table metadata.
 * Each step ends by sending the exchange to the next route's endpoint. Child and common requests
 * resume at their onDone route or go to the error route on failure. Headers carry state between
 * steps, such as the operation result, the topology verification result and the action type.
 */
package io.arenadata.adbm.core.camel.restorepoint;

import static io.arenadata.adbm.core.camel.restorepoint.CreateRestorePointRoutes.*;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.CheckClusterNeedsNewBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.CreateNewBackupConfigFromLatestProcessor;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExecuteCommandProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetLatestBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetLatestValidBackupProcessor;
import io.arenadata.adbm.core.camel.common.processor.ReapplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.ResultEnum;
import io.arenadata.adbm.core.camel.common.processor.StartApplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.restorepoint.processor.AcquireRestorePointLockProcessor;
import io.arenadata.adbm.core.camel.restorepoint.processor.CheckRestorePointArchiveStatusProcessor;
import io.arenadata.adbm.core.camel.restorepoint.processor.CollectTableMetadataErrorProcessor;
import io.arenadata.adbm.core.camel.restorepoint.processor.CollectTableMetadataProcessor;
import io.arenadata.adbm.core.camel.restorepoint.processor.CollectTableMetadataResponseProcessor;
import io.arenadata.adbm.core.camel.restorepoint.processor.CreateRestorePointCommandAgentResponseProcessor;
import io.arenadata.adbm.core.camel.restorepoint.processor.CreateRestorePointExecuteCommandProcessor;
import io.arenadata.adbm.core.camel.restorepoint.processor.CreateRestorePointFinishProcessor;
import io.arenadata.adbm.core.camel.restorepoint.processor.CreateRestorePointPersistProcessor;
import io.arenadata.adbm.core.camel.restorepoint.processor.GetRestorePointArchiveStatusProcessor;
import io.arenadata.adbm.core.model.cluster.TopologyVerification;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;
import io.arenadata.adbm.core.utils.CamelUtil;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.apache.camel.Expression;
import org.springframework.stereotype.Component;

/**
 * Spring bean whose configure() registers every route of the flow; the Lombok-generated
 * constructor takes all final processor fields, so each processor must be available for injection.
 */
@Component
@RequiredArgsConstructor
public class CreateRestorePointRouteConfiguration extends ActionRouteBuilder {
    private final GetLatestValidBackupProcessor getLatestValidBackupProcessor;
    private final CheckClusterNeedsNewBackupConfigProcessor checkClusterNeedsNewBackupConfigProcessor;
    private final AcquireRestorePointLockProcessor acquireRestorePointLockProcessor;
    private final GetLatestBackupConfigProcessor getLatestBackupConfigProcessor;
    private final ReapplyBackupConfigProcessor reapplyBackupConfigProcessor;
    private final CreateNewBackupConfigFromLatestProcessor createNewBackupConfigFromLatestProcessor;
    private final StartApplyBackupConfigProcessor startApplyBackupConfigProcessor;
    private final CreateRestorePointExecuteCommandProcessor createRestorePointExecuteCommandProcessor;
    private final ExecuteCommandProcessor executeCommandProcessor;
    private final CreateRestorePointCommandAgentResponseProcessor createRestorePointCommandAgentResponseProcessor;
    private final GetRestorePointArchiveStatusProcessor getRestorePointArchiveStatusProcessor;
    private final CheckRestorePointArchiveStatusProcessor checkRestorePointArchiveStatusProcessor;
    private final CollectTableMetadataProcessor collectTableMetadataProcessor;
    private final CollectTableMetadataResponseProcessor collectTableMetadataResponseProcessor;
    private final CollectTableMetadataErrorProcessor collectTableMetadataErrorProcessor;
    private final CreateRestorePointPersistProcessor createRestorePointPersistProcessor;
    private final CreateRestorePointFinishProcessor createRestorePointFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        // Builder-wide handler: any exception in these routes, including the BadRequestException
        // thrown when no valid backup exists, is marked handled and rerouted to DIRECT_ERROR; the
        // entry route also marks the exchange with AS_CHILD_ACTION before anything else.
        onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);

        // Get last backup. If backup exists -> next step, else -> return an error
        from(DIRECT_GET_LATEST_BACKUP).routeId(DIRECT_GET_LATEST_BACKUP)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(getLatestValidBackupProcessor)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name()))
                    .to(DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
                .otherwise()
                    .throwException(new BadRequestException("The last valid backup doesn't exist. " +
                            "To create a new restore point be sure that the backup has been created after the " +
                            "previous restore action or after applying a new backup configuration."))
                .endChoice();

        // The processor's answer is compared as the string "true"; on a match, a backup config
        // apply starts as a child action and topology verification resumes only when that child is
        // done, otherwise the flow goes straight to topology verification.
        from(DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG).routeId(DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
                .process(checkClusterNeedsNewBackupConfigProcessor)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, String.valueOf(true)))
                    .process(startApplyBackupConfigProcessor)
                    .to(createChildRequest()
                            .onDone(DIRECT_GET_CLUSTER_TOPOLOGY)
                            .onFailed(DIRECT_ERROR)
                            .buildEndpoint())
                .otherwise()
                    .to(DIRECT_GET_CLUSTER_TOPOLOGY);

        // Delegates to the shared topology comparison route as a VERIFY_CLUSTER_TOPOLOGIES common
        // request; its outcome arrives in CLUSTER_TOPOLOGY_VERIFICATION_RESULT for the next route.
        from(DIRECT_GET_CLUSTER_TOPOLOGY).routeId(DIRECT_GET_CLUSTER_TOPOLOGY)
                .to(createCommonRequest("direct:common_getAndCompareClusterTopologies")
                .setActionType(ActionType.VERIFY_CLUSTER_TOPOLOGIES)
                .onDone(DIRECT_COMPARE_TOPOLOGIES_POST_PROCESS)
                .onFailed(DIRECT_ERROR)
                .buildEndpoint());

        // Three cases: different segments build a new config from the latest one, apply it as a
        // child and then record an active action; equal segments go straight to reading the backup
        // config; any other value, including a missing header, goes to DIRECT_ERROR.
        from(DIRECT_COMPARE_TOPOLOGIES_POST_PROCESS).routeId(DIRECT_COMPARE_TOPOLOGIES_POST_PROCESS)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.CLUSTER_TOPOLOGY_VERIFICATION_RESULT, TopologyVerification.SEGMENTS_ARE_DIFFERENT))
                    .process(createNewBackupConfigFromLatestProcessor)
                    .process(startApplyBackupConfigProcessor)
                    .to(createChildRequest()
                            .onDone(DIRECT_CREATE_ACTIVE_ACTION)
                            .onFailed(DIRECT_ERROR)
                            .buildEndpoint())
                .when(PredicateBuilder.equals(HeaderAttribute.CLUSTER_TOPOLOGY_VERIFICATION_RESULT, TopologyVerification.SEGMENTS_ARE_EQUAL))
                    .to(DIRECT_GET_LATEST_BACKUP_CONFIG)
                .otherwise()
                    .to(DIRECT_ERROR)
                .endChoice();

        // Reached only on the changed-segments branch; both topology branches meet again at
        // DIRECT_GET_LATEST_BACKUP_CONFIG.
        from(DIRECT_CREATE_ACTIVE_ACTION).routeId(DIRECT_CREATE_ACTIVE_ACTION)
                .to(createCommonRequest("direct:common_createActiveActionWithCurrentClusterTopology")
                .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                .onDone(DIRECT_GET_LATEST_BACKUP_CONFIG)
                .onFailed(DIRECT_ERROR)
                .buildEndpoint());

        // Declared before use because the command route sends to this endpoint and a later route
        // consumes from the same string, so it receives the exchange right after the restore-point
        // command is issued.
        final String getLatestBackupConfigEndpoint = createGrpcRequest(CREATE_RESTORE_POINT_PROCESS_RESPONSE)
                .buildEndpoint();

        // Get config assigned to backup and create restore point command from it.
        from(DIRECT_GET_LATEST_BACKUP_CONFIG).routeId(DIRECT_GET_LATEST_BACKUP_CONFIG)
                .process(getLatestBackupConfigProcessor)
                .to(DIRECT_REAPPLY_BACKUP_CONFIG);

        // Reapplies the config read in the previous step as a child action; the restore-point
        // command runs only once that child reports done.
        from(DIRECT_REAPPLY_BACKUP_CONFIG).routeId(DIRECT_REAPPLY_BACKUP_CONFIG)
                .process(reapplyBackupConfigProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_CREATE_RESTORE_POINT_COMMAND)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        // The lock is taken first, and the three headers are set before
        // createRestorePointExecuteCommandProcessor runs, so they are already on the exchange when
        // it does: SQL, sent to the master only.
        from(DIRECT_CREATE_RESTORE_POINT_COMMAND).routeId(DIRECT_CREATE_RESTORE_POINT_COMMAND)
                .process(acquireRestorePointLockProcessor)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.EXECUTE_COMMAND_CREATE_RESTORE_POINT)
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.SQL)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
                .process(createRestorePointExecuteCommandProcessor)
                .to(getLatestBackupConfigEndpoint);

        // Handle the agent response to the create restore point command
        from(getLatestBackupConfigEndpoint).routeId(getLatestBackupConfigEndpoint)
                .process(createRestorePointCommandAgentResponseProcessor)
                .to(DIRECT_EXECUTE_COMMAND_MANUAL_SWITCH_OFF);

        // Declared ahead of the switch route because that route branches to it.
        final String getArchiveStatusEndpoint = createGrpcRequest(CREATE_RESTORE_POINT_GET_ARCHIVE_STATUS)
                .buildEndpoint();
        // Camel evaluates the returned Expression for each exchange when it sets AGENT_COMMANDS,
        // so the function name follows the cluster's version at run time.
        final Expression manualSwitchOffCommand = CamelUtil.getVersionExpression(adbVersion -> {
            if (adbVersion.isGp6()) {
                // pg_switch_xlog is the older name of pg_switch_wal; the UNION ALL with
                // gp_dist_random('gp_id') runs the switch on the master and on each segment, so
                // every instance closes its current WAL file.
                return List.of("SELECT pg_switch_xlog() UNION ALL SELECT pg_switch_xlog() FROM gp_dist_random('gp_id')");
            } else {
                return List.of("SELECT pg_switch_wal() UNION ALL SELECT pg_switch_wal() FROM gp_dist_random('gp_id')");
            }
        });
        // Shared target: both the archive-status check and the branch without monitoring end here.
        final String gpCreateRestorePointPersistEndpoint = createGrpcRequest(CREATE_RESTORE_POINT_PERSIST)
                .buildEndpoint();
        // Runs right after the restore point is created, using the same master-only SQL setup;
        // with archive monitoring enabled the status is fetched and checked before persisting,
        // otherwise the restore point is persisted at once.
        from(DIRECT_EXECUTE_COMMAND_MANUAL_SWITCH_OFF).routeId(DIRECT_EXECUTE_COMMAND_MANUAL_SWITCH_OFF)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.EXECUTE_COMMAND_MANUAL_SWITCH_OFF)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), manualSwitchOffCommand)
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.SQL)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
                .process(executeCommandProcessor)
                .choice()
                .when(CamelUtil.checkArchiveMonitoringEnabled())
                    .to(getArchiveStatusEndpoint)
                .otherwise()
                    .to(gpCreateRestorePointPersistEndpoint)
                .end();

        final String checkArchiveStatusEndpoint = createGrpcRequest(CREATE_RESTORE_POINT_CHECK_ARCHIVE_STATUS)
                .buildEndpoint();
        // Fetching always precedes checking, and checking always precedes persisting on this
        // branch.
        from(getArchiveStatusEndpoint).routeId(getArchiveStatusEndpoint)
                .process(getRestorePointArchiveStatusProcessor)
                .to(checkArchiveStatusEndpoint);

        from(checkArchiveStatusEndpoint).routeId(checkArchiveStatusEndpoint)
                .process(checkRestorePointArchiveStatusProcessor)
                .to(gpCreateRestorePointPersistEndpoint);

        // After persisting, IS_TABLE_METADATA_COLLECTION decides the next step; a missing or
        // non-true value skips metadata collection and finishes.
        from(gpCreateRestorePointPersistEndpoint).routeId(gpCreateRestorePointPersistEndpoint)
                .process(createRestorePointPersistProcessor)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_TABLE_METADATA_COLLECTION, true))
                    .to(DIRECT_COLLECT_TABLE_METADATA)
                .otherwise()
                    .to(DIRECT_CREATE_RESTORE_POINT_FINISH)
                .endChoice();

        // Error replies for this request go to the metadata fail route rather than DIRECT_ERROR.
        final String collectTableMetadataProcessResponseEndpoint = createGrpcRequest(COLLECT_TABLE_METADATA_PROCESS_RESPONSE)
                .setErrorReplyTo(DIRECT_COLLECT_TABLE_METADATA_FAIL)
                .buildEndpoint();
        // This route-level handler takes precedence over the builder-wide one, so a metadata
        // failure ends through the fail route instead of DIRECT_ERROR.
        from(DIRECT_COLLECT_TABLE_METADATA).routeId(DIRECT_COLLECT_TABLE_METADATA)
                .onException(Exception.class)
                    .handled(true)
                    .to(DIRECT_COLLECT_TABLE_METADATA_FAIL)
                .end()
                .process(collectTableMetadataProcessor)
                .to(collectTableMetadataProcessResponseEndpoint);

        // Same override as the request route, so errors while handling the response also end in
        // the fail route.
        from(collectTableMetadataProcessResponseEndpoint).routeId(collectTableMetadataProcessResponseEndpoint)
                .onException(Exception.class)
                    .handled(true)
                    .to(DIRECT_COLLECT_TABLE_METADATA_FAIL)
                .end()
                .process(collectTableMetadataResponseProcessor)
                .to(DIRECT_CREATE_RESTORE_POINT_FINISH);

        // Still ends with a child response after the metadata error processor, so a metadata
        // failure does not pass through the common error processor.
        from(DIRECT_COLLECT_TABLE_METADATA_FAIL).routeId(DIRECT_COLLECT_TABLE_METADATA_FAIL)
                .process(collectTableMetadataErrorProcessor)
                .to(createChildResponse().buildEndpoint());

        // Normal end of the flow: the finish processor runs, then the result goes back as a child
        // response.
        from(DIRECT_CREATE_RESTORE_POINT_FINISH).routeId(DIRECT_CREATE_RESTORE_POINT_FINISH)
                .process(createRestorePointFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // Error sink for the whole flow; the common error processor is called only when ACTION_ID
        // is set, otherwise the exchange stops after defaultActionErrorProcessor.
        from(DIRECT_ERROR).routeId(DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .choice().when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                    .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    /**
     * Overrides the base builder's hook so that it reports DIRECT_ERROR as this flow's error reply
     * target.
     */
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
