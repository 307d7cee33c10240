package church.i18n.processing.exception;

import church.i18n.processing.message.ProcessingMessage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExceptionUtils {

    private ExceptionUtils() {
    }

    /**
     * A new ProcessingException with the given code and params, caused by the given throwable.
     */
    @NotNull
    public static ProcessingException wrap(@Nullable Throwable cause, @NotNull String code, @NotNull Object... params) {
        return new ProcessingException(new ProcessingMessage(code, params), cause);
    }
}
