/*
 * Reads the database cluster state through shell commands run by BashCommandExecutor. The
 * no-argument getClusterState resolves the master data directory from the MASTER_DATA_DIRECTORY
 * environment variable. It returns empty when that value is blank or the path does not exist on
 * disk. Otherwise it passes the directory to the overload, which runs pg_controldata, filters the
 * state line with grep and maps it to a DatabaseClusterState.
 */
package io.arenadata.adbm.agent.service.common;

import ADBM.agent.IgnoreExitCodesParam;

import io.arenadata.adbm.agent.service.operation.impl.BashCommandExecutor;
import io.arenadata.adbm.common.model.cluster.DatabaseClusterState;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Optional;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class ClusterStateService {
    private static final String DATABASE_CLUSTER_STATE_PROPERTY_NAME = "Database cluster state";
    private static final String GET_DATABASE_CLUSTER_STATE_COMMAND_TEMPLATE =
            "pg_controldata %s | grep '%s'";

    private final BashCommandExecutor commandExecutor;

    public ClusterStateService(final BashCommandExecutor commandExecutor) {
        this.commandExecutor = commandExecutor;
    }

    public String getMasterDataDir() throws Exception {
        return commandExecutor.run("echo $MASTER_DATA_DIRECTORY");
    }

    /**
     * SneakyThrows lets checked exceptions from the shell calls escape without a throws clause.
     */
    @SneakyThrows
    public Optional<DatabaseClusterState> getClusterState() {
        String masterDataDir = getMasterDataDir();

        if (StringUtils.isEmpty(masterDataDir) || !Files.exists(Paths.get(masterDataDir))) {
            return Optional.empty();
        }

        return getClusterState(masterDataDir);
    }

    public Optional<DatabaseClusterState> getClusterState(String masterDataDir) throws Exception {
        IgnoreExitCodesParam ignoreExitCodes = IgnoreExitCodesParam.newBuilder().build();

        var command = String.format(GET_DATABASE_CLUSTER_STATE_COMMAND_TEMPLATE,
                masterDataDir,
                DATABASE_CLUSTER_STATE_PROPERTY_NAME);
        // Strips the label and its colon, e.g. "Database cluster state: in production" becomes "in
        // production" before the lookup.
        String clusterStateValue = commandExecutor.run(
                        Collections.singletonList(command), -1, ignoreExitCodes)
                .replace(DATABASE_CLUSTER_STATE_PROPERTY_NAME + ':', "")
                .trim();

        return DatabaseClusterState.getByValue(clusterStateValue);
    }
}
