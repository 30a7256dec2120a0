/*
 * Runs a request's SQL commands one after another on one pooled connection and returns their rows
 * as JSON. execute borrows the connection and passes it to executeQuery, which chains one future
 * per command, so each command starts only after the previous one succeeded. A failed command
 * skips the rest and fails the whole result. Before each command the connection is probed, and if
 * the probe fails a fresh pool connection is used for that command. A request timeout can bound
 * each command. The result holds one list of row objects per command, in command order.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.CommandRequest;
import ADBM.agent.CommandType;

import io.arenadata.adbm.agent.service.operation.CommandExecutor;
import io.vertx.core.Future;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.sqlclient.Pool;
import io.vertx.sqlclient.Query;
import io.vertx.sqlclient.Row;
import io.vertx.sqlclient.SqlConnection;
import io.vertx.sqlclient.SqlResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component("sqlCommandExecutor")
public class SqlCommandExecutor implements CommandExecutor {
    private static final Logger log = LoggerFactory.getLogger(SqlCommandExecutor.class);

    /**
     * Key of the result; e.g. two commands returning two rows and none give
     * {"rows":[[{...},{...}],[]]}.
     */
    public static final String ROWS_KEY = "rows";
    private final Pool pgPool;
    private final Vertx vertx;

    public SqlCommandExecutor(@Qualifier("pgJdbcPool") Pool pgPool,
                              @Qualifier("coreVertx") Vertx vertx) {
        this.pgPool = pgPool;
        this.vertx = vertx;
    }

    @Override
    public Future<JsonObject> execute(CommandRequest request) {
        // If the pool cannot supply a connection, the error branch runs and no command is sent.
        return Future.future(promise -> pgPool.getConnection()
            .compose(sqlConnection -> executeQuery(request, sqlConnection))
            .onSuccess(rows -> {
                log.debug("SQL commands finished with success");
                promise.complete(new JsonObject()
                    .put(ROWS_KEY, rows));
            })
            .onFailure(error -> {
                log.error("Failed to execute SQL commands {}: {}", request.getCommandList(), error.getMessage(), error);
                promise.fail(error);
            }));
    }

    private Future<List<List<JsonObject>>> executeQuery(CommandRequest request, SqlConnection sqlConnection) {
        // Starting from a completed future with an empty list means an empty command list still
        // succeeds, with no rows, and still closes the connection.
        Future<List<List<JsonObject>>> root = Future.succeededFuture(new ArrayList<>());
        // The holder lets the forEach lambda move the chain tail forward, which a captured local
        // variable could not do.
        AtomicReference<Future<List<List<JsonObject>>>> currentFuture = new AtomicReference<>(root);
        // commands run one after another, each result is appended to the shared list
        request.getCommandList().forEach(command -> {
            // The same list flows through every step and each command appends to it, so results
            // keep command order; compose skips this body when an earlier command failed.
            Future<List<List<JsonObject>>> newFuture = currentFuture.get()
                    .compose(result -> refreshSqlConnection(sqlConnection)
                            .compose(con -> {
                                log.debug("Start running SQL command: {}", command);
                                Query<SqlResult<List<Row>>> query = con
                                        .query(command)
                                        .collecting(Collectors.toList());

                                Future<SqlResult<List<Row>>> sqlResult;

                                // A timeout of zero or less runs the command without a time limit.
                                if (request.getTimeoutMs() > 0) {
                                    sqlResult = getSqlResultWithTimeout(query::execute, request.getTimeoutMs());
                                } else {
                                    sqlResult = query.execute();
                                }

                                return sqlResult
                                        .map(SqlResult::value)
                                        .map(list -> list.stream().map(Row::toJson)
                                                .collect(Collectors.toList()))
                                        .map(list -> {
                                            result.add(list);
                                            return result;
                                        })
                                        .onSuccess(rows -> log.info("SQL command {} finished with success", command))
                                        .onFailure(error -> log.error("Failed to execute SQL command {}: {}", command, error.getMessage(), error))
                                        .onComplete(res -> {
                                            // Only a replacement connection from
                                            // refreshSqlConnection is closed here; the original
                                            // one is closed once, after the whole chain.
                                            if (con != sqlConnection) {
                                                con.close();
                                            }
                                        });
                            }));

            currentFuture.set(newFuture);
        });

        // Runs on success and on failure, so the borrowed connection is closed either way.
        return currentFuture.get().onComplete(res -> sqlConnection.close());
    }

    @Override
    public CommandType getType() {
        return CommandType.SQL;
    }

    /**
     * On a failed probe, one new pool connection is requested; if that also fails, the command
     * fails.
     */
    private Future<SqlConnection> refreshSqlConnection(SqlConnection sqlConnection) {
        return sqlConnection
                .query("select 1")
                .execute()
                .onFailure(ex -> log.debug("Connection status check failed {}, reconnecting once", ex.getMessage(), ex))
                .map(row -> sqlConnection)
                .recover(ex -> pgPool.getConnection());
    }

    /**
     * Whichever settles first, the query or the timer, decides the promise, and either query
     * outcome cancels the timer. The timer only fails the promise and does nothing to the running
     * query.
     */
    private Future<SqlResult<List<Row>>> getSqlResultWithTimeout(Supplier<Future<SqlResult<List<Row>>>> supplier, int timeoutMs) {
        return Future.future(promise -> {
            long timerId = vertx.setTimer(timeoutMs, t -> {
                promise.fail(new TimeoutException("Timeout expired while executing sql command"));
            });

            supplier.get()
                    .onSuccess(result -> {
                        vertx.cancelTimer(timerId);
                        promise.complete(result);
                    })
                    .onFailure(error -> {
                        vertx.cancelTimer(timerId);
                        promise.fail(error);
                    });
        });
    }
}
