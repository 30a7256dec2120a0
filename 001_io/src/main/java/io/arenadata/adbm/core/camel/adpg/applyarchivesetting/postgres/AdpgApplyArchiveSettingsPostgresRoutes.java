/*
 * Names the endpoints of the apply-archive-settings PostgreSQL chain. Values with the direct:
 * prefix are in-JVM Camel endpoints used directly as route sources. The bare names are passed to
 * createGrpcRequest to build the gRPC endpoints that link one step to the next.
 */
package io.arenadata.adbm.core.camel.adpg.applyarchivesetting.postgres;

public interface AdpgApplyArchiveSettingsPostgresRoutes {
    String DIRECT_GET_ARCHIVE_MODE = "direct:adpg_applyArchiveSettings_getArchiveMode";
    String GET_ARCHIVE_COMMAND = "adpg_applyArchiveSettings_getArchiveCommand";
    String CHECK_BACKUP_CONFIG = "adpg_applyArchiveSettings_checkBackupConfig";
    String DIRECT_SETUP_ARCHIVE_MODE = "direct:adpg_applyArchiveSettings_setupArchiveMode";
    String SETUP_ARCHIVE_COMMAND = "adpg_applyArchiveSettings_setupArchiveCommand";
    String MANAGE_CLUSTER = "adpg_applyArchiveSettings_manageCluster";
    String DIRECT_RESTART_POSTGRES = "direct:adpg_applyArchiveSettings_restart";
    String DIRECT_RELOAD_POSTGRES_CONFIG = "direct:adpg_applyArchiveSettings_reloadConfig";
    String APPLY_ARCHIVE_SETTINGS_FINISH = "adpg_applyArchiveSettings_finish";
    String DIRECT_ERROR = "direct:adpg_applyArchiveSettings_error";
}
