/*
 * Checks that verifyLicense refuses a public key that is not hex, and tokens that do not decode or
 * whose signature fails. It reads the LicenseError carried by the thrown InvalidLicenseException.
 */
package com.rennorel.engine.licensing

import com.rennorel.engine.crypto.curve.AxlSign
import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Base64
import kotlin.test.assertFailsWith

class VerifyLicenseTest {

    /**
     * Writes the key as JSON text, then spells out each UTF-8 byte of it as two lowercase hex
     * digits.
     */
    private fun hexKey(key: IntArray) =
        Json.encodeToString(key).encodeToByteArray().joinToString("") { "%02x".format(it) }

    private fun refusal(publicKey: String, token: String) =
        assertFailsWith<InvalidLicenseException> { verifyLicense(publicKey, token, "app", "device") }.error

    @Test
    fun refusesWhatCannotBeDecodedOrVerified() {
        val keys = AxlSign.generateKeyPair(AxlSign.randomBytes(32))
        val otherKeys = AxlSign.generateKeyPair(AxlSign.randomBytes(32))

        // With a malformed key, the key error is the one reported.
        assertEquals(LicenseError.INVALID_PUBLIC_KEY, refusal("not hex", "e30="))
        assertEquals(LicenseError.INVALID_PUBLIC_KEY, refusal("", "e30="))
        assertEquals(LicenseError.INVALID_TOKEN, refusal(hexKey(keys.publicKey), "%%% not base64 %%%"))

        // Well formed, but signed with another key.
        val payload = Payload(LocalDateTime(2100, 1, 1, 0, 0))
        // Signs the payload's JSON characters with the other private key and 64 random bytes.
        val signature = AxlSign.sign(
            otherKeys.privateKey,
            Json.encodeToString(Payload.serializer(), payload).toIntArray(),
            AxlSign.randomBytes(64)
        )
        val token = Base64.getEncoder().encodeToString(
            Json.encodeToString(LicenseInformationPayloadMessage(payload, signature)).encodeToByteArray()
        )
        // The token decodes, but its signature does not verify against keys.publicKey, so it is
        // refused as an invalid token.
        assertEquals(LicenseError.INVALID_TOKEN, refusal(hexKey(keys.publicKey), token))
    }
}
