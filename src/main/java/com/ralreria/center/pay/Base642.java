/*
 * Decodes standard Base64 text into bytes using lookup tables built once in a static block. decode
 * compacts out spaces, tabs and line breaks and requires a multiple of four characters. It then
 * decodes every group but the last, and treats the last group as four data characters or as data
 * followed by one or two '=' pad characters. An invalid character, bad length or nonzero leftover
 * bits make it return null instead of throwing.
 */
package com.ralreria.center.pay;

public final class Base642 {

    private static char PAD_CHAR = '=';

    /**
     * Maps an ASCII code to its 6-bit value; 0xFF, read back as -1, marks characters outside the
     * alphabet, including '='.
     */
    private static byte[] DECODE_TABLE = new byte[128];

    private static char[] ENCODE_TABLE = new char[64];

    static {
        for (int i = 0; i < 128; i++) {
            DECODE_TABLE[i] = (byte) 0xFF;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        /* encode table */
        for (int i = 0; i <= 25; i++)
            ENCODE_TABLE[i] = (char) ('A' + i);

        for (int i = 0, j = 26; i <= 25; i++, j++)
            ENCODE_TABLE[j] = (char) ('a' + i);

        for (int i = 0, j = 52; i <= 9; i++, j++)
            ENCODE_TABLE[j] = (char) ('0' + i);
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    public static byte[] decode(String in) {
        if (in == null)
            return null;

        char chars[] = in.toCharArray();

        int len = stripWhitespace(chars);
        if (len % 4 != 0) {
            return null;// length not mul of 4
        }
        // For example, 8 significant characters give 2 groups and a 6-byte buffer, which padding
        // may later trim.
        int usedCount = len / 4;
        if (usedCount == 0) {
            // Empty or whitespace-only input decodes to an empty array.
            return new byte[0];
        }

        byte[] out = new byte[3 * usedCount];

        int inputCount = 0;
        int outputCount = 0;
        for (int i = 0; i < usedCount - 1; i++) {
            if (!isValidBase64Char(chars[inputCount])) {
                return null;
            }
            if (!isValidBase64Char(chars[inputCount + 1])) {
                return null;
            }
            if (!isValidBase64Char(chars[inputCount + 2])) {
                return null;
            }
            if (!isValidBase64Char(chars[inputCount + 3])) {
                return null;
            }
            byte d1 = DECODE_TABLE[chars[inputCount++]];
            byte d2 = DECODE_TABLE[chars[inputCount++]];
            byte d3 = DECODE_TABLE[chars[inputCount++]];
            byte d4 = DECODE_TABLE[chars[inputCount++]];

            // Four 6-bit values pack into three bytes: 'TWFu' gives 19, 22, 5 and 46, which become
            // bytes 77, 97 and 110, with the byte cast dropping the high bits.
            out[outputCount++] = (byte) (d1 << 2 | d2 >> 4);
            out[outputCount++] = (byte) ((d2 & 0xf) << 4 | (d3 >> 2) & 0xf);
            out[outputCount++] = (byte) (d3 << 6 | d4);
        }

        // Only the first two characters of the last group must be data; the third and fourth may
        // be padding.
        if (!isValidBase64Char(chars[inputCount])) {
            return null;
        }
        if (!isValidBase64Char(chars[inputCount + 1])) {
            return null;
        }

        byte d1 = DECODE_TABLE[chars[inputCount++]];
        byte d2 = DECODE_TABLE[chars[inputCount++]];
        char c3 = chars[inputCount++];
        char c4 = chars[inputCount++];

        if (isValidBase64Char(c3) && isValidBase64Char(c4)) {
            byte d3 = DECODE_TABLE[c3];
            byte d4 = DECODE_TABLE[c4];

            out[outputCount++] = (byte) (d1 << 2 | d2 >> 4);
            out[outputCount++] = (byte) ((d2 & 0xf) << 4 | (d3 >> 2) & 0xf);
            out[outputCount++] = (byte) (d3 << 6 | d4);

            return out;
        } else if (isPadChar(c3) && isPadChar(c4)) {
            // Two pads yield one byte, so the low four bits of d2 must be zero or the input is
            // rejected.
            if ((d2 & 0xf) != 0) {
                return null;
            }
            byte r[] = new byte[outputCount + 1];
            System.arraycopy(out, 0, r, 0, outputCount);
            r[outputCount] = (byte) (d1 << 2 | d2 >> 4);
            return r;
        } else if (!isPadChar(c3) && isPadChar(c4)) {
            byte d3 = DECODE_TABLE[c3];
            // One pad yields two bytes, so the low two bits of d3 must be zero.
            if ((d3 & 0x3) != 0) {
                return null;
            }
            byte r[] = new byte[outputCount + 2];
            System.arraycopy(out, 0, r, 0, outputCount);
            r[outputCount++] = (byte) (d1 << 2 | d2 >> 4);
            r[outputCount] = (byte) ((d2 & 0xf) << 4 | (d3 >> 2) & 0xf);
            return r;
        } else {
            return null;
        }

    }

    private static boolean isValidBase64Char(char ch) {
        // Characters 128 and above are rejected before indexing, so the 128-entry table is never
        // read out of range.
        return ch >= 128 ? false : DECODE_TABLE[ch] != -1;
    }

    private static boolean isPadChar(char ch) {
        return ch == PAD_CHAR;
    }

    /**
     * Compacts the array in place and returns the new length; leftover characters past that length
     * are ignored by decode.
     */
    private static int stripWhitespace(char data[]) {
        if (data == null)
            return 0;
        int size = data.length;
        int newSize = 0;
        int len = size;
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                data[newSize++] = data[i];
            }
        }

        return newSize;
    }

    private static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
    }

}
