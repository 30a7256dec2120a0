/*
 * Runs one SQL query on gp_segment_configuration through the SqlCommandExecutor and turns the JSON
 * result into SegmentConfigurationEntity objects. The Vert.x future completes with the list, and a
 * failed executor future passes through map unchanged.
 */
package io.arenadata.adbm.agent.dao.adb.impl;

import ADBM.agent.CommandRequest;
import ADBM.agent.CommandType;

import io.arenadata.adbm.agent.dao.adb.AdbClusterDao;
import io.arenadata.adbm.agent.dao.adb.model.SegmentConfigurationEntity;
import io.arenadata.adbm.agent.service.operation.impl.SqlCommandExecutor;
import io.vertx.core.Future;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class AdbClusterDaoImpl implements AdbClusterDao {
    private final SqlCommandExecutor executor;

    @Override
    public  Future<List<SegmentConfigurationEntity>> getSegmentConfiguration() {
        return executor.execute(CommandRequest.newBuilder()
                        .setType(CommandType.SQL)
                        .addCommand("select * from gp_segment_configuration")
                        .build())
                .map(result -> result
                        .getJsonArray("rows").stream()
                        .flatMap(row -> ((JsonArray) row).stream())
                        .map(row -> (JsonObject) row)
                        .map(row -> new SegmentConfigurationEntity(
                                row.getInteger("dbid"),
                                row.getString("datadir"),
                                row.getInteger("port"),
                                row.getString("mode"),
                                row.getString("status"),
                                row.getString("role"),
                                row.getInteger("content"),
                                row.getString("preferred_role"),
                                row.getString("hostname"),
                                row.getString("address")))
                        .collect(Collectors.toList()));
    }

}
