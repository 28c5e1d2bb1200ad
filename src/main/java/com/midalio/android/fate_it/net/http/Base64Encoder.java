/*
 * Encodes bytes as standard Base64 with '=' padding, using tables of the 64-character alphabet
 * that are built once when the class loads. encode turns each group of three bytes into four
 * characters and pads one or two leftover bytes. A null array gives null and an empty array gives
 * an empty string.
 */
package com.midalio.android.fate_it.net.http;

public final class Base64Encoder {

    private static byte[] decodeTable = new byte[128];
    private static char[] encodeTable = new char[64];

    private static char padChar = '=';

    static {
        // Characters outside the alphabet map to -1.
        for (int i = 0; i < 128; i++) decodeTable[i] = -1;
        for (int i = 'Z'; i >= 'A'; i--) decodeTable[i] = (byte) (i - 'A');
        for (int i = 'z'; i >= 'a'; i--) decodeTable[i] = (byte) (i - 'a' + 26);
        for (int i = '9'; i >= '0'; i--) decodeTable[i] = (byte) (i - '0' + 52);
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
        for (int i = 0; i <= 25; i++) encodeTable[i] = (char) ('A' + i);
        for (int i = 0, j = 26; i + j <= 51; i++) encodeTable[i + j] = (char) ('a' + i);
        for (int i = 0, j = 52; i + j <= 61; i++) encodeTable[i + j] = (char) ('0' + i);
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        int sidx = 0;
        int didx = 0;
        int tripIdx = 0;
        int bitsLeft = data.length * 8;
        if (bitsLeft == 0)
            return "";
        // The leftover bits are 0, 8 or 16, meaning zero, one or two leftover bytes. For example,
        // 4 bytes give 32 bits, which is one full group with 8 bits left over, so the output is 8
        // characters.
        int nBlocks = bitsLeft % 24;
        int nTrips = bitsLeft / 24; // truncates
        char[] out = new char[nBlocks != 0 ? (nTrips + 1) * 4 : nTrips * 4];

        while (tripIdx < nTrips) {
            byte b0 = data[sidx++];
            byte b1 = data[sidx++];
            byte b2 = data[sidx++];
            byte b3 = (byte) (b1 & 0x0000000f);
            byte b4 = (byte) (b0 & 0x00000003);
            // Java sign-extends a negative byte when it shifts it. The XOR with 0xc0 clears the
            // copied sign bits, giving the same value as an unsigned shift; for example, 0xFF
            // gives 63. The masks 0xf0 and 0xfc do the same for the 4- and 6-bit shifts.
            byte b5 = (byte) ((b0 & ~0x0000007f) == 0 ?
                    b0 >> 0x00000002 : (b0 >> 0x00000002) ^ 0x000000c0);
            byte b6 = (byte) ((b1 & ~0x0000007f) == 0 ?
                    b1 >> 0x00000004 : (b1 >> 0x00000004) ^ 0x000000f0);
            byte b7 = (byte) ((b2 & ~0x0000007f) == 0 ?
                    b2 >> 0x00000006 : (b2 >> 0x00000006) ^ 0x000000fc);
            // Example: "Man" (77, 97, 110) gives the indexes 19, 22, 5 and 46, which encode as
            // "TWFu".
            out[(didx++)] = encodeTable[(b5)];
            out[(didx++)] = encodeTable[(b6 | b4 << 4)];
            out[(didx++)] = encodeTable[(b3 << 2 | b7)];
            out[(didx++)] = encodeTable[(b2 & 0x0000003f)];
            tripIdx++;
        }

        // One leftover byte gives two characters and two pad characters; "M" becomes "TQ==".
        if (nBlocks == 8) {
            byte b0 = data[sidx++];
            byte b1 = (byte) (b0 & 0x00000003);
            byte b2 = (byte) ((b0 & ~0x0000007f) == 0 ?
                    b0 >> 0x00000002 : (b0 >> 0x00000002) ^ 0x000000c0);
            out[(didx++)] = encodeTable[(b2)];
            out[(didx++)] = encodeTable[(b1 << 4)];
            out[(didx++)] = padChar;
            out[(didx++)] = padChar;
        } else if (nBlocks == 16) {
            byte b0 = data[sidx++];
            byte b1 = data[sidx++];
            byte b2 = (byte) (b1 & 0x0000000f);
            byte b3 = (byte) (b0 & 0x00000003);
            byte b4 = (byte) ((b0 & ~0x0000007f) == 0 ?
                    b0 >> 0x00000002 : (b0 >> 0x00000002) ^ 0x000000c0);
            byte b5 = (byte) ((b1 & ~0x0000007f) == 0 ?
                    b1 >> 0x00000004 : (b1 >> 0x00000004) ^ 0x000000f0);
            out[(didx++)] = encodeTable[(b4)];
            out[(didx++)] = encodeTable[(b5 | b3 << 4)];
            out[(didx++)] = encodeTable[(b2 << 2)];
            out[(didx++)] = padChar;
        }

        return new String(out);
    }
}
