/*
 * Reads a file at the given path into an object of the given class.
 */
package io.arenadata.adbm.cli.service;

public interface FileMapperService {
    <T> T mapFile(String filePath, Class<T> clazz);
}
