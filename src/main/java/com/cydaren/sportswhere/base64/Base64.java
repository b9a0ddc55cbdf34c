/*
 * Converts strings to and from Base64 text on the alphabet and pad held by Shared, treating the
 * text as UTF-8 bytes. Encoding packs each group of three bytes into 24 bits and emits four
 * characters. Decoding gathers six bits per character and writes a byte whenever eight are held.
 */
package com.cydaren.sportswhere.base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Base64 of strings (UTF-8 text) on the alphabet and pad of Shared.
 */
public class Base64 {

    public static String encode(String in) {
        byte[] data;
        try {
            data = in.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            data = in.getBytes();
        }
        // Capacity is four characters per started group of three bytes: 4 bytes give (4 + 2) / 3 *
        // 4 = 8.
        StringBuffer out = new StringBuffer((data.length + 2) / 3 * 4);
        for (int i = 0; i < data.length; i += 3) {
            //每3个字节拼成24位，再分成4个6位
            int b = (data[i] & 0xff) << 16;
            if (i + 1 < data.length)
                b |= (data[i + 1] & 0xff) << 8;
            if (i + 2 < data.length)
                b |= data[i + 2] & 0xff;
            out.append(Shared.chars.charAt((b >> 18) & 0x3f));
            out.append(Shared.chars.charAt((b >> 12) & 0x3f));
            // A missing second or third byte becomes the pad, so a 1-byte input ends with two pads
            // and a 2-byte input with one.
            out.append(i + 1 < data.length ? Shared.chars.charAt((b >> 6) & 0x3f) : Shared.pad);
            out.append(i + 2 < data.length ? Shared.chars.charAt(b & 0x3f) : Shared.pad);
        }
        return out.toString();
    }

    public static String decode(String in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(in.length() * 3 / 4);
        int b = 0;
        int bits = 0;
        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);
            // Decoding stops at the first pad, and any characters after it are ignored.
            if (c == Shared.pad)
                break;
            int v = Shared.chars.indexOf(c);
            //跳过换行等不在字符集中的字符
            if (v < 0)
                continue;
            b = (b << 6) | v;
            bits += 6;
            // Once 8 or more bits are held, the 8 just above the leftover count are written. Older
            // bits still in b are cut off by the 0xff mask. For example, two characters give 12
            // bits, one byte is written, and 4 bits are left.
            if (bits >= 8) {
                bits -= 8;
                out.write((b >> bits) & 0xff);
            }
        }
        try {
            return out.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return out.toString();
        }
    }
}
