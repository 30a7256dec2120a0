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

/**
 * Действующая версия базы данных, связанной со стэнзой.
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"id", "repo-key", "system-id", "version"})
@JsonIgnoreProperties(ignoreUnknown=true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Db implements Serializable {


    /**
     * Внутренний идентификатор действующей db (связанной со стэнзой), актуальный для всех репозиториев.
     */
    @JsonProperty("id")
    private Integer id;
    /**
     * Внутренний идентификатор действующей db (связанной со стэнзой) в пределах текущего репозитория.
     */
    @JsonProperty("repo-key")
    private Integer repoKey;
    /**
     * Системный идентификатор СУБД PostgreSQL. Каждый инстанс имеет уникальный идентификатор, что гарантирует отсутствие
     * двух баз с одинаковым идентификатором.
     */
    @JsonProperty("system-id")
    private Long systemId;
    /**
     * Версия СУБД PostgreSQL в виде строки.
     */
    @JsonProperty("version")
    private String version;

    // Fixed so that Java-serialized Db instances stay readable. Changing it makes data serialized
    // with the old value fail to deserialize.
    @Serial
    private static final long serialVersionUID = -3541493024572206765L;

    // Each with-method changes this instance and returns it so calls can chain; no copy is made. A
    // null argument drops the field from written JSON, because null fields are not included.
    public Db withId(Integer id) {
        this.id = id;
        return this;
    }

    public Db withRepoKey(Integer repoKey) {
        this.repoKey = repoKey;
        return this;
    }

    public Db withSystemId(Long systemId) {
        this.systemId = systemId;
        return this;
    }

    public Db withVersion(String version) {
        this.version = version;
        return this;
    }

}
