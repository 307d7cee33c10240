package church.i18n.response.mapper;

import church.i18n.processing.exception.ProcessingException;
import church.i18n.processing.message.ProcessingMessage;

import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds a response body from data, or from an exception when the data is null, and messages.
 */
public interface ResponseMapper<T> {

    @NotNull
    T map(@Nullable Object data, @Nullable ProcessingException exception, @NotNull List<Locale> locales, @NotNull ProcessingMessage... messages);
}
