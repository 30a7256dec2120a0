/*
 * A Jackson-mapped stanza entry whose nested lists map to Archive, Backup and Db objects. The
 * Lombok setters and the with-methods both mutate this same instance. The with-methods return it,
 * so stamping can be chained after parsing.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.backupconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;

/**
 * One stanza entry of the pgBackRest "info --output=json" array. backupConfigId and repoHash are
 * not part of the pgBackRest output: the agent stamps them from the config the command ran with.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"archive", "backup", "cipher", "db", "name", "status"})
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BackupInfo implements Serializable {

    @JsonProperty("archive")
    private List<Archive> archive;
    @JsonProperty("backup")
    private List<Backup> backup;
    @JsonProperty("cipher")
    private String cipher;
    @JsonProperty("db")
    private List<Db> db;
    @JsonProperty("name")
    private String name;
    @JsonProperty("status")
    private Status status;
    // This is a primitive int. It is 0 until stamped and, since NON_NULL never drops primitives,
    // it is always written to JSON, 0 included; input without the key also reads as 0.
    @JsonProperty("backupConfigId")
    private int backupConfigId;
    @JsonProperty("repoHash")
    private String repoHash;

    @Serial
    private static final long serialVersionUID = 2262372424521316397L;

    // Replaces the list reference, not its contents, and returns this rather than a copy; e.g.
    // info.withBackup(list).withBackupConfigId(3).withRepoHash(h) updates one object three times.
    public BackupInfo withBackup(List<Backup> backup) {
        this.backup = backup;
        return this;
    }

    public BackupInfo withBackupConfigId(int backupConfigId) {
        this.backupConfigId = backupConfigId;
        return this;
    }

    public BackupInfo withRepoHash(String repoHash) {
        this.repoHash = repoHash;
        return this;
    }
}
