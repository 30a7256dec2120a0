/*
 * Endpoint names shared by the route configuration: the two direct: values are in-process entry
 * and error routes, while the three bare names are turned into gRPC endpoints there.
 */
package io.arenadata.adbm.core.camel.adpg.applyarchivesetting.patroni;

public interface AdpgApplyArchiveSettingsPatroniRoutes {

    String DIRECT_APPLY_ARCHIVE_SETTINGS = "direct:adpg_applyArchiveSettingsPatroni_applyArchiveSettingsPatroni";
    String CLUSTER_HEALTH_CHECK = "adpg_applyArchiveSettingsPatroni_clusterHealthCheck";
    String RESTART_CLUSTER = "adpg_applyArchiveSettingsPatroni_restartCluster";
    String APPLY_ARCHIVE_SETTINGS_FINISH = "adpg_applyArchiveSettingsPatroni_finish";
    String DIRECT_ERROR = "direct:adpg_applyArchiveSettingsPatroni_error";

}
