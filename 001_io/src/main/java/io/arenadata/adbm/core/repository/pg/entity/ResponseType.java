/*
 * Single constant whose name must stay equal to the database literal.
 */
package io.arenadata.adbm.core.repository.pg.entity;

/**
 * Kind of a stored agent response; the name is the literal of adbm.response_type.
 */
public enum ResponseType {
    DIRECT
}
