package app.util;

import java.text.DecimalFormat;

/**
 * String building helpers for the value labels.
 */
public class ObjectWrapper {

    /**
     * A builder already holding a followed by b.
     */
    public static StringBuilder newBuilder(String a, String b) {
        StringBuilder builder = new StringBuilder();
        builder.append(a);
        builder.append(b);
        return builder;
    }

    /**
     * Appends the formatted value and then the suffix.
     */
    public static void appendFormatted(DecimalFormat format, float value, StringBuilder builder, String suffix) {
        builder.append(format.format(value));
        builder.append(suffix);
    }
}
