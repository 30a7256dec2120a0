package io.arenadata.adbm.agent.dao.rocksDb.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Collection;

/**
 * Контекст сообщения
 *
 * @param <T> - Тип полезной нагрузки сообщения
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MessageContext<T> {
    /**
     * Идентификатор операции
     */
    private String operationId;
    /**
     * Тип операции
     */
    private String operation;
    /**
     * Полезная нагрузка
     */
    private Collection<MessageRequest<T>> requests;
}
