/*
 * Stand-in for the secure keypad's native library libeversafe_keypad, which can't be had: the Java
 * half of stubs/native/eversafe_keypad.c, which hands each native method of SecureKeypad on to the
 * static method of the same name here. It keeps each keypad's shuffled key layout and entered
 * characters, encrypts them with SEED (BouncyCastle) or RSA (javax.crypto), decrypts SEED text, and
 * posts message 0 (layout changed) and 1 (text changed) to the keypad's handler.
 */
package kr.co.zalvevik.eversafe.keypad;

import android.os.Handler;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

final class KeypadEngine {
    private static final Map<SecureKeypad, KeypadEngine> ENGINES = new WeakHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    /** The SEED key of keypads that are given none, for this process only. */
    private static final byte[] SESSION_KEY = RANDOM.generateSeed(16);

    private static final int NULL = 0, BACKSPACE = 1, SHUFFLE = 2, SHIFT = 3, TOGGLE = 4, SPACE = 94;
    /** Character cells per row of the qwerty pads; the numeric pads have 3 rows of 5. */
    private static final int[] QWERTY_CELLS = {11, 11, 11, 8};
    private static final String[][] QWERTY_PAGES = {
            {"1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm"},
            {"1234567890", "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM"},
            {"!@#$%^&*()", "`-=\\[];',.", "/~_+|{}:", "\"<>?"},
    };

    private final SecureKeypad.KeypadType type;
    /** The count the keypad was made with: the most characters it takes. */
    private final int max;
    private final char[] text;
    private int count;
    private boolean shift;
    private boolean symbols;
    private Key[][] keys;
    private byte[] seedKey;
    private String rsaKey;

    private KeypadEngine(SecureKeypad.KeypadType type, int max) {
        this.type = type;
        this.max = max;
        this.text = new char[Math.max(max, 0)];
        layout();
    }

    private static synchronized KeypadEngine of(SecureKeypad keypad) {
        KeypadEngine engine = ENGINES.get(keypad);
        if (engine == null) {
            throw new IllegalStateException("keypad not initialised");
        }
        return engine;
    }

    private static void init(SecureKeypad keypad, SecureKeypad.KeypadType type, int max) {
        synchronized (KeypadEngine.class) {
            ENGINES.put(keypad, new KeypadEngine(type, max));
        }
    }

    static void initNumericKeypad(SecureKeypad keypad, int max) {
        init(keypad, SecureKeypad.KeypadType.Numeric, max);
    }

    static void initNumericLineKeypad(SecureKeypad keypad, int max) {
        init(keypad, SecureKeypad.KeypadType.NumericLine, max);
    }

    static void initQwertyKeypad(SecureKeypad keypad, int max) {
        init(keypad, SecureKeypad.KeypadType.Qwerty, max);
    }

    static void initQwertyOnlyKeypad(SecureKeypad keypad, int max) {
        init(keypad, SecureKeypad.KeypadType.QwertyOnly, max);
    }

    /**
     * Lays the keys out anew with the blank cells at random places. Numeric: the 10 digits and 5
     * blanks are mixed over 3 rows of 5, and rows 0 and 1 end in BackSpace and Shuffle; numeric
     * line: the same, with the digits in order. Qwerty: each row of the page keeps its characters
     * in order, with its blanks put in at random; row 3 starts with Shift and ends with BackSpace,
     * row 4 holds Shuffle, Toggle and Space.
     */
    private void layout() {
        List<Key[]> rows = new ArrayList<>();
        if (type == SecureKeypad.KeypadType.Numeric || type == SecureKeypad.KeypadType.NumericLine) {
            List<Key> cells = withBlanks("1234567890", 15);
            if (type == SecureKeypad.KeypadType.Numeric) {
                Collections.shuffle(cells, RANDOM);
            }
            for (int r = 0; r < 3; r++) {
                // the last row ends in the view's Done key, which the library does not hold
                List<Key> row = new ArrayList<>(cells.subList(r * 5, r * 5 + 5));
                if (r < 2) {
                    row.add(new Key(r == 0 ? BACKSPACE : SHUFFLE, true));
                }
                rows.add(row.toArray(new Key[0]));
            }
        } else {
            String[] page = QWERTY_PAGES[symbols ? 2 : shift ? 1 : 0];
            for (int r = 0; r < QWERTY_CELLS.length; r++) {
                List<Key> row = withBlanks(page[r], QWERTY_CELLS[r]);
                if (r == 3) {
                    row.add(0, new Key(SHIFT, true));
                    row.add(new Key(BACKSPACE, true));
                }
                rows.add(row.toArray(new Key[0]));
            }
            rows.add(new Key[] {new Key(SHUFFLE, true), new Key(TOGGLE, true), new Key(SPACE, false)});
        }
        keys = rows.toArray(new Key[0][]);
    }

