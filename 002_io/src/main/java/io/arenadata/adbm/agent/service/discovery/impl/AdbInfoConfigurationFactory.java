/*
 * Builds an AdbInfoResponse holding a version and a start time, either by SQL query or by shell
 * command. For CommandType.SQL it asks the database for version() and pg_postmaster_start_time(),
 * using the configured timeout. Any other type runs gppkg --version through the bash executor and
 * keeps only that output as the version.
 */
package io.arenadata.adbm.agent.service.discovery.impl;

import ADBM.agent.AdbInfoResponse;
import ADBM.agent.CommandRequest;
import ADBM.agent.CommandType;

import io.arenadata.adbm.agent.configuration.properties.AdbmAgentProperties;
import io.arenadata.adbm.agent.service.discovery.AdbConfigurationFactory;
import io.arenadata.adbm.agent.service.operation.impl.BashCommandExecutor;
import io.arenadata.adbm.agent.service.operation.impl.SqlCommandExecutor;
import io.vertx.core.Future;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.time.ZonedDateTime;
import java.util.Collections;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class AdbInfoConfigurationFactory implements AdbConfigurationFactory<AdbInfoResponse> {
    private final BashCommandExecutor bashCommandExecutor;
    private final SqlCommandExecutor sqlCommandExecutor;
    private final AdbmAgentProperties adbmAgentProperties;

    @Override
    public Future<AdbInfoResponse> create(CommandType type) {
        // The second map copies only the version and start time. The command path never sets a
        // start time, so the start time keeps its protobuf default.
        return CommandType.SQL == type ? getAdbInfoFromDb() :
                getAdbInfoFromCommand().map(info -> AdbInfoResponse.newBuilder()
                        .setVersion(info.getVersion())
                        .setStartTime(info.getStartTime())
                        .build());
    }

    private Future<AdbInfoResponse> getAdbInfoFromDb() {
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
                                .setStartTime(ZonedDateTime.parse(row.getString("pg_postmaster_start_time"))
                                        .toInstant().toEpochMilli())
                                .build())
                        .findAny()
                        .orElseThrow(() -> new IllegalStateException("The result of executing the select command is empty")));
    }

    private Future<AdbInfoResponse> getAdbInfoFromCommand() {
        // No type or timeout is set, so both keep their protobuf defaults.
        return bashCommandExecutor.execute(CommandRequest.newBuilder()
                        .addCommand("gppkg --version")
                        .build())
                .map(info -> AdbInfoResponse.newBuilder()
                        .setVersion(info.getString("out"))
                        .build());
    }
}
