/*
 * Wires the Camel routes that apply archive settings to a cluster as a child action. The entry
 * route marks the exchange as a child action and runs the need check. It then either builds and
 * sends the apply request and continues through health check, restart and finish, or jumps
 * straight to finish. The finish route hands off to the child-response endpoint. Any exception in
 * these routes is marked handled and redirected to a local error route. That route runs the error
 * processor and forwards to the common error processor only when an ACTION_ID header is present.
 */
package io.arenadata.adbm.core.camel.adpg.applyarchivesetting.patroni;

import io.arenadata.adbm.core.camel.adpg.applyarchivesetting.patroni.processor.AdpgApplyArchiveSettingsFinishProcessor;
import io.arenadata.adbm.core.camel.adpg.applyarchivesetting.patroni.processor.AdpgApplyArchiveSettingsProcessor;
import io.arenadata.adbm.core.camel.adpg.applyarchivesetting.patroni.processor.AdpgIsNeedApplyArchiveSettingsProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgAwaitClusterHealthProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgRestartClusterProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.adpg.applyarchivesetting.patroni.AdpgApplyArchiveSettingsPatroniRoutes.APPLY_ARCHIVE_SETTINGS_FINISH;
import static io.arenadata.adbm.core.camel.adpg.applyarchivesetting.patroni.AdpgApplyArchiveSettingsPatroniRoutes.CLUSTER_HEALTH_CHECK;
import static io.arenadata.adbm.core.camel.adpg.applyarchivesetting.patroni.AdpgApplyArchiveSettingsPatroniRoutes.DIRECT_APPLY_ARCHIVE_SETTINGS;
import static io.arenadata.adbm.core.camel.adpg.applyarchivesetting.patroni.AdpgApplyArchiveSettingsPatroniRoutes.DIRECT_ERROR;
import static io.arenadata.adbm.core.camel.adpg.applyarchivesetting.patroni.AdpgApplyArchiveSettingsPatroniRoutes.RESTART_CLUSTER;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.ACTION_ID;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AS_CHILD_ACTION;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.IS_NEED_TO_APPLY_ARCHIVE_SETTINGS;

@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"isNeedApplyArchiveSettingsProcessor", "applyArchiveSettingsProcessor", "awaitClusterHealthProcessor", "restartClusterProcessor", "applyArchiveSettingsFinishProcessor", "errorProcessor"})))
@Slf4j
public class AdpgApplyArchiveSettingsPatroniRouteConfiguration extends ActionRouteBuilder {

    // Lombok's required-args constructor takes final fields in declaration order, and the
    // @ConstructorProperties names above follow that same order; reordering these fields without
    // updating that list would pair names with the wrong parameters.
    private final AdpgIsNeedApplyArchiveSettingsProcessor isNeedApplyArchiveSettingsProcessor;
    private final AdpgApplyArchiveSettingsProcessor applyArchiveSettingsProcessor;
    private final AdpgAwaitClusterHealthProcessor awaitClusterHealthProcessor;
    private final AdpgRestartClusterProcessor restartClusterProcessor;
    private final AdpgApplyArchiveSettingsFinishProcessor applyArchiveSettingsFinishProcessor;
    private final DefaultActionErrorProcessor errorProcessor;

    @Override
    public void configure() {
        // Marking the exception handled stops it from propagating back to the caller; the exchange
        // continues on the error route instead.
        onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);

        // These endpoint strings are built once and reused as the target of one route, the source
        // of the next, and its route id, so a sender and its receiver always agree on the
        // endpoint.
        String grpcClusterHealthCheck = createGrpcRequest(CLUSTER_HEALTH_CHECK).buildEndpoint();
        String grpcApplyArchiveSettingsFinish = createGrpcRequest(APPLY_ARCHIVE_SETTINGS_FINISH).buildEndpoint();

        // Both branches of the choice end at the finish endpoint, so a skipped apply still goes
        // through finish and the child response.
        from(DIRECT_APPLY_ARCHIVE_SETTINGS)
                .routeId(DIRECT_APPLY_ARCHIVE_SETTINGS)
                .setHeader(AS_CHILD_ACTION.getName(), () -> true)
                .process(isNeedApplyArchiveSettingsProcessor)
                .choice()
                .when(PredicateBuilder.equals(IS_NEED_TO_APPLY_ARCHIVE_SETTINGS, true))
                .process(applyArchiveSettingsProcessor)
                .to(grpcClusterHealthCheck)
                .otherwise()
                .to(grpcApplyArchiveSettingsFinish);

        String grpcRestartCluster = createGrpcRequest(RESTART_CLUSTER).buildEndpoint();

        // Health is awaited before the restart is requested, so the restart runs only after the
        // apply request has been sent and the health check has been processed.
        from(grpcClusterHealthCheck)
                .routeId(grpcClusterHealthCheck)
                .process(awaitClusterHealthProcessor)
                .to(grpcRestartCluster);

        from(grpcRestartCluster)
                .routeId(grpcRestartCluster)
                .process(restartClusterProcessor)
                .to(grpcApplyArchiveSettingsFinish);

        // The finish step sends to the child-response endpoint rather than to another route here,
        // so this is the last route in the chain.
        from(grpcApplyArchiveSettingsFinish)
                .routeId(grpcApplyArchiveSettingsFinish)
                .process(applyArchiveSettingsFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // When ACTION_ID is absent, the error processor's work is the only handling and nothing is
        // forwarded.
        from(DIRECT_ERROR)
                .routeId(DIRECT_ERROR)
                .process(errorProcessor)
                .choice()
                .when(header(ACTION_ID.getName()).isNotNull())
                .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    // Error replies go to the same direct error route that onException targets.
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