    /** The characters in order, with blanks put in at random places up to the given cell count. */
    private static List<Key> withBlanks(String chars, int cells) {
        boolean[] blank = new boolean[cells];
        Arrays.fill(blank, 0, cells - chars.length(), true);
        List<Boolean> order = new ArrayList<>();
        for (boolean b : blank) {
            order.add(b);
        }
        Collections.shuffle(order, RANDOM);
        List<Key> row = new ArrayList<>();
        int next = 0;
        for (boolean b : order) {
            row.add(b ? new Key(NULL, true) : new Key(KeyCodeMap.getKeyCode(chars.charAt(next++)), false));
        }
        return row;
    }

    static Key[][] getKeyArray(SecureKeypad keypad) {
        KeypadEngine e = of(keypad);
        synchronized (e) {
            Key[][] copy = new Key[e.keys.length][];
            for (int i = 0; i < copy.length; i++) {
                copy[i] = e.keys[i].clone();
            }
            return copy;
        }
    }

    static Key getKeyAtIndexes(SecureKeypad keypad, int row, int column) {
        KeypadEngine e = of(keypad);
        synchronized (e) {
            return e.keys[row][column];
        }
    }

    /** Presses the key at the row and column; a character past the keypad's count is refused. */
    static void pressKeyAtIndexes(SecureKeypad keypad, Handler handler, int row, int column) {
        KeypadEngine e = of(keypad);
        int message = -1;
        synchronized (e) {
            Key key = e.keys[row][column];
            if (!key.isControlKey) {
                char c = key.keycode == SPACE ? ' ' : KeyCodeMap.getKeyValue(key.keycode);
                if (e.count < e.max) {
                    e.text[e.count++] = c;
                    message = 1;
                }
            } else if (key.keycode == BACKSPACE) {
                if (e.count > 0) {
                    e.text[--e.count] = 0;
                    message = 1;
                }
            } else if (key.keycode == SHUFFLE || key.keycode == SHIFT
                    || key.keycode == TOGGLE && e.type == SecureKeypad.KeypadType.Qwerty) {
                if (key.keycode == SHIFT) {
                    e.shift = !e.shift;
                } else if (key.keycode == TOGGLE) {
                    e.symbols = !e.symbols;
                }
                e.layout();
                message = 0;
            }
        }
        post(handler, message);
    }

    static void deleteAll(SecureKeypad keypad, Handler handler) {
        KeypadEngine e = of(keypad);
        synchronized (e) {
            Arrays.fill(e.text, (char) 0);
            e.count = 0;
        }
        post(handler, 1);
    }

    private static void post(Handler handler, int what) {
        if (handler != null && what >= 0) {
            handler.sendEmptyMessage(what);
        }
    }

    static int getEnteredCharacters(SecureKeypad keypad) {
        KeypadEngine e = of(keypad);
        synchronized (e) {
            return e.count;
        }
    }

    static String getPlainText(SecureKeypad keypad) {
        KeypadEngine e = of(keypad);
        synchronized (e) {
            return new String(e.text, 0, e.count);
        }
    }

