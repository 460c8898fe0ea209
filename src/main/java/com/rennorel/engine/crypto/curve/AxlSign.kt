/*
 * Exposes Curve25519 key agreement, key generation and signing over IntArrays that hold one byte
 * per entry, handing the curve arithmetic to curve25519-java through private converters. Secret
 * scalars are clamped on a copy before use. A signed message is a 64-entry signature followed by
 * the message; signMessage builds that layout, and openMessageStr and verify check it.
 */
package com.rennorel.engine.crypto.curve

import java.security.SecureRandom
import org.whispersystems.curve25519.JCESha512Provider
import org.whispersystems.curve25519.java.curve_sigs
import org.whispersystems.curve25519.java.scalarmult

object AxlSign{


    class Keys(pk: IntArray, sk: IntArray){
        var publicKey: IntArray = pk
        var privateKey: IntArray = sk
    }


    fun sharedKey(secretKey: IntArray, publicKey: IntArray):IntArray{

        val rez = IntArray(32)
        cryptoScalarMult(rez, secretKey, publicKey)
        val sharedKey =  rez
        return sharedKey
    }

    fun signMessage(secretKey: IntArray, msg: IntArray, opt_random: IntArray?):IntArray{

        val sign: IntArray
        if(opt_random!=null) {
            // With randomness the buffer holds an extra 64 entries, but only the first 64 +
            // msg.size are copied out as the signed message.
            val buf = IntArray(64 + 64 + msg.size)
            curve25519Sign(buf, msg, msg.size, secretKey, opt_random)
            sign = buf.copyOfRange(0, 64 + msg.size )
        } else{
            sign = IntArray(64 + msg.size)
            curve25519Sign(sign, msg, msg.size, secretKey, null)
        }

        return sign
    }

    fun openMessageStr(publicKey: IntArray, signedMsg: IntArray): String{
        val out = openMessage(publicKey, signedMsg)
        var outStr = ""
        if(out!=null) {
            for (x in out.indices) {
                // Each entry becomes the char with that code, so 0..255 map onto those code
                // points; failed verification yields an empty string.
                outStr+=(out[x].toChar())
            }
        }
        return outStr
    }

    private fun openMessage(publicKey: IntArray, signedMsg: IntArray): IntArray?{

        val tmp = IntArray(signedMsg.size)
        val mlen = curve25519SignOpen(tmp, signedMsg, signedMsg.size, publicKey)
        if (mlen < 0) return null
        val m = IntArray(mlen)

        for(i in 0 until m.size){
            m[i]=tmp[i]
        }

        return m

    }

    fun sign(secretKey: IntArray, msg: IntArray, opt_random: IntArray?): IntArray {
        val alloc = IntArray(64 + (if (opt_random == null) 0 else 64) + msg.size)
        curve25519Sign(alloc, msg, msg.size, secretKey, opt_random)
        val sig = IntArray(64)

        for (i in sig.indices) sig[i] = alloc[i]

        return sig
    }

    fun verify(publicKey: IntArray, msg: IntArray, signature: IntArray): Int{
        val signedMsg = IntArray(64 + msg.size)
        val rez = IntArray(64 + msg.size)

        // Rebuilds the signed-message layout (signature, then message), so signature needs at
        // least 64 entries; the result is 1 if the check passes, otherwise 0.
        for (i in 0 until 64){ signedMsg[i] = signature[i]}

        for (i in 64 until 64 + msg.size){
            signedMsg[i] = msg[i - 64]
        }

        val res =  curve25519SignOpen(rez,signedMsg,signedMsg.size,publicKey)

        return if (res >= 0) 1 else 0

    }

    fun generateKeyPair(seed: IntArray): Keys{

        val pubKey = IntArray(32)
        val privKey = IntArray(32)
        for(i in 0 until 32){
            privKey[i] = seed[i]
        }
        // The public key is derived from a clamped copy inside cryptoScalarMult, so clamping
        // privKey afterwards does not change it; e.g. privKey[31] = 0x85 becomes 0x05, then 0x45.
        cryptoScalarMultBase(pubKey, privKey)
        // clamp the private scalar and clear the top bit of the public key
        privKey[0] = privKey[0] and 0xF8
        privKey[31] = privKey[31] and 0x7F
        privKey[31] = privKey[31] or 0x40
        pubKey[31] = pubKey[31] and 0x7F

        return Keys(pubKey, privKey)
    }

    fun randomBytes(size: Int):IntArray{
        val r = IntArray(size)
        val random = SecureRandom()
        for (i in 0 until size) {
            r[i] = random.nextInt(256)
        }
        return r

    }

    // The curve25519 core is handed on to curve25519-java's ref10 port; arrays hold one byte (0..255)
    // per entry, as in the public calls above.
    private val sha512 = JCESha512Provider()
    private val basePoint = IntArray(32).also { it[0] = 9 }

    /**
     * Narrows each entry to a byte, keeping only its low 8 bits; n must not exceed size.
     */
    private fun IntArray.toBytes(n: Int = size) = ByteArray(n) { this[it].toByte() }

    /**
     * Masks with 0xFF so negative bytes come back as 0..255, as the public arrays expect.
     */
    private fun ByteArray.copyInto(target: IntArray) = forEachIndexed { i, b -> target[i] = b.toInt() and 0xFF }

    // Clamps a copy of the scalar, as curve25519 keys are used.
    private fun clamped(n: IntArray) = n.toBytes(32).also {
        it[0] = (it[0].toInt() and 0xF8).toByte()
        it[31] = (it[31].toInt() and 0x7F or 0x40).toByte()
    }

    private fun cryptoScalarMult(q: IntArray, n: IntArray, p: IntArray) {
        val out = ByteArray(32)
        scalarmult.crypto_scalarmult(out, clamped(n), p.toBytes(32))
        out.copyInto(q)
    }

    private fun cryptoScalarMultBase(q: IntArray, n: IntArray) = cryptoScalarMult(q, n, basePoint)

    /**
     * Writes the 64-byte signature followed by the [n] message bytes into [sm]. Without [rnd] the
     * signature is deterministic.
     */
    private fun curve25519Sign(sm: IntArray, m: IntArray, n: Int, sk: IntArray, rnd: IntArray?) {
        val signature = ByteArray(64)
        // The secret key and the randomness must hold at least 32 and 64 entries; when rnd is
        // null, 64 zero bytes are passed instead.
        curve_sigs.curve25519_sign(sha512, signature, clamped(sk), m.toBytes(n), n, rnd?.toBytes(64) ?: ByteArray(64))
        signature.copyInto(sm)
        // Copies the first n message entries in after the signature, starting at index 64.
        m.copyInto(sm, 64, 0, n)
    }

    /**
     * Verifies the signature that starts [sm]; on success writes the message into [m] and returns its
     * length, else returns -1.
     */
    private fun curve25519SignOpen(m: IntArray, sm: IntArray, n: Int, pk: IntArray): Int {
        // Inputs shorter than a signature are rejected before copyOfRange; e.g. n = 70 yields a
        // 6-entry message.
        if (n < 64) return -1
        val message = sm.copyOfRange(64, n)
        // Only a zero result from curve25519_verify counts as a valid signature.
        if (curve_sigs.curve25519_verify(sha512, sm.toBytes(64), pk.toBytes(32), message.toBytes(), n - 64) != 0) return -1
        message.copyInto(m)
        return n - 64
    }
}
