/*
 * Wires the Camel routes that start an ADPG export. First the cluster topology is fetched as a
 * child action. Then the exchange takes one of three paths: a new export config is saved as a
 * draft and its storage verified; an existing config id goes straight to init; with neither, an
 * active action is created and storage is verified. The verify response either saves the config as
 * verified and then applied, or goes to init. Init starts the export on the agent over gRPC, and
 * the agent's reply ends in the finish route or the error route.
 */
package io.arenadata.adbm.core.camel.adpg.export;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.AdbVersion;
import io.arenadata.adbm.core.camel.adpg.applyexportconfig.processor.AdpgPersistExportConfigAppliedProcessor;
import io.arenadata.adbm.core.camel.adpg.applyexportconfig.processor.AdpgPersistExportConfigDraftProcessor;
import io.arenadata.adbm.core.camel.adpg.applyexportconfig.processor.AdpgPersistExportConfigVerifiedProcessor;
import io.arenadata.adbm.core.camel.adpg.applyexportconfig.processor.AdpgVerifyExportStorageProcessor;
import io.arenadata.adbm.core.camel.adpg.applyexportconfig.processor.AdpgVerifyExportStorageResponseProcessor;
import io.arenadata.adbm.core.camel.adpg.export.processor.AdpgExportAgentResponseProcessor;
import io.arenadata.adbm.core.camel.adpg.export.processor.AdpgExportErrorProcessor;
import io.arenadata.adbm.core.camel.adpg.export.processor.AdpgExportFinishProcessor;
import io.arenadata.adbm.core.camel.adpg.export.processor.AdpgPersistExportInitProcessor;
import io.arenadata.adbm.core.camel.adpg.export.processor.AdpgStartExportOnAgentProcessor;
import io.arenadata.adbm.core.camel.adpg.export.processor.AdpgUpdateExportStatusProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ResultEnum;
import io.arenadata.adbm.core.utils.CamelUtil;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class AdpgExportRouteConfiguration extends ActionRouteBuilder {

    private final AdpgPersistExportConfigDraftProcessor persistExportConfigDraftProcessor;
    private final AdpgVerifyExportStorageProcessor verifyExportStorageProcessor;
    private final AdpgVerifyExportStorageResponseProcessor verifyExportStorageResponseProcessor;
    private final AdpgPersistExportConfigVerifiedProcessor persistExportConfigVerifiedProcessor;
    private final AdpgPersistExportConfigAppliedProcessor persistExportConfigAppliedProcessor;
    private final AdpgPersistExportInitProcessor persistExportInitProcessor;
    private final AdpgStartExportOnAgentProcessor startExportOnAgentProcessor;
    private final AdpgUpdateExportStatusProcessor updateExportStatusProcessor;
    private final AdpgExportAgentResponseProcessor exportAgentResponseProcessor;
    private final AdpgExportFinishProcessor exportFinishProcessor;
    private final AdpgExportErrorProcessor exportErrorProcessor;

    @Override
    public void configure() {
        // Any exception in these routes is marked handled and sent to DIRECT_ERROR. It therefore
        // does not go back to the caller; the error route reports it.
        onException(Exception.class)
                .handled(true)
                .to(AdpgExportRoutes.DIRECT_ERROR);

        // AS_CHILD_ACTION is set to true before the common topology request. The topology action
        // is then recorded as a child, with type ADPG_ACTUALIZE_AGENT_ROLE_MAP.
        from(AdpgExportRoutes.DIRECT_GET_CLUSTER_TOPOLOGY)
                .routeId(AdpgExportRoutes.DIRECT_GET_CLUSTER_TOPOLOGY)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .to(createCommonRequest("direct:common_getAdpgClusterTopology")
                        .setActionType(ActionType.ADPG_ACTUALIZE_AGENT_ROLE_MAP)
                        .onDone(AdpgExportRoutes.DIRECT_ROUTE_BY_CONFIG)
                        .onFailed(AdpgExportRoutes.DIRECT_ERROR)
                        .buildEndpoint());

        // The branches are checked in order. If both NEW_EXPORT_CONFIG and EXPORT_CONFIG_ID are
        // set, only the draft path runs and the id is ignored here.
        from(AdpgExportRoutes.DIRECT_ROUTE_BY_CONFIG)
                .routeId(AdpgExportRoutes.DIRECT_ROUTE_BY_CONFIG)
                .choice()
                .when(PredicateBuilder.nonNull(RouteDataAttribute.NEW_EXPORT_CONFIG))
                    .to(AdpgExportRoutes.DIRECT_PERSIST_CONFIG_DRAFT)
                .when(PredicateBuilder.nonNull(RouteDataAttribute.EXPORT_CONFIG_ID))
                    .to(AdpgExportRoutes.DIRECT_PERSIST_INIT)
                .otherwise()
                    .to(createCommonRequest("direct:common_createActiveActionWithPreparedClusterTopology")
                            .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                            .onDone(AdpgExportRoutes.DIRECT_VERIFY_STORAGE)
                            .onFailed(AdpgExportRoutes.DIRECT_ERROR)
                            .buildEndpoint())
                .end();

        // The draft is saved before the active action is created and storage is verified, so a
        // config exists even if the verify step fails.
        from(AdpgExportRoutes.DIRECT_PERSIST_CONFIG_DRAFT)
                .routeId(AdpgExportRoutes.DIRECT_PERSIST_CONFIG_DRAFT)
                .process(persistExportConfigDraftProcessor)
                .to(createCommonRequest("direct:common_createActiveActionWithPreparedClusterTopology")
                        .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                        .onDone(AdpgExportRoutes.DIRECT_VERIFY_STORAGE)
                        .onFailed(AdpgExportRoutes.DIRECT_ERROR)
                        .buildEndpoint());

        // This endpoint is built once and used twice: as the target of the verify route and as the
        // consumer below. The gRPC reply therefore comes back on the same URI.
        val grpcVerifyStorageResponse = createGrpcRequest(AdpgExportRoutes.VERIFY_STORAGE_RESPONSE)
            .buildEndpoint();

        from(AdpgExportRoutes.DIRECT_VERIFY_STORAGE)
                .routeId(AdpgExportRoutes.DIRECT_VERIFY_STORAGE)
                .process(verifyExportStorageProcessor)
                .to(grpcVerifyStorageResponse);

        // The response processor runs before the choice, so the EXPORT_CONFIG_ID test sees any
        // value it sets. A present id saves the verified and then applied state before init; an
        // absent id goes straight to init.
        from(grpcVerifyStorageResponse)
                .routeId(grpcVerifyStorageResponse)
                .process(verifyExportStorageResponseProcessor)
                .choice()
                .when(PredicateBuilder.nonNull(RouteDataAttribute.EXPORT_CONFIG_ID))
                    .to(AdpgExportRoutes.DIRECT_PERSIST_CONFIG_VERIFIED)
                .otherwise()
                    .to(AdpgExportRoutes.DIRECT_PERSIST_INIT)
                .end();

        // Verified is saved first, then applied; the two routes are chained and always reach
        // DIRECT_PERSIST_INIT.
        from(AdpgExportRoutes.DIRECT_PERSIST_CONFIG_VERIFIED)
                .routeId(AdpgExportRoutes.DIRECT_PERSIST_CONFIG_VERIFIED)
                .process(persistExportConfigVerifiedProcessor)
                .to(AdpgExportRoutes.DIRECT_PERSIST_CONFIG_APPLIED);

        from(AdpgExportRoutes.DIRECT_PERSIST_CONFIG_APPLIED)
                .routeId(AdpgExportRoutes.DIRECT_PERSIST_CONFIG_APPLIED)
                .process(persistExportConfigAppliedProcessor)
                .to(AdpgExportRoutes.DIRECT_PERSIST_INIT);

        // Every path reaches this route, and it creates another active action before the export
        // starts. If that action fails, the exchange goes to the error route and not to
        // DIRECT_START_EXPORT.
        from(AdpgExportRoutes.DIRECT_PERSIST_INIT)
                .routeId(AdpgExportRoutes.DIRECT_PERSIST_INIT)
                .process(persistExportInitProcessor)
                .to(createCommonRequest("direct:common_createActiveActionWithPreparedClusterTopology")
                        .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                        .onDone(AdpgExportRoutes.DIRECT_START_EXPORT)
                        .onFailed(AdpgExportRoutes.DIRECT_ERROR)
                        .buildEndpoint());

        // Unlike the verify-storage endpoint, this one is configured with
        // successWith(ActionStatus.FAILED). The agent's reply is consumed by the route built on
        // this same URI below.
        val grpcProcessExportResponse = createGrpcRequest(AdpgExportRoutes.PROCESS_EXPORT_RESPONSE)
            .successWith(ActionStatus.FAILED)
            .buildEndpoint();

        // The REDIRECT_ENDPOINT header is set after the start processor runs and before the gRPC
        // call. Its value is DIRECT_UPDATE_STATUS passed through CamelUtil.updateUri with
        // ADB_VERSION_6.
        from(AdpgExportRoutes.DIRECT_START_EXPORT)
                .routeId(AdpgExportRoutes.DIRECT_START_EXPORT)
                .process(startExportOnAgentProcessor)
                .setHeader(HeaderAttribute.REDIRECT_ENDPOINT.getName(), () -> CamelUtil.updateUri(AdpgExportRoutes.DIRECT_UPDATE_STATUS, AdbVersion.ADB_VERSION_6))
                .to(grpcProcessExportResponse);

        // No route in this builder sends here directly; the URI leaves only through the
        // REDIRECT_ENDPOINT header set above. The route has no onward endpoint.
        from(AdpgExportRoutes.DIRECT_UPDATE_STATUS)
            .routeId(AdpgExportRoutes.DIRECT_UPDATE_STATUS)
            .process(updateExportStatusProcessor);

        // Only a ROUTE_OPERATION_RESULT equal to the SUCCESS name leads to finish. Any other
        // value, or a missing header, goes to the error route.
        from(grpcProcessExportResponse)
                .routeId(grpcProcessExportResponse)
                .process(exportAgentResponseProcessor)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name()))
                    .to(AdpgExportRoutes.DIRECT_FINISH)
                .otherwise()
                    .to(AdpgExportRoutes.DIRECT_ERROR)
                .end();

        from(AdpgExportRoutes.DIRECT_FINISH)
                .routeId(AdpgExportRoutes.DIRECT_FINISH)
                .process(exportFinishProcessor)
                .to(createChildResponse()
                        .buildEndpoint());

        // The export error processor always runs. The common error processor is called only when
        // an ACTION_ID header exists; without one, the exchange stops here.
        from(AdpgExportRoutes.DIRECT_ERROR)
                .routeId(AdpgExportRoutes.DIRECT_ERROR)
                .process(exportErrorProcessor)
                .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                    .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    /**
     * Returns the same route that onException and every onFailed branch use, so all failures end
     * in one place.
     */
    @Override
    public String getErrorReplyTo() {
        return AdpgExportRoutes.DIRECT_ERROR;
    }
}
