/*
 * Holds the endpoint names used by the ADPG apply-backup-config routes, which import them
 * statically. Names with the "direct:" prefix are Camel direct endpoints used as route inputs and
 * targets. Names without the prefix are passed to createGrpcRequest to build response endpoints.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig;

/**
 * Interface fields are implicitly public static final, so these values are compile-time constants.
 * Because each one also serves as a routeId, no two values may be equal, as Camel rejects
 * duplicate route ids.
 */
public interface AdpgApplyBackupConfigRoutes {

	// @formatter:off
	String DIRECT_GET_CLUSTER_TOPOLOGY = "direct:adpg_applyBackupConfig_getClusterTopology";
	String DIRECT_PERSIST_DRAFT_BACKUP_CONFIG = "direct:adpg_applyBackupConfig_persistDraft";
	String DIRECT_CHECK_PATRONI_ENABLED = "direct:adpg_applyBackupConfig_Check";
	String DIRECT_UPDATE_CLUSTER_VERSION  = "direct:adpg_applyBackupConfig_updateClusterVersion";
	String DIRECT_CHECK_S3_CA_CERT = "direct:adpg_applyBackupConfig_checkS3CaCertificate";
	String DIRECT_CREATE_UPDATE_S3_SSL_CERT_REQUEST = "direct:adpg_applyBackupConfig_createUpdateS3SslCertificateRequest";
	String DIRECT_VERIFY_STORAGE = "direct:adpg_applyBackupConfig_verifyStorage";
	/**
	 * This name has no "direct:" prefix because it is only an argument to createGrpcRequest, and
	 * the endpoint built from it is what the routes use.
	 */
	String VERIFY_STORAGE_RESPONSE_PROCESS = "adpg_applyBackupConfig_verifyStorageResponseProcess";

	String DIRECT_CROSS_HOST_PROBE_WRITE = "direct:adpg_applyBackupConfig_crossHostProbeWrite";
	String CROSS_HOST_PROBE_WRITE_RESPONSE_PROCESS = "adpg_applyBackupConfig_crossHostProbeWriteResponseProcess";
	String DIRECT_CROSS_HOST_PROBE_READ = "direct:adpg_applyBackupConfig_crossHostProbeRead";
	String CROSS_HOST_PROBE_READ_RESPONSE_PROCESS = "adpg_applyBackupConfig_crossHostProbeReadResponseProcess";
	String DIRECT_CROSS_HOST_PROBE_CLEANUP = "direct:adpg_applyBackupConfig_crossHostProbeCleanup";
	String CROSS_HOST_PROBE_CLEANUP_RESPONSE_PROCESS = "adpg_applyBackupConfig_crossHostProbeCleanupResponseProcess";

	String DIRECT_CHECK_CLUSTER_HAS_PATRONI = "direct:adpg_applyBackupConfig_checkClusterHasPatroni";

	String DIRECT_PERSIST_VERIFIED_BACKUP_CONFIG = "direct:adpg_applyBackupConfig_persistVerified";
	String DIRECT_APPLY_BACKUP_CONFIG_AGENTS = "direct:adpg_applyBackupConfig_onAgents";
	String APPLY_BACKUP_CONFIG_PERSIST_RESULT = "adpg_applyBackupConfig_persistResult";

	String DIRECT_UPDATE_CLUSTER_ACTION_LIST = "direct:adpg_applyBackupConfig_updateClusterActionList";

	String DIRECT_APPLY_BACKUP_CONFIG_FINISH = "direct:adpg_applyBackupConfig_finish";
	/**
	 * Exception handling, every onFailed branch, getErrorReplyTo and the probe failure check all
	 * point to this single error endpoint.
	 */
	String DIRECT_ERROR = "direct:adpg_applyBackupConfig_error";
	// @formatter:on
}
