/*
 * Contract for export configurations held as records: create and update return the record, with
 * lookups by int id or by criteria, a status change, and delete by id.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.repository.pg.dto.ExportConfigWithStorage;
import io.arenadata.adbm.core.repository.pg.dto.ExportConfigsCriteriaDto;
import io.arenadata.adbm.db.model.enums.ExportConfigStatus;
import io.arenadata.adbm.db.model.tables.records.ExportConfigRecord;

import java.util.List;
import java.util.Optional;

public interface ExportConfigRepository {

    ExportConfigRecord create(ExportConfigRecord config);

    ExportConfigRecord update(ExportConfigRecord config);

    /**
     * Existence check keyed by the pair of cluster id and name.
     */
    boolean existsByClusterIdAndName(int clusterId, String name);

    Optional<ExportConfigRecord> getById(int id);

    List<ExportConfigWithStorage> getByCriteria(ExportConfigsCriteriaDto criteria);

    void updateStatus(int id, ExportConfigStatus status);

    void deleteById(int id);
}
