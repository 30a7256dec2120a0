/*
 * Spring service that passes each call unchanged to RestoreRepository. create returns the
 * repository's int, rows are fetched by a collection of action ids, and progress and status are
 * written by restore id. Nothing is checked or wrapped here, so unknown ids and empty collections
 * behave as the repository makes them.
 */
package io.arenadata.adbm.core.service;

import io.arenadata.adbm.core.repository.pg.RestoreRepository;
import io.arenadata.adbm.core.repository.pg.dto.RestoreCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class RestoreService {
    private final RestoreRepository restoreRepository;

    public int create(RestoreCriteriaDto criteriaDto) {
        return restoreRepository.create(criteriaDto);
    }

    public List<RestoreInfoEntity> getByActionIds(Collection<UUID> actionIds) {
        return restoreRepository.getByActionIds(actionIds);
    }

    public void updateProgress(int restoreId, String progress) {
        restoreRepository.updateProgress(restoreId, progress);
    }

    public void updateStatus(int restoreId, RestoreStatus status) {
        restoreRepository.updateStatus(restoreId, status);
    }
}
