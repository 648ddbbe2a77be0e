package app.util;

import java.text.DecimalFormat;

/**
 * String building helpers for the value labels.
 */
public class ObjectWrapper {

    /**
     * A builder already holding first followed by second.
     */
    public static StringBuilder newBuilder(String first, String second) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        // Returned open so callers can keep appending, as appendFormatted does.
        return builder;
    }

    /**
     * Appends the formatted value and then the suffix.
     */
    public static void appendFormatted(DecimalFormat format, float value, StringBuilder builder, String suffix) {
        // The format's own rounding applies. DecimalFormat rounds half-even by default, so "#.#"
        // turns 2.25 into 2.2.
        builder.append(format.format(value));
        builder.append(suffix);
    }
}
