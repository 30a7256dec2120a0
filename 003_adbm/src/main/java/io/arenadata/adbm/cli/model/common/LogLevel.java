/*
 * Parsed in any case by LogLevelConverter; OFF turns logging off.
 */
package io.arenadata.adbm.cli.model.common;

/**
 * File logging levels accepted by --log-level; the name is handed to Logback.
 */
public enum LogLevel {
    TRACE, DEBUG, INFO, WARN, ERROR, OFF
}
