/*
 * Reads the segment layout of the cluster with one SQL query over gp_segment_configuration, run
 * through the SQL command executor, and turns the result into a protobuf response. The executor's
 * JSON result holds a "rows" array whose entries are themselves arrays of row objects. These are
 * flattened so every row object becomes one AdbSegmentConfiguration, and the whole list is wrapped
 * in a single response.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.AdbSegmentConfiguration;
import ADBM.agent.AdbSegmentConfigurationResponse;
import ADBM.agent.CommandRequest;
import ADBM.agent.CommandType;

import io.arenadata.adbm.agent.service.operation.impl.SqlCommandExecutor;
import io.vertx.core.Future;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.util.Collections;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class AdbSegmentConfigurationService {

    private final SqlCommandExecutor sqlCommandExecutor;

    public AdbSegmentConfigurationService(SqlCommandExecutor sqlCommandExecutor) {
        this.sqlCommandExecutor = sqlCommandExecutor;
    }

    /**
     * Most columns copy over by name (dbid, datadir, port, mode, status, role, preferred_role,
     * hostname, address), while the content column becomes the segment id. A failed query fails
     * the returned future; an empty result gives a response with no segments.
     */
    public Future<AdbSegmentConfigurationResponse> getConfiguration() {
        // Sends -1 as the timeout, unlike ClusterInfoService, which passes the configured info
        // request timeout.
        return sqlCommandExecutor.execute(
                CommandRequest.newBuilder()
                        .setType(CommandType.SQL)
                        .addAllCommand(Collections.singletonList("select * from gp_segment_configuration;"))
                        .setTimeoutMs(-1)
                        .build()
        )
                .map(result -> result.getJsonArray("rows")
                        .stream()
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
                                .build()
                        )
                        .collect(Collectors.toList())
                )
                .map(segmentConfigurations -> AdbSegmentConfigurationResponse.newBuilder()
                        .addAllSegments(segmentConfigurations)
                        .build()
                );
    }
}
