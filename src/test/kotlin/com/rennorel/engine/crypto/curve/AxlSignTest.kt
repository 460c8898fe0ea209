/*
 * Checks AxlSign on fresh random key pairs. Signatures made with and without 64 random bytes must
 * verify under their own public key but not under another, nor after one message bit flips.
 * signMessage must pair with openMessageStr, and both parties must derive the same shared key.
 * verify reports 1 or 0.
 */
package com.rennorel.engine.crypto.curve

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class AxlSignTest {

    /**
     * Messages are passed as an IntArray of character codes.
     */
    private val message = "a plain message".map { it.code }.toIntArray()

    @Test
    fun signaturesVerifyAndTamperingIsRejected() {
        val keys = AxlSign.generateKeyPair(AxlSign.randomBytes(32))
        val other = AxlSign.generateKeyPair(AxlSign.randomBytes(32))

        for (random in listOf(null, AxlSign.randomBytes(64))) {
            val signature = AxlSign.sign(keys.privateKey, message, random)
            assertEquals(1, AxlSign.verify(keys.publicKey, message, signature))
            assertEquals(0, AxlSign.verify(other.publicKey, message, signature))
            val tampered = message.copyOf().also { it[0] = it[0] xor 1 }
            assertEquals(0, AxlSign.verify(keys.publicKey, tampered, signature))
        }

        val signed = AxlSign.signMessage(keys.privateKey, message, AxlSign.randomBytes(64))
        assertEquals("a plain message", AxlSign.openMessageStr(keys.publicKey, signed))
        // Flipping one bit of the signed bytes must make opening fail, which yields an empty
        // string.
        signed[70] = signed[70] xor 1
        assertEquals("", AxlSign.openMessageStr(keys.publicKey, signed))
    }

    @Test
    fun sharedKeysAgree() {
        val a = AxlSign.generateKeyPair(AxlSign.randomBytes(32))
        val b = AxlSign.generateKeyPair(AxlSign.randomBytes(32))
        assertArrayEquals(AxlSign.sharedKey(a.privateKey, b.publicKey), AxlSign.sharedKey(b.privateKey, a.publicKey))
    }
}
