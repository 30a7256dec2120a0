/*
 * Gathers cluster information either by SQL against the database or by running a shell command,
 * and reads single server settings from pg_settings. SQL work goes through SqlCommandExecutor and
 * shell work through BashCommandExecutor, and SQL timeouts come from AdbmAgentProperties. Results
 * arrive as JSON objects whose rows array holds arrays of row objects, which are flattened and
 * turned into protobuf responses.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.AdbInfoResponse;
import ADBM.agent.ClusterStatus;
import ADBM.agent.CommandRequest;
import ADBM.agent.CommandType;
import ADBM.agent.GetPgSettingRequest;
import ADBM.agent.GetPgSettingResponse;

import io.arenadata.adbm.agent.configuration.properties.AdbmAgentProperties;
import io.arenadata.adbm.agent.service.common.ClusterStateService;
import io.arenadata.adbm.common.model.cluster.DatabaseClusterState;
import io.arenadata.adbm.agent.service.operation.impl.BashCommandExecutor;
import io.arenadata.adbm.agent.service.operation.impl.SqlCommandExecutor;
import io.vertx.core.Future;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.time.ZonedDateTime;
import java.util.Collections;

import lombok.RequiredArgsConstructor;
import lombok.val;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class AdbInfoService {
    private final BashCommandExecutor bashCommandExecutor;
    private final SqlCommandExecutor sqlCommandExecutor;
    private final AdbmAgentProperties adbmAgentProperties;
    private final ClusterStateService clusterStateService;

    /**
     * Method calls bind tighter than the conditional, so the map below applies only to the command
     * branch. The SQL branch returns getAdbInfoFromDb as is. The command branch copies version and
     * start time and takes its status from ClusterStateService: it is up only when the state is
     * IN_PRODUCTION, and down when no state is present.
     */
    public Future<AdbInfoResponse> getInfo(CommandType type) {
        return CommandType.SQL == type
            ? getAdbInfoFromDb()
            : getAdbInfoFromCommand()
            .map(info -> {
                AdbInfoResponse.Builder response = AdbInfoResponse.newBuilder()
                    .setVersion(info.getVersion())
                    .setStartTime(info.getStartTime())
                    .setStatus(ClusterStatus.CLUSTER_DOWN);
                clusterStateService.getClusterState()
                    .ifPresent(state -> response.setStatus(
                        state == DatabaseClusterState.IN_PRODUCTION ?
                            ClusterStatus.CLUSTER_UP :
                            ClusterStatus.CLUSTER_DOWN
                    ));
                return response.build();
            });
    }

    public Future<GetPgSettingResponse> getPgSetting(GetPgSettingRequest pgSettingRequest) {
        // quotes in the setting name are doubled so it stays a single SQL literal
        val command = String.format("select setting from pg_settings where name = '%s'",
                pgSettingRequest.getName().replace("'", "''"));
        // If no row comes back, orElseThrow raises NoSuchElementException inside map, so the
        // returned future fails instead of yielding an empty value.
        return sqlCommandExecutor.execute(CommandRequest.newBuilder()
                .setType(CommandType.SQL)
                .addCommand(command)
                .setTimeoutMs(adbmAgentProperties.getAdbInfoRequestTimeout())
                .build())
            .map(result -> result.getJsonArray("rows").stream()
                .flatMap(row -> ((JsonArray) row).stream())
                .map(row -> (JsonObject) row)
                .map(row -> GetPgSettingResponse.newBuilder()
                    .setValue(row.getString("setting"))
                    .build())
                .findAny().orElseThrow());
    }

    private Future<AdbInfoResponse> getAdbInfoFromDb() {
        // An empty result set yields a CLUSTER_DOWN response with no version, and any row yields
        // CLUSTER_UP. The start time must be an ISO date-time with a zone, which is converted to
        // epoch milliseconds. A parse error fails the future.
        return sqlCommandExecutor.execute(CommandRequest.newBuilder()
                .setType(CommandType.SQL)
                .addAllCommand(Collections.singletonList("select version(), pg_postmaster_start_time();"))
                .setTimeoutMs(adbmAgentProperties.getAdbInfoRequestTimeout())
                .build())
            .map(result -> result.getJsonArray("rows").stream()
                .flatMap(row -> ((JsonArray) row).stream())
                .map(row -> (JsonObject) row)
                .map(row -> AdbInfoResponse.newBuilder()
                    .setVersion(row.getString("version"))
                    .setStartTime(ZonedDateTime.parse(row.getString("pg_postmaster_start_time")).toInstant().toEpochMilli())
                    .setStatus(ClusterStatus.CLUSTER_UP)
                    .build())
                .findAny().orElseGet(() -> AdbInfoResponse.newBuilder()
                    .setStatus(ClusterStatus.CLUSTER_DOWN)
                    .build()));
    }

    private Future<AdbInfoResponse> getAdbInfoFromCommand() {
        // Only the command's out field is used, as the version. Start time and status are left
        // unset, and this request sets no timeout.
        return bashCommandExecutor.execute(CommandRequest.newBuilder()
                .addCommand("gppkg --version")
                .build())
            .map(info -> AdbInfoResponse.newBuilder()
                .setVersion(info.getString("out"))
                .build());
    }
}
