package app;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Charsets the codec helpers encode and decode with.
 */
public class CodecCharsets {

    public static final Charset UTF_8 = StandardCharsets.UTF_8;

}
