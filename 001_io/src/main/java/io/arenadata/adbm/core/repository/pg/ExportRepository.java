/*
 * Contract for export records: create, a name check per cluster, lookup by long id or by criteria
 * returning ExportWithConfigInfo, status update, and delete.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.repository.pg.dto.ExportWithConfigInfo;
import io.arenadata.adbm.core.repository.pg.dto.ExportsCriteriaDto;
import io.arenadata.adbm.db.model.enums.ExportStatus;
import io.arenadata.adbm.db.model.tables.records.ExportRecord;

import java.util.List;
import java.util.Optional;

public interface ExportRepository {

    ExportRecord create(ExportRecord export);

    boolean existsByClusterIdAndName(int clusterId, String name);

    /**
     * Export ids are long, while export config ids are int.
     */
    Optional<ExportRecord> getById(long id);

    List<ExportWithConfigInfo> getByCriteria(ExportsCriteriaDto criteria);

    void updateStatus(long id, ExportStatus status);

    void deleteById(long id);
}
