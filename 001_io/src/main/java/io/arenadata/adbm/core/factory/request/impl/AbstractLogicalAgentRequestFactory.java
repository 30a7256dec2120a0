/*
 * Base for logical backup request factories: supplies the stanza list of a context under a fixed
 * prefix, builds the repository parameter of a logical request from its repository config and
 * storage record, and offers helpers that set builder values only when non-null. Subclasses call
 * these while building their protobuf request.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.LogicalBackupRepoType;
import ADBM.agent.LogicalRepoConfigParameter;
import ADBM.agent.Stanza;

import io.arenadata.adbm.core.camel.logicalbackup.dto.LogicalAgentRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.repository.pg.LogicalBackupRepositoryConfigRepository;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;

import java.util.List;
import java.util.function.Consumer;

import org.jooq.TableRecord;

/**
 * Base of the logical backup agent requests: gpbackup/gprestore run on the stanzas of the
 * request's segments, in the repository of a logical repository config.
 */
public abstract class AbstractLogicalAgentRequestFactory extends AbstractAgentRequestFactory {
    private static final String STANZA_PREFIX = "logical";
    protected final LogicalBackupRepositoryConfigRepository repositoryConfigRepository;

    protected AbstractLogicalAgentRequestFactory(LogicalBackupRepositoryConfigRepository repositoryConfigRepository) {
        this.repositoryConfigRepository = repositoryConfigRepository;
    }

    protected Iterable<Stanza> getStanzaList(CreateAgentRequestContext context) {
        return getStanzaList(STANZA_PREFIX, context.getTimelineId(), context.getSegmentConfigurations());
    }

    /**
     * The repository path is the backup dir when one is given, else the path (DD Boost: directory)
     * of the repository config.
     */
    protected LogicalRepoConfigParameter getRepoConfigParameter(CreateAgentRequestContext context, LogicalAgentRequest request) {
        // The config is looked up by the context's cluster id and the request's config id; a
        // missing one fails the whole request with IllegalStateException.
        LogicalBackupRepoConfigEntity config = repositoryConfigRepository.getById(context.getClusterId(), request.getRepoConfigId())
                .orElseThrow(() -> new IllegalStateException(String.format("Logical backup repository config %d not found",
                        request.getRepoConfigId())));
        String path = request.getBackupDir();
        // A given backup dir wins and skips the storage lookup; otherwise the storage record is
        // read, from its directory column for DDS and its path column for every other type.
        if (path == null) {
            TableRecord<?> storage = getStorage(config.getRepoType(), config.getId());
            path = storage.get(config.getRepoType() == LogicalRepoType.DDS ? "directory" : "path", String.class);
        }
        // LogicalBackupRepoType.valueOf needs the config type's value to match a proto constant
        // name exactly, else IllegalArgumentException; a path still null becomes an empty string
        // because protobuf string setters reject null.
        return LogicalRepoConfigParameter.newBuilder()
                .setRepoType(LogicalBackupRepoType.valueOf(config.getRepoType().getValue()))
                .setRepoConfigId(config.getId())
                .setRepoPath(path == null ? "" : path)
                .build();
    }

    protected TableRecord<?> getStorage(LogicalRepoType type, int repoConfigId) {
        return repositoryConfigRepository.getStorage(type, repoConfigId)
                .orElseThrow(() -> new IllegalStateException(String.format("Storage of logical backup repository config %d not found",
                        repoConfigId)));
    }

    /**
     * Lets callers skip protobuf setters, which reject null, so an absent optional value leaves
     * the field at its default.
     */
    protected static <T> void set(T value, Consumer<T> setter) {
        if (value != null) {
            setter.accept(value);
        }
    }

    /**
     * Same for repeated string fields: a null list adds nothing.
     */
    protected static void addAll(List<String> values, Consumer<List<String>> adder) {
        if (values != null) {
            adder.accept(values);
        }
    }
}
