/*
 * Lists the schemas of a database on a cluster, each with its tables, by querying one of the
 * cluster's agents on a blocking worker. Failures are logged and still returned to the caller in
 * the future.
 */
package io.arenadata.adbm.core.api.ui.binary.export.service.impl;

import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.ui.binary.export.service.DatabaseInfoQueryService;
import io.arenadata.adbm.core.service.DatabaseInfoService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.ui.model.DatabaseSchemaInfoDto;
import io.vertx.core.Future;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class DatabaseInfoQueryServiceImpl implements DatabaseInfoQueryService {
    private final FutureExecutor futureExecutor;
    private final AgentProvider agentProvider;
    private final DatabaseInfoService databaseInfoService;

    @Override
    public Future<List<DatabaseSchemaInfoDto>> getDatabaseInfo(int clusterId, String database) {
        return futureExecutor.tryExecuteBlocking(() -> {
            // Only the first agent in the provider's order is queried; if the cluster has none,
            // the call fails with IllegalStateException.
            val agent = agentProvider.getAll(clusterId, false).stream()
                    .findFirst()
                    .orElseThrow(() -> new IllegalStateException("No adbm agent found"));
            return databaseInfoService.getDatabaseSchemas(agent, database).stream()
                    .map(schema -> new DatabaseSchemaInfoDto(schema.getName(), schema.getTablesList()))
                    .toList();
        }).onFailure(error ->
                log.error("Failed to get database [{}] info of cluster [{}]: {}",
                        database,
                        clusterId,
                        error.getMessage(),
                        error)
        );
    }
}
