/*
 * Answers cluster information queries for the agent: database version, postmaster start time, up
 * or down status, and single pg_settings values. The requested CommandType decides where version
 * data comes from: SQL through the SQL command executor, or the pg_ctl binary through the bash
 * executor. Both executors return JSON, which is mapped into protobuf responses inside Vert.x
 * futures, so any exception thrown while mapping fails the returned future. On the SQL path the
 * status is derived from the query result; on the command path it comes from ClusterStateService.
 */
package io.arenadata.adbm.agent.service.operation;

import static ADBM.agent.ClusterStatus.CLUSTER_DOWN;
import static ADBM.agent.ClusterStatus.CLUSTER_UP;

import ADBM.agent.ClusterInfoResponse;
import ADBM.agent.ClusterStatus;
import ADBM.agent.CommandRequest;
import ADBM.agent.CommandType;
import ADBM.agent.GetPgSettingRequest;
import ADBM.agent.GetPgSettingResponse;

import io.arenadata.adbm.agent.configuration.properties.AdbmAgentProperties;
import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.service.common.ClusterStateService;
import io.arenadata.adbm.agent.service.operation.impl.BashCommandExecutor;
import io.arenadata.adbm.agent.service.operation.impl.SqlCommandExecutor;
import io.arenadata.adbm.common.model.cluster.ClusterVersionPatterns;
import io.arenadata.adbm.common.model.cluster.DatabaseClusterState;
import io.vertx.core.Future;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.regex.Matcher;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class ClusterInfoService {

    private final BashCommandExecutor bashCommandExecutor;
    private final SqlCommandExecutor sqlCommandExecutor;
    private final AdbmAgentProperties adbmAgentProperties;
    private final ClusterStateService clusterStateService;
    private final CompatibilityProperties compatibilityProperties;

    public Future<ClusterInfoResponse> getInfo(CommandType type) {
        // Operator precedence matters here: the map below applies only to the command branch. SQL
        // results are returned exactly as getInfoFromDb builds them, with status UP or DOWN, while
        // command results get their status from ClusterStateService.
        return CommandType.SQL == type
                ? getInfoFromDb()
                : getInfoFromCommand()
                .map(info -> {
                    // getInfoFromCommand sets only a version, so the start time copied here is the
                    // field's default value.
                    ClusterInfoResponse.Builder response = ClusterInfoResponse.newBuilder()
                            .setVersion(info.getVersion())
                            .setStartTime(info.getStartTime())
                            .setStatus(CLUSTER_DOWN);
                    // Status starts as DOWN and becomes UP only when a cluster state is known and
                    // equals IN_PRODUCTION; an empty state leaves it DOWN.
                    clusterStateService.getClusterState()
                            .ifPresent(state -> response.setStatus(
                                    state == DatabaseClusterState.IN_PRODUCTION ? ClusterStatus.CLUSTER_UP : CLUSTER_DOWN));
                    return response.build();
                });
    }

    /**
     * Returns the setting column of the first row for the given name. If no row matches,
     * orElseThrow raises NoSuchElementException inside map, and the returned future fails rather
     * than yielding an empty value. For example, a name of a'b is sent as name = 'a''b'.
     */
    public Future<GetPgSettingResponse> getPgSetting(GetPgSettingRequest pgSettingRequest) {
        // quotes are doubled so the name stays inside the SQL string literal
        String command = String.format("select setting from pg_settings where name = '%s'",
                pgSettingRequest.getName().replace("'", "''"));
        // Uses the configured info request timeout, the same one getInfoFromDb uses.
        return sqlCommandExecutor.execute(
                CommandRequest.newBuilder()
                        .setType(CommandType.SQL)
                        .addCommand(command)
                        .setTimeoutMs(adbmAgentProperties.getAdbInfoRequestTimeout())
                        .build()
        )
                .map(result -> result.getJsonArray("rows")
                        .stream()
                        .flatMap(row -> ((JsonArray) row).stream())
                        .map(row -> (JsonObject) row)
                        .map(row -> GetPgSettingResponse.newBuilder()
                                .setValue(row.getString("setting"))
                                .build()
                        )
                        .findAny()
                        .orElseThrow()
                );
    }

    /**
     * Runs version() and pg_postmaster_start_time() and maps the first row. The start time string
     * is parsed with ZonedDateTime.parse and stored as epoch milliseconds, so it must be in ISO
     * zoned form; otherwise the parse throws and the future fails. No rows yield a response with
     * status DOWN and no version.
     */
    private Future<ClusterInfoResponse> getInfoFromDb() {
        return sqlCommandExecutor.execute(
                CommandRequest.newBuilder()
                        .setType(CommandType.SQL)
                        .addAllCommand(Collections.singletonList("select version(), pg_postmaster_start_time();"))
                        .setTimeoutMs(adbmAgentProperties.getAdbInfoRequestTimeout())
                        .build()
        )
                .map(result ->
                        result.getJsonArray("rows")
                                .stream()
                                .flatMap(row -> ((JsonArray) row).stream())
                                .map(row -> (JsonObject) row)
                                .map(row -> ClusterInfoResponse.newBuilder()
                                        .setVersion(row.getString("version"))
                                        .setStartTime(ZonedDateTime.parse(row.getString("pg_postmaster_start_time"))
                                                .toInstant().toEpochMilli())
                                        .setStatus(CLUSTER_UP)
                                        .build()
                                )
                                .findAny()
                                .orElseGet(() -> ClusterInfoResponse.newBuilder()
                                        .setStatus(CLUSTER_DOWN)
                                        .build())
                );
    }

    /**
     * Asks the pg_ctl binary for the version without querying the database. When the compatibility
     * properties mark the installation as ADPG, awk keeps only the third whitespace-separated
     * field of pg_ctl --version; otherwise pg_ctl --gp-version is used.
     */
    private Future<ClusterInfoResponse> getInfoFromCommand() {
        String command = compatibilityProperties.isAdpg() ? "pg_ctl --version | awk '{print $3}'" : "pg_ctl --gp-version";

        return bashCommandExecutor.execute(CommandRequest.newBuilder().addCommand(command).build())
                .map(info -> {
                    String out = info.getString("out");
                    Matcher matcher = ClusterVersionPatterns.INTERNAL_CLUSTER_VERSION_PATTERN.matcher(out);
                    // Only the first match of the version pattern in the output is kept; output
                    // with no match gives the version -1.-1.-1. No status or start time is set
                    // here.
                    String version = matcher.find() ? matcher.group() : "-1.-1.-1";
                    return ClusterInfoResponse.newBuilder()
                            .setVersion(version)
                            .build();
                });
    }
}
