/*
 * Builds the agent's gRPC ExportRequest from a JSON-encoded start-export request carried in the
 * request context. createRequest decodes that JSON, maps its storage wrapper to a proto storage
 * message, and turns the export record's include and exclude scopes into either schema-name or
 * table-name lists. It then copies the remaining export settings into the builder. getGrpcMethod
 * binds this factory to START_EXPORT. Apart from the injected storage mapper, nothing is shared
 * between calls.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.BackupRepositoryStorage;
import ADBM.agent.ExportFormat;
import ADBM.agent.ExportRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.adpg.export.dto.StartExportRequest;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.mapper.BackupRepositoryStorageMapper;
import io.arenadata.adbm.core.ui.model.SchemaTablesDto;
import io.arenadata.adbm.db.model.tables.records.ExportRecord;
import io.vertx.core.json.Json;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.api.ui.binary.export.utils.SchemaTablesUtil.toSchemaNames;
import static io.arenadata.adbm.core.api.ui.binary.export.utils.SchemaTablesUtil.toScopes;
import static io.arenadata.adbm.core.api.ui.binary.export.utils.SchemaTablesUtil.toTableNames;
import static java.util.Collections.emptyList;

@Component("startExportAgentRequestFactory")
@RequiredArgsConstructor
public class StartExportAgentRequestFactory extends AbstractAgentRequestFactory {
    private final BackupRepositoryStorageMapper backupRepositoryStorageMapper;

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        // The context request must be JSON that fits StartExportRequest; Vert.x throws a
        // DecodeException on malformed input before anything is built.
        StartExportRequest request = Json.decodeValue(requestGeneratorContext.getRequest(), StartExportRequest.class);
        ExportRecord export = request.getExport();
        BackupRepositoryStorage storage = backupRepositoryStorageMapper.toMessage(request.getStorageWrapper());

        // Both scopes are parsed once up front, because each is read twice below: once for schema
        // names and once for table names.
        List<SchemaTablesDto> include = toScopes(export.getInclude());
        List<SchemaTablesDto> exclude = toScopes(export.getExclude());

        // getWholeSchema decides which pair of lists is filled. When it is true, only the include
        // and exclude schema lists get names and the table lists stay empty. When it is false,
        // only the table lists are filled. So an export never sends both schema and table filters.
        ExportRequest.Builder builder = ExportRequest.newBuilder()
            .setHeaders(headers)
            .setName(export.getName())
            .setDatabase(export.getDatabase())
            .setFormat(toProtoFormat(export.getFormat()))
            .setStorage(storage)
            .addAllIncludeSchema(export.getWholeSchema() ? toSchemaNames(include) : emptyList())
            .addAllIncludeTable(export.getWholeSchema() ? emptyList() : toTableNames(include))
            .addAllExcludeSchema(export.getWholeSchema() ? toSchemaNames(exclude) : emptyList())
            .addAllExcludeTable(export.getWholeSchema() ? emptyList() : toTableNames(exclude))
            .setIsDataOnly(export.getIsDataOnly())
            .setIsMetadataOnly(export.getIsMetadataOnly());
        // The job is optional and is set only when present, because generated protobuf setters
        // reject null.
        if (export.getJob() != null) {
            builder.setJob(export.getJob());
        }
        return builder.build();
    }

    /**
     * The switch expression has no default, so it must name every constant of the database enum to
     * compile. A null format throws a NullPointerException here.
     */
    private ExportFormat toProtoFormat(io.arenadata.adbm.db.model.enums.ExportFormat format) {
        return switch (format) {
            case PLAIN -> ExportFormat.PLAIN;
            case CUSTOM -> ExportFormat.CUSTOM;
            case DIRECTORY -> ExportFormat.DIRECTORY;
        };
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.START_EXPORT;
    }
}
