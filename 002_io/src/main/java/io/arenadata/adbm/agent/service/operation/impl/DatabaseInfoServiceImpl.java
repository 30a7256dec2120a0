/*
 * Lists a database's schemas and the tables in each by running two psql meta-commands through the
 * shell and parsing their output. The table listing starts only after the schema listing succeeds.
 * toResponse then joins the two outputs into one response keyed by schema name.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.DatabaseInfoRequest;
import ADBM.agent.DatabaseInfoResponse;
import ADBM.agent.DatabaseSchemaInfo;

import io.arenadata.adbm.agent.service.operation.DatabaseInfoService;
import io.vertx.core.Future;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DatabaseInfoServiceImpl implements DatabaseInfoService {
    private static final Logger log = LoggerFactory.getLogger(DatabaseInfoServiceImpl.class);

    private final BashCommandExecutor bashCommandExecutor;

    @Override
    public Future<DatabaseInfoResponse> getDatabaseInfo(final DatabaseInfoRequest request) {
        // Blank names are rejected before any shell command is built.
        if (StringUtils.isBlank(request.getDatabase())) {
            return Future.failedFuture(new IllegalArgumentException("Database name must not be blank"));
        }

        String database = shellQuote(request.getDatabase());

        // With -A and -t, psql prints rows as pipe-separated fields without headers, which
        // toResponse relies on.
        return bashCommandExecutor.execute(String.format("psql -d %s -Atc '\\dn'", database))
            .compose(schemasOutput -> bashCommandExecutor.execute(String.format("psql -d %s -Atc '\\dt *.*'", database))
                .map(tablesOutput -> toResponse(schemasOutput, tablesOutput)));
    }

    // Wraps a value in single quotes so the shell passes it as one literal argument
    private static String shellQuote(final String value) {
        // Example: my'db becomes 'my'\''db', which bash reads as the single word my'db.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    private DatabaseInfoResponse toResponse(String schemasOutput, String tablesOutput) {
        Map<String, DatabaseSchemaInfo.Builder> schemas = new LinkedHashMap<>();

        // Each schema line is name|owner, and the text before the first pipe is taken as the name.
        // Lines without a pipe are skipped. LinkedHashMap keeps psql's order in the response.
        schemasOutput.lines()
            .filter(line -> line.contains("|"))
            .map(line -> line.substring(0, line.indexOf('|')))
            .forEach(name -> schemas.put(name, DatabaseSchemaInfo.newBuilder().setName(name)));

        // Table lines are schema|table|...; a table whose schema was not in the first listing is
        // dropped. Schemas without tables still appear, with no tables.
        tablesOutput.lines()
            .map(line -> line.split("\\|"))
            .filter(fields -> fields.length >= 2)
            .forEach(fields -> {
                DatabaseSchemaInfo.Builder schema = schemas.get(fields[0]);
                if (schema != null) {
                    schema.addTables(fields[1]);
                }
            });

        DatabaseInfoResponse.Builder response = DatabaseInfoResponse.newBuilder();
        schemas.values().forEach(response::addSchemas);
        return response.build();
    }

    public DatabaseInfoServiceImpl(final BashCommandExecutor bashCommandExecutor) {
        this.bashCommandExecutor = bashCommandExecutor;
    }
}
