/*
 * Wires the ADPG cluster restore as a chain of Camel routes, each ending by sending the exchange
 * and its headers to the next route or to a child or common request whose onDone and onFailed
 * endpoints name the next step. A normal request fetches the cluster topology, picks a backup,
 * creates the restore entity and active action, verifies backups, saves config files, restores
 * through Patroni or plain Postgres, drops excluded databases, switches the timeline and applies
 * the backup config. A retry request jumps straight to the timeline switch. Any exception and
 * every failed request end in the error route.
 */
package io.arenadata.adbm.core.camel.adpg.restore.start;

import static io.arenadata.adbm.core.camel.adpg.restore.start.AdpgStartRestoreRoutes.CHECK_CLUSTER_HAS_PATRONI;
import static io.arenadata.adbm.core.camel.adpg.restore.start.AdpgStartRestoreRoutes.DIRECT_BACKUP_CONFIG_FILES;
import static io.arenadata.adbm.core.camel.adpg.restore.start.AdpgStartRestoreRoutes.DIRECT_CHECK_BACKUP_STATUS;
import static io.arenadata.adbm.core.camel.adpg.restore.start.AdpgStartRestoreRoutes.DIRECT_CREATE_RESTORE_ENTITY;
import static io.arenadata.adbm.core.camel.adpg.restore.start.AdpgStartRestoreRoutes.DIRECT_DROP_EXCLUDED_DATABASE;
import static io.arenadata.adbm.core.camel.adpg.restore.start.AdpgStartRestoreRoutes.DIRECT_ERROR;
import static io.arenadata.adbm.core.camel.adpg.restore.start.AdpgStartRestoreRoutes.DIRECT_FINISH;
import static io.arenadata.adbm.core.camel.adpg.restore.start.AdpgStartRestoreRoutes.DIRECT_GET_BACKUP;
import static io.arenadata.adbm.core.camel.adpg.restore.start.AdpgStartRestoreRoutes.DIRECT_PROCESS_ADPG_RESTORE_REQUEST;
import static io.arenadata.adbm.core.camel.adpg.restore.start.AdpgStartRestoreRoutes.DIRECT_START_VERIFICATION_BACKUPS;
import static io.arenadata.adbm.core.camel.adpg.restore.start.AdpgStartRestoreRoutes.GET_CLUSTER_TOPOLOGY;
import static io.arenadata.adbm.core.camel.adpg.restore.start.AdpgStartRestoreRoutes.SWITCH_CLUSTER_TIMELINE;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor.AdpgApplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.start.processor.AdpgCreateRestoreEntityProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.start.processor.AdpgDropExcludedDatabaseCommandProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.start.processor.AdpgGetBackupByIdProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.start.processor.AdpgGetBackupConfigFromBackupProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.start.processor.AdpgRestorePatroniClusterProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.start.processor.AdpgRestorePurePostgresClusterProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.start.processor.AdpgStartVerificationBackupsProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.CreateAllBackupsVerificationRequestProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExecuteCommandProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetNearestToRpValidBackupProcessor;
import io.arenadata.adbm.core.camel.common.processor.SwitchTimelineInLatestBackupConfigProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.BackupConfigFilesProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.GetConfigFilesForBackupProcessor;
import io.arenadata.adbm.core.camel.restore.retry.processor.RetryRestoreProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.CheckBackupStatusAfterVerificationProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.CheckRestoredDatabasesProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.StartRestoreErrorProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.StartRestoreFinishProcessor;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import org.springframework.context.annotation.Configuration;

/**
 * Spring builds this bean through the Lombok constructor, whose parameters follow field
 * declaration order; the ConstructorProperties names list that same order, so adding or reordering
 * a field means editing the list to match.
 */
@Configuration
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({
        "retryRestoreProcessor",
        "getBackupByIdProcessor",
        "getNearestToRpValidBackupProcessor",
        "getBackupConfigFromBackupProcessor",
        "createAllBackupsVerificationRequestProcessor",
        "startVerificationBackupsProcessor",
        "checkBackupStatusAfterVerificationProcessor",
        "checkRestoredDatabasesProcessor",
        "createRestoreEntityProcessor",
        "getConfigFilesForBackupProcessor",
        "backupConfigFilesProcessor",
        "restorePatroniClusterProcessor",
        "restorePurePostgresClusterProcessor",
        "dropExcludedDatabaseCommandProcessor",
        "adpgApplyBackupConfigProcessor",
        "executeCommandProcessor",
        "startRestoreFinishProcessor",
        "startRestoreErrorProcessor",
        "switchTimelineInLatestBackupConfigProcessor"
})))
public class AdpgStartRestoreRouteConfiguration extends ActionRouteBuilder {
    // Used only on the retry branch of the entry route, ahead of the child request that resumes at
    // the timeline switch.
    private final RetryRestoreProcessor retryRestoreProcessor;