    static void setSeedEncryptionKey(SecureKeypad keypad, byte[] key) {
        KeypadEngine e = of(keypad);
        synchronized (e) {
            e.seedKey = key.clone();
        }
    }

    /** Takes the key as PEM or as bare Base64 of its X.509 encoding. */
    static void setRsaPublicKey(SecureKeypad keypad, String key) {
        KeypadEngine e = of(keypad);
        synchronized (e) {
            e.rsaKey = key;
        }
    }

    /** The text under SEED with the keypad's key (or, with none, under RSA, else the session key). */
    static byte[] getEncodedBytes(SecureKeypad keypad) throws GeneralSecurityException {
        KeypadEngine e = of(keypad);
        synchronized (e) {
            byte[] plain = e.bytes();
            try {
                return e.seedKey == null && e.rsaKey != null ? e.rsa(plain) : seed(Cipher.ENCRYPT_MODE, e.key(), plain);
            } finally {
                Arrays.fill(plain, (byte) 0);
            }
        }
    }

    static String getEncodedString(SecureKeypad keypad) throws GeneralSecurityException {
        return java.util.Base64.getEncoder().encodeToString(getEncodedBytes(keypad));
    }

    /** The text under the RSA key, or null without one. */
    static String getThirdPartyEncodedString(SecureKeypad keypad) throws GeneralSecurityException {
        KeypadEngine e = of(keypad);
        synchronized (e) {
            if (e.rsaKey == null) {
                return null;
            }
            byte[] plain = e.bytes();
            try {
                return java.util.Base64.getEncoder().encodeToString(e.rsa(plain));
            } finally {
                Arrays.fill(plain, (byte) 0);
            }
        }
    }

    static String getPlainTextForEncodedString(SecureKeypad keypad, String encoded) throws GeneralSecurityException {
        char[] chars = getPlainCharArrayForEncodedString(keypad, encoded);
        try {
            return new String(chars);
        } finally {
            Arrays.fill(chars, (char) 0);
        }
    }

    /** Decrypts a SEED string of getEncodedString with this keypad's key. */
    static char[] getPlainCharArrayForEncodedString(SecureKeypad keypad, String encoded) throws GeneralSecurityException {
        KeypadEngine e = of(keypad);
        byte[] key;
        synchronized (e) {
            key = e.key();
        }
        byte[] plain = seed(Cipher.DECRYPT_MODE, key, java.util.Base64.getDecoder().decode(encoded));
        CharBuffer chars = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(plain));
        Arrays.fill(plain, (byte) 0);
        char[] out = Arrays.copyOf(chars.array(), chars.limit());
        Arrays.fill(chars.array(), (char) 0);
        return out;
    }

    private byte[] key() {
        return seedKey != null ? seedKey : SESSION_KEY;
    }

    private byte[] bytes() {
        ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(text, 0, count));
        byte[] out = Arrays.copyOf(buffer.array(), buffer.limit());
        Arrays.fill(buffer.array(), (byte) 0);
        return out;
    }

    /** SEED-CBC with PKCS#7 padding; the random IV leads the cipher text. */
    private static byte[] seed(int mode, byte[] key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", BC);
        SecretKeySpec spec = new SecretKeySpec(key, "SEED");
        if (mode == Cipher.ENCRYPT_MODE) {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            cipher.init(mode, spec, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            byte[] out = Arrays.copyOf(iv, 16 + body.length);
            System.arraycopy(body, 0, out, 16, body.length);
            return out;
        }
        if (data.length < 32) {
            throw new GeneralSecurityException("cipher text too short");
        }
        cipher.init(mode, spec, new IvParameterSpec(data, 0, 16));
        return cipher.doFinal(data, 16, data.length - 16);
    }

    private byte[] rsa(byte[] data) throws GeneralSecurityException {
        String base64 = rsaKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(java.util.Base64.getDecoder().decode(base64))));
        return cipher.doFinal(data);
    }
}
