/*
 * Checks that HashUtils.sha256 gives the 64-character lowercase hex digest of the text's UTF-8
 * bytes, for empty text and for "abc".
 */
package com.pelrorel.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HashUtilsTest {
    @Test
    public void sha256IsLowercaseHexOfUtf8() {
        assertEquals("e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855", HashUtils.INSTANCE.sha256(""));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", HashUtils.INSTANCE.sha256("abc"));
    }
}
