/*
 * Mutable bean holding rpName, a database name and tables, with Lombok-generated accessors, equals
 * and hashCode.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.dto;

import lombok.Data;

import java.util.List;

@Data
public class ValidateRestoreTablesRequestDto {
    private String rpName;
    private String databaseName;
    private List<String> tables;
}
