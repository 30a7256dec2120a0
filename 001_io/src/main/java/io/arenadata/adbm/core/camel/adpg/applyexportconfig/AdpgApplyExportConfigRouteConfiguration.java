/*
 * Defines the Camel routes that apply an export config. They run as a linear chain: fetch the
 * cluster topology, persist a draft and create an active action, verify the export storage over
 * gRPC, then process the response. After that the chain persists the verified and then the applied
 * state and finishes with a child response. Each step hands control to the next through direct
 * endpoints named in AdpgApplyExportConfigRoutes. Any exception, and every failed common request,
 * ends in the error route.
 */
package io.arenadata.adbm.core.camel.adpg.applyexportconfig;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.applyexportconfig.processor.AdpgExportConfigApplyErrorProcessor;
import io.arenadata.adbm.core.camel.adpg.applyexportconfig.processor.AdpgExportConfigApplyFinishProcessor;
import io.arenadata.adbm.core.camel.adpg.applyexportconfig.processor.AdpgPersistExportConfigAppliedProcessor;
import io.arenadata.adbm.core.camel.adpg.applyexportconfig.processor.AdpgPersistExportConfigDraftProcessor;
import io.arenadata.adbm.core.camel.adpg.applyexportconfig.processor.AdpgPersistExportConfigVerifiedProcessor;
import io.arenadata.adbm.core.camel.adpg.applyexportconfig.processor.AdpgVerifyExportStorageProcessor;
import io.arenadata.adbm.core.camel.adpg.applyexportconfig.processor.AdpgVerifyExportStorageResponseProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.adpg.applyexportconfig.AdpgApplyExportConfigRoutes.DIRECT_ERROR;
import static io.arenadata.adbm.core.camel.adpg.applyexportconfig.AdpgApplyExportConfigRoutes.DIRECT_FINISH;
import static io.arenadata.adbm.core.camel.adpg.applyexportconfig.AdpgApplyExportConfigRoutes.DIRECT_GET_CLUSTER_TOPOLOGY;
import static io.arenadata.adbm.core.camel.adpg.applyexportconfig.AdpgApplyExportConfigRoutes.DIRECT_PERSIST_APPLIED;
import static io.arenadata.adbm.core.camel.adpg.applyexportconfig.AdpgApplyExportConfigRoutes.DIRECT_PERSIST_DRAFT;
import static io.arenadata.adbm.core.camel.adpg.applyexportconfig.AdpgApplyExportConfigRoutes.DIRECT_PERSIST_VERIFIED;
import static io.arenadata.adbm.core.camel.adpg.applyexportconfig.AdpgApplyExportConfigRoutes.DIRECT_VERIFY_STORAGE;
import static io.arenadata.adbm.core.camel.adpg.applyexportconfig.AdpgApplyExportConfigRoutes.VERIFY_STORAGE_RESPONSE_PROCESS;

@Slf4j
@Component
@RequiredArgsConstructor
public class AdpgApplyExportConfigRouteConfiguration extends ActionRouteBuilder {
    private final AdpgPersistExportConfigDraftProcessor persistExportConfigDraftProcessor;
    private final AdpgVerifyExportStorageProcessor verifyExportStorageProcessor;
    private final AdpgVerifyExportStorageResponseProcessor verifyExportStorageResponseProcessor;
    private final AdpgPersistExportConfigVerifiedProcessor persistExportConfigVerifiedProcessor;
    private final AdpgPersistExportConfigAppliedProcessor persistExportConfigAppliedProcessor;
    private final AdpgExportConfigApplyFinishProcessor exportConfigApplyFinishProcessor;
    private final AdpgExportConfigApplyErrorProcessor exportConfigApplyErrorProcessor;

    @Override
    public void configure() {
        // Marks every exception as handled and sends it to the error route, so failures in any
        // route here stop the chain instead of propagating to the caller.
        onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);

        from(DIRECT_GET_CLUSTER_TOPOLOGY)
                .routeId(DIRECT_GET_CLUSTER_TOPOLOGY)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .to(createCommonRequest("direct:common_getAdpgClusterTopology")
                        .setActionType(ActionType.ADPG_ACTUALIZE_AGENT_ROLE_MAP)
                        .onDone(DIRECT_PERSIST_DRAFT)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        // The draft is persisted before the active action is created, and verification starts only
        // after that common request reports done.
        from(DIRECT_PERSIST_DRAFT)
                .routeId(DIRECT_PERSIST_DRAFT)
                .process(persistExportConfigDraftProcessor)
                .to(createCommonRequest("direct:common_createActiveActionWithPreparedClusterTopology")
                        .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                        .onDone(DIRECT_VERIFY_STORAGE)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        // The gRPC endpoint is built once and reused, because the same URI must be both the target
        // of the verify route and the source of the response route below.
        var grpcVerifyStorageResponseProcess = createGrpcRequest(VERIFY_STORAGE_RESPONSE_PROCESS).buildEndpoint();
        from(DIRECT_VERIFY_STORAGE)
                .routeId(DIRECT_VERIFY_STORAGE)
                .process(verifyExportStorageProcessor)
                .to(grpcVerifyStorageResponseProcess);

        // The response route leads straight to the verified step; this route itself has no failure
        // branch, and any exception is caught by the onException handler above.
        from(grpcVerifyStorageResponseProcess)
                .routeId(grpcVerifyStorageResponseProcess)
                .process(verifyExportStorageResponseProcessor)
                .to(DIRECT_PERSIST_VERIFIED);

        // Verified and applied states are persisted in two consecutive routes, so the applied
        // state is only written after the verified step completes without an exception.
        from(DIRECT_PERSIST_VERIFIED)
                .routeId(DIRECT_PERSIST_VERIFIED)
                .process(persistExportConfigVerifiedProcessor)
                .to(DIRECT_PERSIST_APPLIED);

        from(DIRECT_PERSIST_APPLIED)
                .routeId(DIRECT_PERSIST_APPLIED)
                .process(persistExportConfigAppliedProcessor)
                .to(DIRECT_FINISH);

        // After the finish processor runs, a child response is built, since this chain runs as a
        // child action started by another flow.
        from(DIRECT_FINISH)
                .routeId(DIRECT_FINISH)
                .process(exportConfigApplyFinishProcessor)
                .to(createChildResponse()
                        .buildEndpoint());

        // The error processor always runs, but the common error processor runs only when an
        // ACTION_ID header exists; otherwise the route ends after the local processor.
        from(DIRECT_ERROR)
                .routeId(DIRECT_ERROR)
                .process(exportConfigApplyErrorProcessor)
                .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    /**
     * Returns the same error route that onException and every onFailed here use.
     */
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
