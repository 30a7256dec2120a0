/*
 * Returns the names of all databases by running one SQL query through sqlCommandExecutor and
 * reading the datname column from the JSON result.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.CommandRequest;
import ADBM.agent.GetDatabasesResponse;

import io.arenadata.adbm.agent.service.operation.DatabaseService;
import io.vertx.core.Future;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DatabaseServiceImpl implements DatabaseService {
    private static final Logger log = LoggerFactory.getLogger(DatabaseServiceImpl.class);

    private final SqlCommandExecutor sqlCommandExecutor;

    @Override
    public Future<GetDatabasesResponse> list() {
        return sqlCommandExecutor.execute(CommandRequest.newBuilder()
                .addCommand("select datname from pg_database;")
                .build())
                .map(jsonObject -> {
                    // Only the first element of "rows" is read, as an array of row objects keyed
                    // by column name. An empty "rows" array yields an empty list. A non-array or
                    // non-object element throws ClassCastException, which fails the returned
                    // future.
                    List<String> dbNames = jsonObject.getJsonArray("rows").stream()
                            .map(obj -> (JsonArray) obj)
                            .findFirst().orElseGet(JsonArray::new)
                            .stream()
                            .map(obj -> (JsonObject) obj)
                            .map(db -> db.getString("datname"))
                            .collect(Collectors.toList());
                    return GetDatabasesResponse.newBuilder()
                            .addAllDatabases(dbNames)
                            .build();
                });
    }

    public DatabaseServiceImpl(final SqlCommandExecutor sqlCommandExecutor) {
        this.sqlCommandExecutor = sqlCommandExecutor;
    }
}
