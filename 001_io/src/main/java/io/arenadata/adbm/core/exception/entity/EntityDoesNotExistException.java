/*
 * Unchecked not-found error built either from a free message or from an entity class name and id.
 */
package io.arenadata.adbm.core.exception.entity;

public class EntityDoesNotExistException extends RuntimeException {

    public EntityDoesNotExistException(String message) {
        super(message);
    }

    public EntityDoesNotExistException(String entityClassName, Object id) {
        super(String.format("Entity %s with id %s does not exist", entityClassName, id));
    }
}
