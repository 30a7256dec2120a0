package io.arenadata.adbm.agent.pgbackrest.model;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import lombok.Data;

/**
 * Модель запущенного процесса
 */
@Data
public class PgBackRestProcess {
    /**
     * ID операции, который был задан при запуске команды
     */
    private final String operationId;

    /**
     * Тип команды запущенного процесса
     */
    private final PgBackRestCommandType commandType;

    /**
     * ID стендза на котором запущен процесс
     */
    private final String stanza;

    /**
     * Процесс
     */
    private final ProcessHandle process;

    /**
     * Файл куда записыввется output запущенного процесса
     */
    private final File outputFile;

    /**
     * Файл куда записыввется ошибки запущенного процесса
     */
    private final File errorFile;

    /**
     * Флаг завершения процесса
     */
    private boolean isTerminating;

    /**
     * Возвращает список имен файлов
     * Элементы списка в следующем порядке: outputFile, errorFile
     */
    public List<String> getFileNames() {
        // Order is fixed: output file first, then error file. Callers may index by position. Under
        // @Data the mutable isTerminating takes part in equals and hashCode.
        return Arrays.asList(outputFile.getAbsolutePath(), errorFile.getAbsolutePath());
    }
}
