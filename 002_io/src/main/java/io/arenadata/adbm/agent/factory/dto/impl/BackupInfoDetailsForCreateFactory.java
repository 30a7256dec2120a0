/*
 * Flattens backup info responses into BackupInfoDetail entries, one for each backup in each
 * stanza's backup info of each response. Segment id and timeline id are derived from the stanza
 * name through Utils. Every entry of a stanza shares that stanza's first archive min and max. A
 * stanza with no archive details aborts the whole conversion with IllegalStateException, so
 * nothing is returned for any response.
 */
package io.arenadata.adbm.agent.factory.dto.impl;

import io.arenadata.adbm.agent.factory.dto.BackupInfoDetailsFactory;
import io.arenadata.adbm.agent.pgbackrest.dto.backupconfig.Archive;
import io.arenadata.adbm.agent.pgbackrest.dto.backupconfig.Backup;
import io.arenadata.adbm.agent.pgbackrest.dto.backupconfig.DatabaseRef;
import io.arenadata.adbm.agent.pgbackrest.dto.response.GetBackupInfoResponse;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.common.utils.Utils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component("backupInfoDetailsForCreateFactory")
public class BackupInfoDetailsForCreateFactory implements BackupInfoDetailsFactory {
    @Override
    public List<BackupInfoDetail> create(Collection<GetBackupInfoResponse> getBackupInfoResponses) {
        return getBackupInfoResponses.stream()
                .flatMap(r -> r.getBackupInfo().stream().flatMap(backupInfo -> {
                    // Only the first archive entry is used. An empty archive list throws, which
                    // fails the entire create call rather than skipping this stanza.
                    Archive archive = backupInfo.getArchive()
                            .stream()
                            .findFirst()
                            .orElseThrow(() -> new IllegalStateException("Backup info doesn't have archive details"));
                    // An empty backup list yields no entries for this stanza and raises no error.
                    return backupInfo.getBackup().stream()
                            .map(b -> new BackupInfoDetail(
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
                            backupInfo.getRepoHash()))
                            .collect(Collectors.toList())
                            .stream();
                }).collect(Collectors.toList()).stream())
                .collect(Collectors.toList());
    }

    /**
     * A null database reference list becomes an empty collection, so entries never carry a null
     * database list; for example, refs named a and b give [a, b].
     */
    private Collection<String> getDatabases(final Backup backup) {
        return Optional.ofNullable(backup.getDatabaseRef())
                .map(databaseRefs -> databaseRefs.stream().map(DatabaseRef::getName).collect(Collectors.toList()))
                .orElse(Collections.emptyList());
    }
}
