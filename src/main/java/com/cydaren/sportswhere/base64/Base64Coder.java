/*
 * Base64-encodes a string and then reversibly reorders the encoded text; decode undoes that
 * reorder before Base64-decoding. The two methods split at different points, length/2 and
 * (length+1)/2, so that each one picks out exactly the pieces the other produced.
 */
package com.cydaren.sportswhere.base64;

public class Base64Coder {
    /**
     * Under 8 characters the halves are swapped, so "ABCDE" becomes "CDEAB". Otherwise the result
     * is the right half without its first 4 characters, then those 4, then the reversed left half,
     * so "ABCDEFGH" becomes "EFGHDCBA". The 8 threshold guarantees the right half has at least 4
     * characters.
     */
    public static String encodeString(String in) {
        //得到base64算法Encode后的字符串s
        String s = Base64.encode(in);
        String out = new String();
        //得到字符串s的长度
        int length = s.length();
        //得到字符串s的中间下标
        int midIndex = length / 2;
        //左半部分字符串
        String left_s = s.substring(0, midIndex);
        //右半部分字符串
        String right_s = s.substring(midIndex, length);
        //如果s的长度<8，将左半部分字符串前拼接到右半部分字符串尾
        if (length < 8)
        {
           //转变字符串为StringBuffer形式
           StringBuffer sbf = new StringBuffer(right_s);
           //将左半部分字符串前拼接到右半部分字符串尾
           sbf.append(left_s);
           //得到Encode后的字符串s
           out = sbf.toString();
        }
        //如果s的长度>=8
        else
        {
           //得到左半部分字符串反转后的字符串
           //转变字符串为StringBuffer形式
           StringBuffer sbf1 = new StringBuffer(left_s);
           //得到左半部分字符串反转后的字符串
           sbf1 = sbf1.reverse();
           //右半部分字符串的前4位字符
           String right_str = right_s.substring(0, 4);
           //右半部分字符串第4位之后的字符
           String right_str1 = right_s.substring(4, right_s.length());
           //转变字符串为StringBuffer形式
           StringBuffer sbf2 = new StringBuffer(right_str1);
           sbf2.append(right_str);
           sbf2.append(sbf1);
           out = sbf2.toString();
        }
        return out;
    }
    /**
     * Decode the string
     */
    public static String decode(String s) {

        // Splitting at (length + 1) / 2 puts the longer half first, matching the encoded order.
        // For example, "CDEAB" splits into "CDE" and "AB" and rejoins as "ABCDE".
        int length = s.length();
        String out = new String();
        //得到字符串s的中间下标
        int midIndex = (length + 1) / 2;

        //左半部分字符串
        String left_s = s.substring(0, midIndex);
        //右半部分字符串
        String right_s = s.substring(midIndex, length);
        //如果s的长度<8，将左半部分字符串拼接到右半部分字符串尾
        if (length < 8)
        {
           //转变字符串为StringBuffer形式
           StringBuffer sbf = new StringBuffer(right_s);
           //将左半部分字符串拼接到右半部分字符串尾
           sbf.append(left_s);
           //得到待Decode的字符串
           out = sbf.toString();
        }
        //如果s的长度>=8
        else
        {
           //得到右半部分字符串反转后的字符串
           //转变字符串为StringBuffer形式
           StringBuffer sbf1 = new StringBuffer(right_s);
           //得到右半部分字符串反转后的字符串
           sbf1 = sbf1.reverse();
           //左半部分字符串除后4位外的字符
           String left_str = left_s.substring(0, left_s.length() - 4);
           //左半部分字符串的后4位字符
           String left_str1 = left_s.substring(left_s.length() - 4, left_s.length());
           StringBuffer sbf2 = new StringBuffer(left_str1);
           // Reversing the trailing part restores the original left half, then the last 4
           // characters of the leading part go back in front of the rest. For example, "EFGHDCBA"
           // rebuilds "ABCD" plus "EFGH".
           sbf1.append(sbf2);
           sbf1.append(left_str);
           out = sbf1.toString();
        }
        return (Base64.decode(out));

    }
}
