/*
 * Builds BackupInfoDetail entries, one for each backup in each stanza of each response. It is
 * tolerant: a stanza whose archive list is empty is skipped and adds nothing instead of failing
 * the call. Each entry combines the backup's own label, type, size, delta, timestamps and archive
 * start and stop with the stanza's first archive max and min. It adds a segment id and timeline id
 * derived from the stanza name, plus the stanza's backup config id and repo hash.
 */
package io.arenadata.adbm.agent.factory.dto.impl;

import io.arenadata.adbm.agent.factory.dto.BackupInfoDetailsFactory;
import io.arenadata.adbm.agent.pgbackrest.dto.backupconfig.Archive;
import io.arenadata.adbm.agent.pgbackrest.dto.backupconfig.Backup;
import io.arenadata.adbm.agent.pgbackrest.dto.backupconfig.BackupInfo;
import io.arenadata.adbm.agent.pgbackrest.dto.backupconfig.DatabaseRef;
import io.arenadata.adbm.agent.pgbackrest.dto.response.GetBackupInfoResponse;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.common.utils.Utils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.stereotype.Component;

@Component("backupInfoDetailsForGetFactory")
public class BackupInfoDetailsForGetFactory implements BackupInfoDetailsFactory {
    @Override
    public List<BackupInfoDetail> create(Collection<GetBackupInfoResponse> getBackupInfoResponses) {
        return getBackupInfoResponses.stream()
                .flatMap(r -> r.getBackupInfo().stream().flatMap(backupInfo -> backupInfo.getArchive()
                        .stream()
                        .findFirst()
                        .map(archive -> backupInfo.getBackup()
                                .stream()
                                .map(b -> getEmptyBackupInfoDetail(r, backupInfo, archive, b))
                                .collect(Collectors.toList())
                                .stream())
                        .orElse(Stream.empty())
                ).collect(Collectors.toList()).stream())
                .collect(Collectors.toList());
    }

    /**
     * Every field is filled from the backup and its stanza. The response is passed in only for its
     * stanza prefix, which the segment id derivation needs.
     */
    private BackupInfoDetail getEmptyBackupInfoDetail(GetBackupInfoResponse r, BackupInfo backupInfo, Archive archive, Backup b) {
        return new BackupInfoDetail(
                Utils.getSegmentIdFromStanza(r.getStanzaPrefix(), backupInfo.getName()),
                backupInfo.getName(),
                b.getLabel(),
                b.getType(),
                b.getInfo().getSize(),
                b.getInfo().getRepository().getDelta(),
                b.getTimestamp().getStart(),
                b.getTimestamp().getStop(),
                b.getArchive().getStart(),
                b.getArchive().getStop(),
                archive.getMax(),
                archive.getMin(),
                getDatabases(b),
                Utils.getTimelineIdFromStanza(backupInfo.getName()),
                backupInfo.getBackupConfigId(),
                backupInfo.getRepoHash());
    }

    /**
     * A null database reference list maps to an empty list; for example, two refs named a and b
     * give [a, b].
     */
    private List<String> getDatabases(final Backup backup) {
        return Optional.ofNullable(backup.getDatabaseRef())
                .map(databaseRefs -> databaseRefs
                        .stream()
                        .map(DatabaseRef::getName)
                        .collect(Collectors.toList()))
                .orElse(Collections.emptyList());
    }
}
