package app.codec;

import java.util.Arrays;

/**
 * Base for codecs that map blocks of unencodedBlockSize input bytes to encodedBlockSize output
 * bytes, with optional line chunking. Per-run state lives in CodecContext, so one codec instance
 * holds no state for a run.
 */
public abstract class ChunkedCodec {
    /**
     * Buffer and positions for one encoding run. encodeRange creates a fresh one per call, so runs
     * never share it.
     */
    static class CodecContext {
        int ibitWorkArea;

        /** Position where next character should be written */
        int pos;

        /** Position where next character should be read */
        int readPos;

        /** Boolean flag to indicate the EOF has been reached */
        boolean eof;

        int currentLinePos;

        long lbitWorkArea;

        /**
         * Buffer for streaming.
         */
        byte[] buffer;

        int modulus;

        @Override
        public String toString() {
            return String.format("%s[buffer=%s, currentLinePos=%s, eof=%s, ibitWorkArea=%s, lbitWorkArea=%s, " +
                            "modulus=%s, pos=%s, readPos=%s]", CodecContext.class.getSimpleName(),
                    Arrays.toString(this.buffer), this.currentLinePos, this.eof, this.ibitWorkArea,
                    this.lbitWorkArea, this.modulus, this.pos, this.readPos);
        }
    }

    /** Block size before encoding. */
    private final int unencodedBlockSize;

    /** Block size after encoding. */
    private final int encodedBlockSize;

    /** Line length for chunking; 0 when chunking is off. */
    protected final int lineLength;

    /** Line separator length for encoding. Only used if lineLength &gt; 0. */
    private final int lineSeparatorLength;

    /** Byte used to pad output. */
    protected final byte padByte;


    protected ChunkedCodec(final int unencodedBlockSize, final int encodedBlockSize,
                           final int lineLength, final int lineSeparatorLength) {
        // 61 is '='
        this(unencodedBlockSize, encodedBlockSize, lineLength, lineSeparatorLength, (byte) 61);
    }

    protected ChunkedCodec(final int unencodedBlockSize, final int encodedBlockSize,
                           final int lineLength, final int lineSeparatorLength, final byte padByte) {
        this.unencodedBlockSize = unencodedBlockSize;
        this.encodedBlockSize = encodedBlockSize;
        final boolean useChunking = lineLength > 0 && lineSeparatorLength > 0;
        // Rounds the line length down to a whole number of encoded blocks so no block is split
        // across lines. For example, 76 with 4-byte blocks stays 76, and 75 becomes 72. A length
        // shorter than one block rounds to 0 and turns chunking off. encodedBlockSize must be
        // nonzero whenever chunking is requested.
        this.lineLength = useChunking ? (lineLength / encodedBlockSize) * encodedBlockSize : 0;
        this.lineSeparatorLength = lineSeparatorLength;
        this.padByte = padByte;
    }

    /* Allocates the buffer with the default size, or doubles its size, and returns it */
    private byte[] ensureCapacity(final CodecContext context) {
        // The first allocation resets both positions. Later calls keep pos and readPos and grow by
        // exactly one doubling.
        if (null == context.buffer) {
            context.buffer = new byte[getDefaultBufferSize()];
            context.pos = 0;
            context.readPos = 0;
        } else {
            final byte[] b = new byte[context.buffer.length * 2];
            System.arraycopy(context.buffer, 0, b, 0, context.buffer.length);
            context.buffer = b;
        }

        return context.buffer;
    }

    /**
     * Returns the amount of buffered data available for reading.
     *
     * @param context the context to be used
     * @return The amount of buffered data available for reading.
     */
    int available(final CodecContext context) { // package protected for access from I/O streams
        // Returns 0 when there is no buffer, including after readResults has drained and released
        // it.
        return null != context.buffer ? (context.pos - context.readPos) : 0;
    }

    /**
     * Tests a given byte array to see if it contains at least one character of the Alphabet or the padding.
     *
     * @param arrayOctet byte array to test
     * @return true if any byte is a valid character in the Alphabet or the pad byte; false, otherwise
     */
    protected boolean hasAlphabetOrPad(final byte[] arrayOctet) {
        if (arrayOctet == null) {
            return false;
        }
        // Stops at the first pad or alphabet byte. An empty array returns false.
        for (final byte element : arrayOctet) {
            if (padByte == element || isInAlphabet(element)) {
                return true;
            }
        }
        return false;
    }

