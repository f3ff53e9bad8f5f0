/*
 * Translates between printable ASCII character codes and keypad key indices using one static table
 * that is filled once when the class loads. The table holds 94 entries, covering every printable
 * ASCII character from 0x21 to 0x7E except space. Indices follow keypad order: digits 1–9 then 0,
 * then lowercase letters in QWERTY rows, then the same rows in uppercase, then punctuation.
 * getKeyCode looks up the index for a character, and getKeyValue does the reverse by scanning the
 * same table.
 */
package kr.co.zalvevik.eversafe.keypad;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class KeyCodeMap implements KeyCode {
    // ASCII character code -> keypad key index
    private static HashMap<Integer, Integer> charCodeMap;

    static {
        // Indices run 0 to 93 with no gaps, and no value repeats, so each index maps back to
        // exactly one character in getKeyValue.
        charCodeMap = new HashMap();
        charCodeMap.put(0x31, 0);
        charCodeMap.put(0x32, 1);
        charCodeMap.put(0x33, 2);
        charCodeMap.put(0x34, 3);
        charCodeMap.put(0x35, 4);
        charCodeMap.put(0x36, 5);
        charCodeMap.put(0x37, 6);
        charCodeMap.put(0x38, 7);
        charCodeMap.put(0x39, 8);
        charCodeMap.put(0x30, 9);
        charCodeMap.put(0x71, 10);
        charCodeMap.put(0x77, 11);
        charCodeMap.put(0x65, 12);
        charCodeMap.put(0x72, 13);
        charCodeMap.put(0x74, 14);
        charCodeMap.put(0x79, 15);
        charCodeMap.put(0x75, 16);
        charCodeMap.put(0x69, 17);
        charCodeMap.put(0x6F, 18);
        charCodeMap.put(0x70, 19);
        charCodeMap.put(0x61, 20);
        charCodeMap.put(0x73, 21);
        charCodeMap.put(0x64, 22);
        charCodeMap.put(0x66, 23);
        charCodeMap.put(0x67, 24);
        charCodeMap.put(0x68, 25);
        charCodeMap.put(0x6A, 26);
        charCodeMap.put(0x6B, 27);
        charCodeMap.put(0x6C, 28);
        charCodeMap.put(0x7A, 29);
        charCodeMap.put(0x78, 30);
        charCodeMap.put(0x63, 31);
        charCodeMap.put(0x76, 32);
        charCodeMap.put(0x62, 33);
        charCodeMap.put(0x6E, 34);
        charCodeMap.put(0x6D, 35);
        charCodeMap.put(0x51, 36);
        charCodeMap.put(0x57, 37);
        charCodeMap.put(0x45, 38);
        charCodeMap.put(0x52, 39);
        charCodeMap.put(0x54, 40);
        charCodeMap.put(0x59, 41);
        charCodeMap.put(0x55, 42);
        charCodeMap.put(0x49, 43);
        charCodeMap.put(0x4F, 44);
        charCodeMap.put(0x50, 45);
        charCodeMap.put(0x41, 46);
        charCodeMap.put(0x53, 47);
        charCodeMap.put(0x44, 48);
        charCodeMap.put(0x46, 49);
        charCodeMap.put(0x47, 50);
        charCodeMap.put(0x48, 51);
        charCodeMap.put(0x4A, 52);
        charCodeMap.put(0x4B, 53);
        charCodeMap.put(0x4C, 54);
        charCodeMap.put(0x5A, 55);
        charCodeMap.put(0x58, 56);
        charCodeMap.put(0x43, 57);
        charCodeMap.put(0x56, 58);
        charCodeMap.put(0x42, 59);
        charCodeMap.put(0x4E, 60);
        charCodeMap.put(0x4D, 61);
        charCodeMap.put(0x21, 62);
        charCodeMap.put(0x40, 63);
        charCodeMap.put(0x23, 64);
        charCodeMap.put(0x24, 65);
        charCodeMap.put(0x25, 66);
        charCodeMap.put(0x5E, 67);
        charCodeMap.put(0x26, 68);
        charCodeMap.put(0x2A, 69);
        charCodeMap.put(0x28, 70);
        charCodeMap.put(0x29, 71);
        charCodeMap.put(0x60, 72);
        charCodeMap.put(0x2D, 73);
        charCodeMap.put(0x3D, 74);
        charCodeMap.put(0x5C, 75);
        charCodeMap.put(0x5B, 76);
        charCodeMap.put(0x5D, 77);
        charCodeMap.put(0x3B, 78);
        charCodeMap.put(0x27, 79);
        charCodeMap.put(0x2C, 80);
        charCodeMap.put(0x2E, 81);
        charCodeMap.put(0x2F, 82);
        charCodeMap.put(0x7E, 83);
        charCodeMap.put(0x5F, 84);
        charCodeMap.put(0x2B, 85);
        charCodeMap.put(0x7C, 86);
        charCodeMap.put(0x7B, 87);
        charCodeMap.put(0X7D, 88);
        charCodeMap.put(0x3A, 89);
        charCodeMap.put(0x22, 90);
        charCodeMap.put(0X3C, 91);
        charCodeMap.put(0X3E, 92);
        charCodeMap.put(0X3F, 93);
    }

    /**
     * Unboxes the map result directly. A code outside the table, such as 0x20 for space, gives a
     * null and so throws NullPointerException instead of returning a sentinel. For example, 0x41
     * ('A') returns 46.
     */
    public static int getKeyCode(int ascii) {

        return charCodeMap.get(ascii);

    }

    /**
     * Returns the map's own key view, not a copy. Removing from it also removes entries from the
     * shared table, and HashMap gives no fixed iteration order.
     */
    public static Set getKeySet(){
        return charCodeMap.keySet();
    }

    /**
     * Reverse lookup done as a linear scan over all entries, since the map is keyed only by
     * character. The comparison works because the Integer value is unboxed against the int
     * argument. For example, keyCode 10 matches the entry for 0x71 and returns 'q'.
     */
    public static char getKeyValue(int keyCode){
        Iterator<Map.Entry<Integer, Integer>> iterator = charCodeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Integer> charcodeEntry = iterator.next();
            if(keyCode == charcodeEntry.getValue()){
                return (char)charcodeEntry.getKey().intValue();
            }
        }
        // Any index outside 0–93 reaches this line, and the NUL character 0 signals that no key
        // matched.
        return (char)0;
    }
}
