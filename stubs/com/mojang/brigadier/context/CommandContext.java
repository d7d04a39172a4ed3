// Stand-in for Mojang's brigadier (not its code): a parsed command's source and arguments.
package com.mojang.brigadier.context;

import java.util.Map;

public final class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        // Primitive classes always throw here; brigadier maps them to their wrappers.
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException("No such argument '" + name + "' of type " + type.getSimpleName());
        }
        return type.cast(value);
    }
}
