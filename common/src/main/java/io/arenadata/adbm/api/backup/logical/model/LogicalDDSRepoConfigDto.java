/*
 * Holds the connection and transfer settings of a DDS repository: host, credentials, storage unit,
 * directory, buffer sizes and an executable path. Jackson maps each field to a JSON key of the
 * same name and, under NON_NULL, leaves out any field left null. equals and hashCode cover all
 * eight fields, the password included. toString never shows the password; it prints a fixed
 * asterisk instead. The buffer sizes are boxed, so an unset size is null rather than 0.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Data Domain (DD Boost) repository settings.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LogicalDDSRepoConfigDto {

    private String hostname;

    private String username;

    /**
     * Included in equals and hashCode, so two configs that differ only in password are unequal;
     * only toString masks it.
     */
    private String password;

    private String storageUnit;

    private String directory;

    /**
     * No range check here: zero, negative or very large sizes are kept and serialized as given,
     * and this class fixes no unit for them.
     */
    private Integer writeBufferSize;

    private Integer readBufferSize;

    /**
     * A path string carried as is; nothing here checks that it exists or points to a file.
     */
    private String executablePath;

    public LogicalDDSRepoConfigDto() {
    }

    @JsonProperty("hostname")
    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    @JsonProperty("username")
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @JsonProperty("password")
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @JsonProperty("storageUnit")
    public String getStorageUnit() {
        return storageUnit;
    }

    public void setStorageUnit(String storageUnit) {
        this.storageUnit = storageUnit;
    }

    @JsonProperty("directory")
    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    @JsonProperty("writeBufferSize")
    public Integer getWriteBufferSize() {
        return writeBufferSize;
    }

    public void setWriteBufferSize(Integer writeBufferSize) {
        this.writeBufferSize = writeBufferSize;
    }

    @JsonProperty("readBufferSize")
    public Integer getReadBufferSize() {
        return readBufferSize;
    }

    public void setReadBufferSize(Integer readBufferSize) {
        this.readBufferSize = readBufferSize;
    }

    @JsonProperty("executablePath")
    public String getExecutablePath() {
        return executablePath;
    }

    public void setExecutablePath(String executablePath) {
        this.executablePath = executablePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LogicalDDSRepoConfigDto logicalDDSRepoConfigDto = (LogicalDDSRepoConfigDto) o;
        return Objects.equals(this.hostname, logicalDDSRepoConfigDto.hostname) &&
                Objects.equals(this.username, logicalDDSRepoConfigDto.username) &&
                Objects.equals(this.password, logicalDDSRepoConfigDto.password) &&
                Objects.equals(this.storageUnit, logicalDDSRepoConfigDto.storageUnit) &&
                Objects.equals(this.directory, logicalDDSRepoConfigDto.directory) &&
                Objects.equals(this.writeBufferSize, logicalDDSRepoConfigDto.writeBufferSize) &&
                Objects.equals(this.readBufferSize, logicalDDSRepoConfigDto.readBufferSize) &&
                Objects.equals(this.executablePath, logicalDDSRepoConfigDto.executablePath);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, which keeps equal configs at equal hash
        // codes; a new field must be added to both methods.
        return Objects.hash(hostname, username, password, storageUnit, directory, writeBufferSize, readBufferSize, executablePath);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LogicalDDSRepoConfigDto {\n");
        sb.append("    hostname: ").append(toIndentedString(hostname)).append("\n");
        sb.append("    username: ").append(toIndentedString(username)).append("\n");
        // Passes a constant asterisk, not the field, so the output is the same whether the
        // password is set, empty or null; a null password therefore also prints as *, never as
        // null.
        sb.append("    password: ").append(toIndentedString("*")).append("\n");
        sb.append("    storageUnit: ").append(toIndentedString(storageUnit)).append("\n");
        sb.append("    directory: ").append(toIndentedString(directory)).append("\n");
        sb.append("    writeBufferSize: ").append(toIndentedString(writeBufferSize)).append("\n");
        sb.append("    readBufferSize: ").append(toIndentedString(readBufferSize)).append("\n");
        sb.append("    executablePath: ").append(toIndentedString(executablePath)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
