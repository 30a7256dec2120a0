/*
 * Holds the endpoint names shared by the export routes. Names with the direct: prefix are used
 * as-is in from and to. The two response names have no prefix because they are passed to
 * createGrpcRequest, which builds the actual endpoint.
 */
package io.arenadata.adbm.core.camel.adpg.export;

public interface AdpgExportRoutes {
    String DIRECT_GET_CLUSTER_TOPOLOGY = "direct:adpg_startExport_getClusterTopology";
    String DIRECT_ROUTE_BY_CONFIG = "direct:adpg_startExport_routeByConfig";
    String DIRECT_PERSIST_CONFIG_DRAFT = "direct:adpg_startExport_persistConfigDraft";
    String DIRECT_VERIFY_STORAGE = "direct:adpg_startExport_verifyStorage";
    /**
     * Base name for the storage-verify gRPC endpoint; its request and reply share the built URI.
     */
    String VERIFY_STORAGE_RESPONSE = "adpg_startExport_verifyStorageResponse";
    String DIRECT_PERSIST_CONFIG_VERIFIED = "direct:adpg_startExport_persistConfigVerified";
    String DIRECT_PERSIST_CONFIG_APPLIED = "direct:adpg_startExport_persistConfigApplied";
    String DIRECT_PERSIST_INIT = "direct:adpg_startExport_persistInit";
    String DIRECT_START_EXPORT = "direct:adpg_startExport_startExport";
    String DIRECT_UPDATE_STATUS = "direct:adpg_startExport_updateStatus";
    /**
     * Base name for the export gRPC endpoint whose reply leads to finish or error.
     */
    String PROCESS_EXPORT_RESPONSE = "adpg_startExport_processExportResponse";
    String DIRECT_FINISH = "direct:adpg_startExport_finish";
    String DIRECT_ERROR = "direct:adpg_startExport_error";
}
