package app;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charsets that the codec helpers name. */
public class CodecCharsets {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
}
