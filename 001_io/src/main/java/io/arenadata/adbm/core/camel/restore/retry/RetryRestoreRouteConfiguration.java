/*
 * Defines the Camel routes that retry a restore, chained through direct endpoints from
 * retryRestore_start to retryRestore_finish. The start route marks the work as a child action,
 * loads the cluster topology and creates the active action. The backup and database checks and the
 * restore entity follow, and then a child request checks that the cluster is stopped. Depending on
 * the IS_LAST_START_RESTORE_COMMAND_FAILED header, the restore command is sent again or the
 * cluster is restarted through the common restart route. Either way the cluster is recovered
 * before a child response ends the flow, and every exception or failed child request lands in
 * retryRestore_error.
 */
package io.arenadata.adbm.core.camel.restore.retry;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.CheckClusterIsStoppedProcessor;
import io.arenadata.adbm.core.camel.common.processor.CreateActiveActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetClusterTopologyFromActualConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetLatestBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetNearestToRpValidBackupProcessor;
import io.arenadata.adbm.core.camel.common.processor.RecoverClusterProcessor;
import io.arenadata.adbm.core.camel.common.processor.StartRestoreBackupProcessor;
import io.arenadata.adbm.core.camel.restore.retry.processor.RetryRestoreFinishProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.CheckRestoredDatabasesProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.CreateRestoreEntityProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.PrepareTopologyMappingProcessor;

import lombok.RequiredArgsConstructor;

import org.springframework.context.annotation.Configuration;

@RequiredArgsConstructor
@Configuration
public class RetryRestoreRouteConfiguration extends ActionRouteBuilder {
    private final GetClusterTopologyFromActualConfigProcessor getClusterTopologyFromActualConfigProcessor;
    private final CreateRestoreEntityProcessor createRestoreEntityProcessor;
    private final GetLatestBackupConfigProcessor getLatestBackupConfigProcessor;
    private final StartRestoreBackupProcessor startRestoreBackupProcessor;
    private final CreateActiveActionProcessor createActiveActionProcessor;
    private final RetryRestoreFinishProcessor retryRestoreFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;
    private final CheckClusterIsStoppedProcessor checkClusterIsStoppedProcessor;
    private final RecoverClusterProcessor recoverClusterProcessor;
    private final GetNearestToRpValidBackupProcessor getNearestToRpValidBackupProcessor;
    private final CheckRestoredDatabasesProcessor checkRestoredDatabasesProcessor;
    private final PrepareTopologyMappingProcessor prepareSelfTopologyMappingProcessor;

    @Override
    public void configure() throws Exception {
        // Any exception thrown in these routes is marked handled, so it is not rethrown to the
        // sender, and the exchange is passed to the error route instead.
        onException(Exception.class)
                .handled(true)
                .to("direct:retryRestore_error");
        from("direct:retryRestore_start")
                .routeId("direct:retryRestore_start")
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(getClusterTopologyFromActualConfigProcessor)
                .process(createActiveActionProcessor)
                .to("direct:retryRestore_checkBackup");
        // The order matters: CheckRestoredDatabasesProcessor reads the
        // NEAREST_TO_RESTORE_TARGET_BACKUP property, so the backup lookup has to run before it.
        // The restore entity is created only once the requested databases have passed that check.
        from("direct:retryRestore_checkBackup")
                .process(getNearestToRpValidBackupProcessor)
                .process(checkRestoredDatabasesProcessor)
                .process(createRestoreEntityProcessor)
                .to("direct:retryRestore_checkClusterIsStopped");
        from("direct:retryRestore_checkClusterIsStopped")
                .routeId("direct:retryRestore_checkClusterIsStopped")
                .process(checkClusterIsStoppedProcessor)
                .to(createChildRequest()
                        .onDone("direct:retryRestore_startRestoreCommandIfneed")
                        .onFailed("direct:retryRestore_error")
                        .buildEndpoint());
        from("direct:retryRestore_startRestoreCommandIfneed")
                .routeId("direct:retryRestore_startRestoreCommandIfneed")
                .choice()
                    .when(PredicateBuilder.equals(HeaderAttribute.IS_LAST_START_RESTORE_COMMAND_FAILED, true))
                        .process(getLatestBackupConfigProcessor)
                        .process(prepareSelfTopologyMappingProcessor)
                        .process(startRestoreBackupProcessor)
                        .to(createChildRequest()
                                .onDone("direct:retryRestore_recoverAdbCluster")
                                .onFailed("direct:retryRestore_error")
                                .buildEndpoint())
                .otherwise()
                    .to(createCommonRequest("direct:common_restartAdbCluster")
                            .setActionType(ActionType.RESTART_ADB_CLUSTER)
                            .onDone("direct:retryRestore_recoverAdbCluster")
                            .onFailed("direct:retryRestore_error")
                            .buildEndpoint())
                .endChoice();
        from("direct:retryRestore_recoverAdbCluster")
                .routeId("direct:retryRestore_recoverAdbCluster")
                .process(recoverClusterProcessor)
                .to(createChildRequest()
                        .onDone("direct:retryRestore_finish")
                        .onFailed("direct:retryRestore_error")
                        .buildEndpoint());
        from("direct:retryRestore_finish")
                .routeId("direct:retryRestore_finish")
                .process(retryRestoreFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // Reached from onException, from every onFailed endpoint, and through getErrorReplyTo.
        from("direct:retryRestore_error")
                .routeId("direct:retryRestore_error")
                .process(defaultActionErrorProcessor)
                .choice().when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                .to("direct:common_errorProcessor")
                .otherwise().endChoice();
    }

    /**
     * Returns the same error endpoint the routes use, so errors reported through the base class
     * get the same handling.
     */
    @Override
    public String getErrorReplyTo() {
        return "direct:retryRestore_error";
    }
}