    abstract void encode(final byte[] pArray, final int offset, final int length, final CodecContext context);

    /**
     * Encodes the given byte array.
     *
     * @param msg the byte array to be encoded
     * @return the encoded byte array
     */
    public byte[] encodeBytes(final byte[] msg) {
        // Null and empty input are returned as the same instance, not as a new array.
        if (msg == null || msg.length == 0) {
            return msg;
        }

        return encodeRange(msg, 0, msg.length);
    }

    /**
     * Encodes a byte array.
     *
     * @param pArray the input array to be encoded
     * @param offset the offset in the input array
     * @param length the length of the input array
     * @return the encoded byte array
     */
    public byte[] encodeRange(final byte[] pArray, final int offset, final int length) {
        // Only the array itself is tested for null or empty. offset and length go to encode as
        // given.
        if (pArray == null || pArray.length == 0) {
            return pArray;
        }
        final CodecContext context = new CodecContext();
        encode(pArray, offset, length, context);
        // A length of -1 is the end-of-input call. Whatever encode writes during it is included in
        // the result.
        encode(pArray, offset, -1, context); // Notify encoder of EOF.
        // Sized to exactly what is buffered, so readResults copies everything and releases the
        // buffer. If encode never allocated a buffer, both positions are 0 and the result is
        // empty.
        final byte[] buf = new byte[context.pos - context.readPos];
        readResults(buf, 0, buf.length, context);
        return buf;
    }

    /**
     * <p>
     * Ensure that the buffer has room for {@code size} bytes
     * </p>
     *
     * @param size amount of space needed
     * @param context a context to be used
     * @return the buffer
     */
    protected byte[] ensureBuffer(final int size, final CodecContext context) {
        final byte[] localBuf;
        if (null == context.buffer) {
            // No buffer yet: allocate the default size regardless of the requested size.
            localBuf = ensureCapacity(context);
        } else if (context.buffer.length >= context.pos + size) {
            // skip copying anything then just return the buffer
            localBuf = context.buffer;
        } else {
            localBuf = ensureCapacity(context);
        }
        return localBuf;
    }

    /**
     * @return the initial size of the buffer.
     */
    protected int getDefaultBufferSize() {
        // Initial buffer size in bytes. It doubles on demand.
        return 8192;
    }

    /**
     * Get the encoded data length, including line separators when chunking.
     *
     * @param pArray the input array to be encoded
     * @return the encoded data length
     */
    public long getEncodedLength(final byte[] pArray) {
        // Calculate non-chunked size - rounded up to allow for padding
        // cast to long is needed to avoid possibility of overflow
        long len = ((pArray.length + unencodedBlockSize - 1) / unencodedBlockSize) * (long) encodedBlockSize;
        // A null array throws NullPointerException on the line above. Worked example: 10 input
        // bytes with 3-to-4 blocks gives ceil(10/3)=4 blocks, so 16 bytes. With lineLength 76 and
        // a 2-byte separator, ceil(16/76)=1 separator is added, so 18. A separator is counted for
        // the final partial line too.
        if (lineLength > 0) { // We're using chunking
            // Round up to nearest multiple
            len += ((len + lineLength - 1) / lineLength) * lineSeparatorLength;
        }
        return len;
    }

    /**
     * Returns whether or not the {@code octet} is in the chunked alphabet.
     *
     * @param octet The value to test
     * @return {@code true} if the value is defined in the the chunked alphabet {@code false} otherwise.
     */
    protected abstract boolean isInAlphabet(byte octet);

    /**
     * @param b the buffer to read in to
     * @param bPos  the buffer position to start from
     * @param bAvail the amount to read
     * @param context the context to be used
     * @return -1 if EOF, otherwise the number of bytes read
     */
    int readResults(final byte[] b, final int bPos, final int bAvail, final CodecContext context) { // package protected for access from I/O streams
        // Copies at most bAvail bytes and advances readPos. With no buffer it returns -1 once eof
        // is set, and 0 otherwise.
        if (null != context.buffer) {
            final int len = Math.min(available(context), bAvail);
            System.arraycopy(context.buffer, context.readPos, b, bPos, len);
            context.readPos += len;
            if (context.readPos >= context.pos) {
                // Releasing the buffer means the next ensureBuffer allocates fresh with both
                // positions reset to 0.
                context.buffer = null; // everything has been read
            }
            return len;
        }
        return context.eof ? -1 : 0;
    }
}
