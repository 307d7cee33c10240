package church.i18n.response.domain;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The response body: the data, the error of a failed call and the messages for the caller, each
 * message with its localized text.
 */
public record Response<T>(@Nullable T data, @Nullable Message error, @NotNull List<Message> messages) {

    public record Message(@NotNull String code, @NotNull String message, @NotNull List<Context> context) {}

    public record Context(@NotNull String name, @Nullable Object context, @Nullable Object help, @Nullable String message) {}
}
