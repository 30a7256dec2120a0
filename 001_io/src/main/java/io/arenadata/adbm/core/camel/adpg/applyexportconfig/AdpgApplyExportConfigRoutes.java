/*
 * Names the Camel endpoints that AdpgApplyExportConfigRouteConfiguration chains together to apply
 * an export config, in the order the steps run.
 */
package io.arenadata.adbm.core.camel.adpg.applyexportconfig;

public interface AdpgApplyExportConfigRoutes {
    String DIRECT_GET_CLUSTER_TOPOLOGY = "direct:adpg_applyExportConfig_getClusterTopology";
    String DIRECT_PERSIST_DRAFT = "direct:adpg_applyExportConfig_persistDraft";
    String DIRECT_VERIFY_STORAGE = "direct:adpg_applyExportConfig_verifyStorage";
    /**
     * This is the only name without a "direct:" prefix, because it is passed to createGrpcRequest,
     * which builds the full endpoint URI from it.
     */
    String VERIFY_STORAGE_RESPONSE_PROCESS = "adpg_applyExportConfig_verifyStorageResponseProcess";
    String DIRECT_PERSIST_VERIFIED = "direct:adpg_applyExportConfig_persistVerified";
    String DIRECT_PERSIST_APPLIED = "direct:adpg_applyExportConfig_persistApplied";
    String DIRECT_FINISH = "direct:adpg_applyExportConfig_finish";
    String DIRECT_ERROR = "direct:adpg_applyExportConfig_error";
}
