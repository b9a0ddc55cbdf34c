package com.cydaren.sportswhere.base64;

/**
 * Constants shared by the Base64 classes in this package.
 */
class Shared {

    /**
     * The Base 64 character set.
     */
    static String chars =
       "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * The padding character.
     */
    static char pad = '=';
}
