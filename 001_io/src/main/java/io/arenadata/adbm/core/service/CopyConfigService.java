/*
 * Reads one copy_config row by id through jOOQ and copies its id, source cluster id, target
 * cluster id and username into a CopyConfigInfoEntity. jOOQ's fetchOptional throws if the id
 * matches more than one row.
 */
package io.arenadata.adbm.core.service;

import io.arenadata.adbm.core.repository.pg.entity.copy.CopyConfigInfoEntity;

import lombok.RequiredArgsConstructor;
import org.jooq.DSLContext;
import org.springframework.stereotype.Service;

import static io.arenadata.adbm.db.model.tables.CopyConfig.COPY_CONFIG;

@Service
@RequiredArgsConstructor
public class CopyConfigService {
    private final DSLContext dsl;

    /**
     * The copy config, or null.
     */
    public CopyConfigInfoEntity get(int id) {
        return dsl.selectFrom(COPY_CONFIG).where(COPY_CONFIG.ID.eq(id)).fetchOptional()
                .map(r -> new CopyConfigInfoEntity(r.getId(), r.getSourceClusterId(), r.getTargetClusterId(), r.getUsername()))
                .orElse(null);
    }
}