    // The first two are alternatives in the get-backup route, chosen by the restore target type;
    // the third then reads the backup config from whichever backup was chosen.
    private final AdpgGetBackupByIdProcessor getBackupByIdProcessor;
    private final GetNearestToRpValidBackupProcessor getNearestToRpValidBackupProcessor;
    private final AdpgGetBackupConfigFromBackupProcessor getBackupConfigFromBackupProcessor;

    // Run in this order in the verification route; the status check runs only after the child
    // verification request reports done.
    private final CreateAllBackupsVerificationRequestProcessor createAllBackupsVerificationRequestProcessor;
    private final AdpgStartVerificationBackupsProcessor startVerificationBackupsProcessor;
    private final CheckBackupStatusAfterVerificationProcessor checkBackupStatusAfterVerificationProcessor;

    // Run in the create-restore-entity route, after the backup config is read and before the
    // active action request is sent.
    private final CheckRestoredDatabasesProcessor checkRestoredDatabasesProcessor;
    private final AdpgCreateRestoreEntityProcessor createRestoreEntityProcessor;

    // Run back to back before the Patroni check, so the cluster's config files are handled before
    // either restore processor runs.
    private final GetConfigFilesForBackupProcessor getConfigFilesForBackupProcessor;
    private final BackupConfigFilesProcessor backupConfigFilesProcessor;

    // Only one of the first two runs per exchange, chosen by the Patroni header; the drop and
    // execute processors run afterwards, and the apply processor runs later in the timeline route.
    private final AdpgRestorePatroniClusterProcessor restorePatroniClusterProcessor;
    private final AdpgRestorePurePostgresClusterProcessor restorePurePostgresClusterProcessor;
    private final AdpgDropExcludedDatabaseCommandProcessor dropExcludedDatabaseCommandProcessor;
    private final AdpgApplyBackupConfigProcessor adpgApplyBackupConfigProcessor;
    private final ExecuteCommandProcessor executeCommandProcessor;

    // Terminal processors: the finish one before the child response, the error one at the start of
    // the error route.
    private final StartRestoreFinishProcessor startRestoreFinishProcessor;
    private final StartRestoreErrorProcessor startRestoreErrorProcessor;

    // Runs before the apply processor in the timeline route, on both the normal and the retry
    // path.
    private final SwitchTimelineInLatestBackupConfigProcessor switchTimelineInLatestBackupConfigProcessor;

    // Declares every route at startup; each built endpoint string is used both as a send target
    // and as the from endpoint and id of its own route, so the same value must serve both roles.
    @Override
    public void configure() throws Exception {
        // Any exception in these routes is marked handled and sent to the error route instead of
        // being rethrown to whoever sent to the entry endpoint.
        onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);

        // Built up front because the entry route, the drop route and the timeline route itself all
        // refer to this same string.
        String grpcSwitchClusterTimeline = createGrpcRequest(SWITCH_CLUSTER_TIMELINE)
                .buildEndpoint();
        String grpcGetClusterTopology = createGrpcRequest(GET_CLUSTER_TOPOLOGY)
                .buildEndpoint();

