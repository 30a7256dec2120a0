/*
 * Sorts DBM metadata backups into invalid, unknown and rehabilitated sets and collects leftover
 * physical backups for cleanup, by comparing each metadata backup's topology with the pgbackrest
 * listings per segment and with the 'pgbackrest verify' results. verify runs the classification
 * and the cleanup scan separately over the same inputs and packs the four results into one
 * BackupsVerificationResult. Both scans read a backup's segments through getSegmentStream, which
 * decodes the stored topology JSON on every call. The class keeps no state between calls, apart
 * from the backup details it passes to cleanup, which have their timeline id set in place.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.common.model.backup.VerifyBackupStatus;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.common.model.response.VerifyBackupDetail;
import io.arenadata.adbm.common.model.response.VerifyBackupResult;
import io.arenadata.adbm.common.utils.Utils;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationResult;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.service.VerifyBackupsService;
import io.vertx.core.json.Json;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.AllArgsConstructor;
import lombok.Data;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class VerifyBackupsServiceImpl implements VerifyBackupsService {

    private static final Logger log = LoggerFactory.getLogger(VerifyBackupsServiceImpl.class);

    /**
     * Classification and cleanup are independent, so the cleanup set is built from every metadata
     * backup, including ones just marked invalid or unknown.
     */
    @Override
    public BackupsVerificationResult verify(Set<BackupEntity> metadataBackups,
                                            Map<Integer, List<BackupInfoDetail>> physicalBackups,
                                            Map<UUID, List<VerifyBackupResult>> verifiedBackups,
                                            Map<Integer, Boolean> storageAccessByStorageId) {
        final Backups backups = getInvalidBackups(metadataBackups,
                physicalBackups,
                verifiedBackups,
                storageAccessByStorageId);
        return new BackupsVerificationResult(backups.getInvalidBackups(),
                getBackupDetailsForCleanup(metadataBackups, physicalBackups),
                backups.getUnknownBackups(),
                backups.getRehabilitatedBackups());
    }

    /**
     * Metadata backups  -       list of backups from DBM metadata, see {@link BackupEntity}.
     * <br></br>
     * Physical backups  -       list of backups from pgbackrest on segments and master, see {@link BackupInfoDetail}.
     * <br></br>
     * Verified backups  -       results of the 'pgbackrest verify' check, see {@link VerifyBackupDetail}.
     * <br></br>
     * Comment: the last list of backups is not DBM backups but pgbackrest backups label, see {@link VerifyBackupResult} and {@link VerifyBackupDetail}.
     *
     * @param backups  -   list of backups from DBM metadata, see {@link BackupEntity}.
     * @param segmentPhysicalBackupsMap  -   list of backups from pgbackrest on segments and master, see {@link BackupInfoDetail}.
     * @param verifiedBackupResultsMap  -   results of the 'pgbackrest verify' check, see {@link VerifyBackupDetail}.
     * @param storageAccessByStorageId  -   whether the backup storage is accessible, by storage id.
     * @return invalid, unknown and rehabilitated backups.
     */
    private Backups getInvalidBackups(Set<BackupEntity> backups,
                                                           Map<Integer, List<BackupInfoDetail>> segmentPhysicalBackupsMap,
                                                           Map<UUID, List<VerifyBackupResult>> verifiedBackupResultsMap,
                                                           Map<Integer, Boolean> storageAccessByStorageId
    ) {
        final Set<BackupEntity> invalidBackups = new HashSet<>();
        Set<BackupEntity> unknownBackups = new HashSet<>();
        final Set<BackupEntity> rehabilitatedBackups = new HashSet<>();

        // Each backup lands in at most one of the three sets; a valid backup whose status is not
        // UNKNOWN lands in none.
        for (BackupEntity backup : backups) {
            int storageId = backup.getBackupConfigWrapper()
                                  .getBackupConfig()
                                  .getBackupConfigStorageWrapper()
                                  .getBackupStorage()
                                  .getId();
            // A storage id that is missing from the access map counts as inaccessible, so the
            // backup is marked unknown and none of its physical or verify checks run.
            if (!storageAccessByStorageId.getOrDefault(storageId, false)) {
                unknownBackups.add(backup);
                continue;
            }

            // Physical names are matched per segment id, so a segment passes only if its own
            // pgbackrest listing contains its label; allMatch also passes when the topology has no
            // segments with backup info.
            final boolean allSegmentsHavePhysicalBackup = getSegmentStream(backup)
                    .allMatch(segment -> {
                        String backupName = segment.getBackupInfo().getBackupName();
                        List<BackupInfoDetail> physicalBackups =
                                segmentPhysicalBackupsMap.get(segment.getSegmentId());
                        return physicalBackups != null
                                && physicalBackups.stream()
                                .map(BackupInfoDetail::getBackupName)
                                .anyMatch(backupName::equals);
                    });

            // An empty verify map as a whole means no verify data was gathered at all, and every
            // backup passes this check; a backup whose guid is missing from a non-empty map also
            // passes, inside isVerifiedBackupValid.
            final boolean isVerifiedBackupValid = verifiedBackupResultsMap.isEmpty() || isVerifiedBackupValid(backup, verifiedBackupResultsMap.get(backup.getGuid()));
            if (allSegmentsHavePhysicalBackup && isVerifiedBackupValid) {
                // A backup previously marked UNKNOWN that now passes both checks is reported as
                // rehabilitated; valid backups with any other status are left out of all three
                // sets.
                if (backup.getStatus() == BackupStatus.UNKNOWN) {
                    rehabilitatedBackups.add(backup);
                }
                continue;
            }

            // [Debug start]
            final List<Pair<Segment, Boolean>> segmentMatch = getSegmentStream(backup)
                    .map(segment -> {
                        String backupName = segment.getBackupInfo().getBackupName();
                        List<BackupInfoDetail> physicalBackups =
                                segmentPhysicalBackupsMap.get(segment.getSegmentId());
                        // Repeats the physical-match test per segment only to log which segments
                        // failed; it decodes the topology again and runs whatever the log level
                        // is.
                        return Pair.of(segment, physicalBackups != null ? physicalBackups.stream()
                                .map(BackupInfoDetail::getBackupName)
                                .anyMatch(backupName::equals) : false);
                    })
                    .collect(Collectors.toList());
            log.debug("Invalidating backup {}, allSegmentsHavePhysicalBackup: {}, isVerifiedBackupValid: {}, segmentMatch: {}", backup.getGuid(), allSegmentsHavePhysicalBackup, isVerifiedBackupValid, segmentMatch);
            // [Debug end]

            invalidBackups.add(backup);
        }

        return new Backups(invalidBackups, unknownBackups, rehabilitatedBackups);
    }

    /**
     * Returns true for a null result list; otherwise every segment of the backup must have at
     * least one result under its segment id that is valid and whose label equals the segment's
     * backup name.
     */
    private boolean isVerifiedBackupValid(BackupEntity backup, List<VerifyBackupResult> verifyBackupResults) {
        if (Objects.isNull(verifyBackupResults)) {
            return true;
        }

        // Grouping by segment id keeps a label on one segment from satisfying a different segment
        // with the same backup name.
        final Map<Integer, List<VerifyBackupResult>> segmentIdVerifyResultMap = verifyBackupResults
                .stream()
                .collect(Collectors.groupingBy(VerifyBackupResult::getSegmentId, Collectors.toList()));

        final boolean isValid = getSegmentStream(backup)
                .allMatch(segment -> {
                    String backupName = segment.getBackupInfo().getBackupName();
                    // Example: segment 2 with backup name L passes if any result for segment 2 has
                    // a first detail with status VALID and label L; a segment with no results
                    // yields an empty stream and fails.
                    return Optional.ofNullable(segmentIdVerifyResultMap.get(segment.getSegmentId()))
                            .stream()
                            .flatMap(Collection::stream)
                            .filter(this::isValid)
                            .map(this::getVerifiedBackupName)
                            .anyMatch(backupName::equals);
                });

        if (!isValid) {
            log.info("Backup {} with UUID {} either didn't pass the 'pgbackrest verify' check or is missing: {}", backup.getName(), backup.getGuid(), verifyBackupResults);
        }

        return isValid;
    }

    /**
     * Only the first backup detail of a result is checked; a null or empty detail list makes the
     * result invalid, and the status comparison ignores case.
     */
    private boolean isValid(VerifyBackupResult verifyBackupResult) {
        if (verifyBackupResult.getBackups() == null) {
            return false;
        }

       return verifyBackupResult.getBackups()
                .stream()
                .findFirst()
                .map(VerifyBackupDetail::getStatus)
                .map(status -> status.equalsIgnoreCase(VerifyBackupStatus.VALID.getValue()))
                 .orElse(false);
    }

    /**
     * Because the stream filters by isValid before mapping, this is only reached for results that
     * have at least one detail, so the fallback value is not used here.
     */
    private String getVerifiedBackupName(VerifyBackupResult verifyBackupResult) {
        return verifyBackupResult.getBackups()
                .stream()
                .findFirst()
                .map(VerifyBackupDetail::getLabel)
                .orElse("");
    }

    /**
     * Getting a list of physical backups for deleting.
     * <br></br>
     *
     *
     * @param backups  - list of metadata backups, see {@link BackupEntity}.
     * @param segmentPhysicalBackupsMap - map[Segment_ID:list of backups from pgbackrest on segments and master]
     * @return list of physical backups for deleting, see {@link BackupInfoDetail}.
     */
    private Set<BackupInfoDetail> getBackupDetailsForCleanup(Set<BackupEntity> backups,
                                                  Map<Integer, List<BackupInfoDetail>> segmentPhysicalBackupsMap) {
        Set<BackupInfoDetail> backupInfoForCleanup = new HashSet<>();

        // Merges backup info from every metadata backup per segment id, so a physical backup is
        // kept if any metadata backup on that segment claims its name.
        Map<Integer, List<BackupInfoDetail>> segmentBackupsMap = backups.stream()
                .flatMap(this::getSegmentStream)
                .collect(Collectors.groupingBy(Segment::getSegmentId,
                        Collectors.mapping(Segment::getBackupInfo, Collectors.toList())));

        // A segment id absent from the metadata map gets all of its physical backups queued for
        // cleanup, and those details do not get a timeline id set. Example: physical segment 3 has
        // A and B while metadata for 3 names only A, so only B is queued.
        segmentPhysicalBackupsMap.forEach((segmentId, phBackupInfos) ->
                Optional.ofNullable(segmentBackupsMap.get(segmentId))
                        .ifPresentOrElse(backupInfos ->  phBackupInfos.forEach(backup -> {
                            boolean isPhysBackupCorrespond = backupInfos.stream()
                                    .anyMatch(b -> b.getBackupName().equals(backup.getBackupName()));
                            if (!isPhysBackupCorrespond) {
                                // Mutates the detail object taken from the caller's map, deriving
                                // its timeline id from the stanza name before queuing it.
                                backup.setTimelineId(Utils.getTimelineIdFromStanza(backup.getStanzaName()));
                                backupInfoForCleanup.add(backup);
                            }}),
                        () -> backupInfoForCleanup.addAll(phBackupInfos)));
        return backupInfoForCleanup;
    }

    /**
     * Decodes the topology JSON on each call and skips segments without backup info, so such
     * segments never affect matching or cleanup.
     */
    private Stream<Segment> getSegmentStream(BackupEntity backup) {
        ClusterTopology clusterTopology = Json.decodeValue(backup.getTopology(), ClusterTopology.class);
        return clusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream()
                        .filter(s -> s.getBackupInfo() != null));
    }

    /**
     * Holds the three classification sets returned by getInvalidBackups so verify can read them
     * separately.
     */
    @Data
    @AllArgsConstructor
    private static final class Backups {
        private final Set<BackupEntity> invalidBackups;
        private final Set<BackupEntity> unknownBackups;
        private final Set<BackupEntity> rehabilitatedBackups;
    }
}
