/*
 * Reads the segment configuration table with one SQL query and turns each result row into an
 * AdbSegmentConfiguration. The rows are collected into an AdbSegmentConfigurationResponse. The
 * command type argument is ignored, and the query always goes through the SQL executor. The public
 * list overload wraps an already built list and is the last step of the async path.
 */
package io.arenadata.adbm.agent.service.discovery.impl;

import ADBM.agent.AdbSegmentConfiguration;
import ADBM.agent.AdbSegmentConfigurationResponse;
import ADBM.agent.CommandRequest;
import ADBM.agent.CommandType;

import io.arenadata.adbm.agent.service.discovery.AdbConfigurationFactory;
import io.arenadata.adbm.agent.service.operation.impl.SqlCommandExecutor;
import io.vertx.core.Future;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class AdbSegmentConfigurationFactory implements AdbConfigurationFactory<AdbSegmentConfigurationResponse> {
    private final SqlCommandExecutor sqlCommandExecutor;

    public AdbSegmentConfigurationFactory(SqlCommandExecutor sqlCommandExecutor) {
        this.sqlCommandExecutor = sqlCommandExecutor;
    }

    @Override
    public Future<AdbSegmentConfigurationResponse> create(CommandType type) {
        return sqlCommandExecutor.execute(CommandRequest.newBuilder()
                        .setType(CommandType.SQL)
                        .addAllCommand(Collections.singletonList("select * from gp_segment_configuration;"))
                        .setTimeoutMs(-1)
                        .build())
                .map(result -> result.getJsonArray("rows").stream()
                        .flatMap(row -> ((JsonArray) row).stream())
                        .map(row -> (JsonObject) row)
                        .map(row -> AdbSegmentConfiguration.newBuilder()
                                .setDbId(row.getInteger("dbid"))
                                .setDataDir(row.getString("datadir"))
                                .setPort(row.getInteger("port"))
                                .setMode(row.getString("mode"))
                                .setStatus(row.getString("status"))
                                .setRole(row.getString("role"))
                                .setSegmentId(row.getInteger("content"))
                                .setPreferredRole(row.getString("preferred_role"))
                                .setHost(row.getString("hostname"))
                                .setAddress(row.getString("address"))
                                .build())
                        .collect(Collectors.toList()))
                .map(this::create);
    }

    /**
     * Wraps the list unchanged; an empty list gives a response with no segments.
     */
    public AdbSegmentConfigurationResponse create(List<AdbSegmentConfiguration> segmentConfigurations) {
        return AdbSegmentConfigurationResponse.newBuilder()
                .addAllSegments(segmentConfigurations)
                .build();
    }
}