        // Marks the exchange as a child action before branching; a true retry flag runs the retry
        // processor and a child request that resumes at the timeline switch, skipping topology,
        // backup selection, verification and restore.
        from(DIRECT_PROCESS_ADPG_RESTORE_REQUEST).routeId(DIRECT_PROCESS_ADPG_RESTORE_REQUEST)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_NEED_RETRY_LAST_RESTORE, true))
                .process(retryRestoreProcessor)
                .to(createChildRequest()
                        .onDone(grpcSwitchClusterTimeline)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint())
                .otherwise()
                .to(grpcGetClusterTopology)
                .endChoice();

        // Sends to the shared topology route under the actualize-role-map action type; only its
        // done callback moves the flow on to backup selection.
        from(grpcGetClusterTopology).routeId(grpcGetClusterTopology)
                .to(createCommonRequest("direct:common_getAdpgClusterTopology")
                        .setActionType(ActionType.ADPG_ACTUALIZE_AGENT_ROLE_MAP)
                        .onDone(DIRECT_GET_BACKUP)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        // An RP_NAME target picks the nearest valid backup to it; any other target type, including
        // a missing header, falls to lookup by id, and both branches continue to entity creation.
        from(DIRECT_GET_BACKUP).routeId(DIRECT_GET_BACKUP)
                .choice()
                .when(header(HeaderAttribute.RESTORE_TARGET_TYPE.getName()).isEqualTo(RestoreTargetType.RP_NAME))
                .process(getNearestToRpValidBackupProcessor)
                .to(DIRECT_CREATE_RESTORE_ENTITY)
                .otherwise()
                .process(getBackupByIdProcessor)
                .to(DIRECT_CREATE_RESTORE_ENTITY)
                .endChoice();

        // The backup config is read from the chosen backup before the database check and entity
        // creation; the active action request then uses the cluster topology obtained by the
        // earlier topology step.
        from(DIRECT_CREATE_RESTORE_ENTITY).routeId(DIRECT_CREATE_RESTORE_ENTITY)
                .process(getBackupConfigFromBackupProcessor)
                .process(checkRestoredDatabasesProcessor)
                .process(createRestoreEntityProcessor)
                .to(createCommonRequest("direct:common_createActiveActionWithPreparedClusterTopology")
                        .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                        .onDone(DIRECT_START_VERIFICATION_BACKUPS)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        // Builds a verification request covering all backups, starts it and waits on a child
        // request; only a done result reaches the backup status check.
        from(DIRECT_START_VERIFICATION_BACKUPS).routeId(DIRECT_START_VERIFICATION_BACKUPS)
                .process(createAllBackupsVerificationRequestProcessor)
                .process(startVerificationBackupsProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_CHECK_BACKUP_STATUS)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        // Continues synchronously into the config-files step; an exception from the status check
        // goes to the error route through onException.
        from(DIRECT_CHECK_BACKUP_STATUS).routeId(DIRECT_CHECK_BACKUP_STATUS)
                .process(checkBackupStatusAfterVerificationProcessor)
                .to(DIRECT_BACKUP_CONFIG_FILES);

        // Built here, before the route that sends to it, and registered as a route just below.
        String grpcCheckClusterHasPatroni = createGrpcRequest(CHECK_CLUSTER_HAS_PATRONI)
                .buildEndpoint();
        // Sets the child-action header again before the config files are fetched and saved, then
        // sends to the Patroni check.
        from(DIRECT_BACKUP_CONFIG_FILES).routeId(DIRECT_BACKUP_CONFIG_FILES)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(getConfigFilesForBackupProcessor)
                .process(backupConfigFilesProcessor)
                .to(grpcCheckClusterHasPatroni);

        // The end() closes the choice, so both the Patroni and plain Postgres branches share one
        // child request whose success continues to the excluded-database drop; IS_PATRONI_ENABLED
        // not equal to true takes the plain branch.
        from(grpcCheckClusterHasPatroni).routeId(grpcCheckClusterHasPatroni)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_PATRONI_ENABLED, true))
                .process(restorePatroniClusterProcessor)
                .otherwise()
                .process(restorePurePostgresClusterProcessor)
                .end()
                .to(createChildRequest()
                        .onDone(DIRECT_DROP_EXCLUDED_DATABASE)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        // Both branches end at the timeline switch; agent commands run only when AGENT_COMMANDS is
        // non-null after the drop processor, otherwise the flow goes on directly.
        from(DIRECT_DROP_EXCLUDED_DATABASE).routeId(DIRECT_DROP_EXCLUDED_DATABASE)
                .process(dropExcludedDatabaseCommandProcessor)
                .choice()
                    .when(PredicateBuilder.nonNull(HeaderAttribute.AGENT_COMMANDS))
                        .process(executeCommandProcessor)
                        .to(grpcSwitchClusterTimeline)
                .otherwise()
                    .to(grpcSwitchClusterTimeline)
                .endChoice();

        // Reached from both the normal and the retry path; the timeline is switched in the latest
        // backup config before that config is applied, and the child request's success ends the
        // flow.
        from(grpcSwitchClusterTimeline).routeId(grpcSwitchClusterTimeline)
                .process(switchTimelineInLatestBackupConfigProcessor)
                .process(adpgApplyBackupConfigProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_FINISH)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        // Sends the child response that closes this action once everything before it has
        // succeeded.
        from(DIRECT_FINISH).routeId(DIRECT_FINISH)
                .process(startRestoreFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // The error processor always runs, but the common error processor is called only when an
        // ACTION_ID header exists; without it the exchange stops here with no further routing.
        from(DIRECT_ERROR).routeId(DIRECT_ERROR)
                .process(startRestoreErrorProcessor)
                .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    // Returns the same error route used by onException and every onFailed callback, so all failure
    // paths converge there.
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
