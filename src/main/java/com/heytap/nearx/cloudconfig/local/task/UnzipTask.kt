/*
 * Reads every zip entry into memory, builds a ConfigItem from the meta properties, and verifies
 * the signature over the meta bytes followed by the payload bytes with the hex-encoded EC key.
 * Only a verified payload is written to the unzip folder; the Result always carries the item and
 * trace(item.id).describe(), with a null payload on failure. A missing entry or property, or a
 * non-numeric type or version, throws instead of returning a Result.
 */
package com.heytap.nearx.cloudconfig.local.task

import com.heytap.nearx.cloudconfig.bean.ConfigItem
import com.heytap.nearx.cloudconfig.bean.ConfigState
import com.heytap.nearx.cloudconfig.local.ConfigStore
import java.io.File
import java.io.InputStream
import java.security.KeyFactory
import java.security.Signature
import java.security.SignatureException
import java.security.spec.X509EncodedKeySpec
import java.util.Properties
import java.util.zip.ZipInputStream

/**
 * Reads a config zip: "meta" (properties id, type, version), "payload" (the config) and
 * "signature" (SHA256withECDSA over meta then payload, checked with the hex X.509 public key).
 * The payload goes into the store's unzip folder.
 */
class UnzipTask(
    private val store: ConfigStore,
    private val stream: InputStream,
    private val signatureKey: String,
    private val trace: (String) -> ConfigState
) {

    class Result(val success: Boolean, val item: ConfigItem?, val payload: File?, private val state: String) {
        override fun toString() = "UnzipResult(success=$success, item=$item, payload=$payload, $state)"
    }

    fun execute(): Result {
        // Entries are keyed by name, so a repeated name keeps only its last contents.
        val entries = mutableMapOf<String, ByteArray>()
        ZipInputStream(stream).use { zip ->
            generateSequence { zip.nextEntry }.forEach { entries[it.name] = zip.readBytes() }
        }
        val meta = Properties().apply { load(entries.getValue("meta").inputStream()) }
        val item = ConfigItem(meta.getProperty("id"), meta.getProperty("type").toInt(), meta.getProperty("version").toInt())
        val payload = entries.getValue("payload")
        val verifier = Signature.getInstance("SHA256withECDSA")
        verifier.initVerify(KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(hexToBytes(signatureKey))))
        verifier.update(entries.getValue("meta"))
        verifier.update(payload)
        // A malformed signature makes verify throw SignatureException, which counts as a failed
        // check rather than an error.
        val success = try {
            verifier.verify(entries.getValue("signature"))
        } catch (e: SignatureException) {
            false
        }
        if (!success) return Result(false, item, null, trace(item.id).describe())
        // The name keeps versions apart, e.g. id a version 3 goes to a@3.
        val file = File(store.unzipDir(), "${item.id}@${item.version}")
        file.parentFile!!.mkdirs()
        file.writeBytes(payload)
        return Result(true, item, file, trace(item.id).describe())
    }

    /**
     * Two hex characters make a byte: "0aff" gives 10 and -1; a non-hex character throws.
     */
    private fun hexToBytes(hex: String) = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}
