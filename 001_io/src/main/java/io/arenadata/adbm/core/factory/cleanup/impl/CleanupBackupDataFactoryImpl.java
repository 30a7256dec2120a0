/*
 * Builds the complete set of backup cleanup policies for one cluster by running the injected
 * policy factories in turn and collecting what each one returns. Spring sorts the injected list by
 * each factory's @Order, so the factories here run as restore point (1), full (2), diff (3) and
 * invalid (4). Backup ids claimed by one factory are accumulated and handed to every later
 * factory, which lets later policies skip backups already scheduled for removal. When the request
 * is target-only, only the restore-point factory runs.
 */
package io.arenadata.adbm.core.factory.cleanup.impl;

import io.arenadata.adbm.core.dto.cleanup.CleanupBackupDataDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupBackupDataParam;
import io.arenadata.adbm.core.dto.cleanup.CleanupBackupPolicyDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeBackupData;
import io.arenadata.adbm.core.dto.cleanup.CleanupPolicyParam;
import io.arenadata.adbm.core.factory.cleanup.CleanupBackupDataFactory;
import io.arenadata.adbm.core.factory.cleanup.CleanupPolicyFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.stereotype.Component;

@Slf4j
@Component("cleanupBackupDataFactoryImpl")
public class CleanupBackupDataFactoryImpl implements CleanupBackupDataFactory {
    private final List<CleanupPolicyFactory> cleanupBackupPoliciesFactories;

    public CleanupBackupDataFactoryImpl(List<CleanupPolicyFactory> cleanupBackupPoliciesFactories) {
        this.cleanupBackupPoliciesFactories = cleanupBackupPoliciesFactories;
    }

    /**
     * A new parameter object is built for every factory from the current contents of
     * backupIdsToRemove, so a factory receives the ids claimed by all factories before it.
     * Factories that return empty add nothing. Example: if the restore-point policy claims ids A
     * and B, the full-backup factory is called with [A, B].
     */
    @Override
    public CleanupBackupDataDto create(CleanupBackupDataParam cleanupBackupDataParam) {
        //cleanup context
        val cleanupPolicies = new ArrayList<CleanupBackupPolicyDto>();
        val backupIdsToRemove = new ArrayList<UUID>();
        //factories loop
        getFactoriesToUse(cleanupBackupDataParam)
                .forEach(cleanupBackupPolicyFactory -> cleanupBackupPolicyFactory.create(createCleanupPolicyParam(cleanupBackupDataParam, backupIdsToRemove)).ifPresent(cleanupBackupPolicy -> {
                    log.info("Cleanup policy: {}. Cluster id: {}. Backups for cleanup: {}",
                            cleanupBackupPolicy.getCleanupPolicy().getCleanupPolicyType(),
                            cleanupBackupPolicy.getCleanupPolicy().getClusterId(),
                            cleanupBackupPolicy.getBackupGuids());
                    cleanupPolicies.add(cleanupBackupPolicy);
                    // Adding the claimed ids back to the shared list is what lets later factories
                    // exclude them; without this line their policies could overlap.
                    backupIdsToRemove.addAll(cleanupBackupPolicy.getBackupGuids());
                }));

        // Exclusion data is passed through unchanged with the collected policies; an empty policy
        // list is a valid result.
        return new CleanupBackupDataDto(cleanupPolicies, cleanupBackupDataParam.getExcludeData());
    }

    /**
     * In target-only mode the list is filtered by concrete class, so only
     * RestorePointCleanupPolicyFactory instances remain; otherwise the injected list itself is
     * returned.
     */
    private List<CleanupPolicyFactory> getFactoriesToUse(CleanupBackupDataParam param) {
        if (param.isCleanupTargetOnly()) {
            return cleanupBackupPoliciesFactories.stream()
                    .filter(factory -> factory instanceof RestorePointCleanupPolicyFactory)
                    .collect(Collectors.toList());
        }

        return cleanupBackupPoliciesFactories;
    }

    /**
     * Copies the removal ids into a new ArrayList, so the parameter holds a snapshot that later
     * additions in create do not change. The exclude intervals are collected into a set, so equal
     * intervals appear once.
     */
    private CleanupPolicyParam createCleanupPolicyParam(CleanupBackupDataParam cleanupBackupDataParam, Collection<UUID> backupsIdsToRemove) {
        return new CleanupPolicyParam(
                cleanupBackupDataParam.getClusterId(),
                cleanupBackupDataParam.getFullNum(),
                cleanupBackupDataParam.getDiffNum(),
                cleanupBackupDataParam.getRpName(),
                cleanupBackupDataParam.getExcludeData().getExcludeBackupData().stream()
                        .map(CleanupExcludeBackupData::getExcludeInterval)
                        .collect(Collectors.toSet()),
                new ArrayList<>(backupsIdsToRemove),
                cleanupBackupDataParam.getActionId()
        );
    }
}
