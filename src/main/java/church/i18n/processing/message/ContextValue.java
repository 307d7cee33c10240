package church.i18n.processing.message;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A value kept as text, or for a set as the list of its elements' texts in the set's order.
 */
public record ContextValue(@Nullable Object value, @Nullable ValueType valueType) {

    public ContextValue {
        if (value != null && valueType != ValueType.SET) {
            value = String.valueOf(value);
        }
    }

    public ContextValue(@Nullable Object value) {
        this(value, null);
    }

    @NotNull
    public static ContextValue fromSet(@NotNull Set<?> values) {
        return new ContextValue(values.stream().map(String::valueOf).toList(), ValueType.SET);
    }
}
