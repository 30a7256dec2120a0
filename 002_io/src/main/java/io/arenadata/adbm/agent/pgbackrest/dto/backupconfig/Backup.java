/*
 * Maps one backup record of JSON backup info onto nested detail objects such as archive range,
 * database, sizes, lsn and timestamps, plus the label, type, prior label and referenced backups.
 * Jackson fills it through the no-args constructor and setters, skips keys it does not know, and
 * writes only non-null fields in the listed property order. The with* methods let code build or
 * adjust a record in one chained expression.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.backupconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Because nulls are skipped, an unset field such as reference or databaseRef is absent from
 * written JSON rather than written as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data @NoArgsConstructor @AllArgsConstructor
@JsonPropertyOrder({
    "archive",
    "backrest",
    "database",
    "error",
    "info",
    "label",
    "lsn",
    "prior",
    "reference",
    "timestamp",
    "type"
})
@JsonIgnoreProperties(ignoreUnknown = true)
public class Backup implements Serializable
{

    @JsonProperty("archive")
    private ArchiveDetail archive;
    @JsonProperty("backrest")
    private Backrest backrest;
    @JsonProperty("database")
    private DatabaseDetail database;
    // A Boolean rather than boolean, so a record without an "error" key stays null instead of
    // reading as false.
    @JsonProperty("error")
    private Boolean error;
    @JsonProperty("info")
    private Info info;
    @JsonProperty("label")
    private String label;
    @JsonProperty("lsn")
    private Lsn lsn;
    @JsonProperty("prior")
    private String prior;
    // Null by default, so a record with no "reference" list stays distinct from one with an empty
    // list.
    @JsonProperty("reference")
    private List<String> reference = null;
    @JsonProperty("timestamp")
    private Timestamp timestamp;
    @JsonProperty("type")
    private String type;
    /**
     * Contains name + oid
     */
    @JsonProperty("database-ref")
    private Collection<DatabaseRef> databaseRef;
    private final static long serialVersionUID = 4697995134919918969L;

    // Each with* method assigns one field and returns this same object, not a copy.
    public Backup withArchive(ArchiveDetail archive) {
        this.archive = archive;
        return this;
    }

    public Backup withBackrest(Backrest backrest) {
        this.backrest = backrest;
        return this;
    }

    public Backup withDatabase(DatabaseDetail database) {
        this.database = database;
        return this;
    }

    public Backup withError(Boolean error) {
        this.error = error;
        return this;
    }

    public Backup withInfo(Info info) {
        this.info = info;
        return this;
    }

    public Backup withLabel(String label) {
        this.label = label;
        return this;
    }

    public Backup withLsn(Lsn lsn) {
        this.lsn = lsn;
        return this;
    }

    public Backup withPrior(String prior) {
        this.prior = prior;
        return this;
    }

    public Backup withReference(List<String> reference) {
        this.reference = reference;
        return this;
    }

    public Backup withTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public Backup withType(String type) {
        this.type = type;
        return this;
    }

}
