/*
 * Asynchronously lists schema info for one named database, chosen together with an int id.
 */
package io.arenadata.adbm.core.api.ui.binary.export.service;

import io.arenadata.adbm.core.ui.model.DatabaseSchemaInfoDto;
import io.vertx.core.Future;

import java.util.List;

public interface DatabaseInfoQueryService {
    Future<List<DatabaseSchemaInfoDto>> getDatabaseInfo(int id, String database);
}
