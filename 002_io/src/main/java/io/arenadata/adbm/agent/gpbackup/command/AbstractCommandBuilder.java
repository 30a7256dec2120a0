/*
 * Accumulates command-line options as deferred appenders and leaves assembly of the final string
 * to a subclass's build(). Each addArgument overload checks its value at call time, drops absent
 * or empty values, and queues a lambda that, when run, writes " --param" followed by the delimiter
 * and the value. Queued arguments are replayed in the order they were added.
 */
package io.arenadata.adbm.agent.gpbackup.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

public abstract class AbstractCommandBuilder {
    private static final String PARAM_PREFIX = "--";
    protected final String command;
    /**
     * Appenders that build() runs against a single StringBuilder, so the order of addition is the
     * order in the output.
     */
    protected final List<Consumer<StringBuilder>> commandArguments;
    protected final String attrToValueDelimiter;

    protected String prefix;
    protected String postfix;

    public AbstractCommandBuilder(String command, String attrToValueDelimiter) {
        this.command = command;
        this.commandArguments = new ArrayList<>();
        this.attrToValueDelimiter = attrToValueDelimiter;
    }

    public AbstractCommandBuilder addArgument(String param, String value) {
        if (value == null || value.isEmpty()) return this;
        commandArguments.add(sb -> addArgument(sb, param, value));
        return this;
    }

    public AbstractCommandBuilder addArgument(String param, Number value) {
        if (value == null) return this;
        commandArguments.add(sb -> addArgument(sb, param, value));
        return this;
    }

    /**
     * Repeats the option once per non-null element. With delimiter " ", param "include-table" and
     * values [a, b], the output gains " --include-table a --include-table b".
     */
    public AbstractCommandBuilder addArgument(String param, Collection<?> values) {
        if (values == null || values.isEmpty()) return this;
        for (Object value : values) {
            if (value != null) {
                commandArguments.add(sb -> addArgument(sb, param, value));
            }
        }
        return this;
    }

    private void addArgument(StringBuilder commandBuilder, String param, Object value) {
        commandBuilder.append(" ");
        commandBuilder.append(PARAM_PREFIX);
        commandBuilder.append(param);
        commandBuilder.append(attrToValueDelimiter);
        commandBuilder.append(value);
    }

    /**
     * Boolean options are bare flags with no value, and false or null adds nothing.
     */
    public AbstractCommandBuilder addArgument(String param, Boolean value) {
        if (value == null || !value) return this;
        commandArguments.add(sb -> {
            sb.append(" ");
            sb.append(PARAM_PREFIX);
            sb.append(param);
        });
        return this;
    }

    public AbstractCommandBuilder addBooleanArgument(String param) {
        return addArgument(param, true);
    }

    public AbstractCommandBuilder addPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    public AbstractCommandBuilder addPostfix(String postfix) {
        this.postfix = postfix;
        return this;
    }

    public abstract String build();
}
