/*
 * Builds inputs for the LocalConfigSource tests: in-memory zips, config zips made of meta, payload
 * and signature entries, and SQLite table files. The signature covers the meta text followed by
 * signedPayload. Passing a signedPayload that differs from payload therefore gives a zip whose
 * signature does not match its contents.
 */
package com.heytap.nearx.cloudconfig.local;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Builds config zips signed with the private half of TestEnv.cloudConfigSignatureKey() (test data). */
public class TestConfigs {
    /**
     * A PKCS#8-encoded key in hex, parsed again on every call to signed.
     */
    private static final String PRIVATE_KEY = "30818702010036dd20f5c89176ced47c55a70e57864a3d335a9940444a4767f5676c7a4bdbd77c5f5b486c681eeed8b5c7856cf9adc903260bc72fd615a2367ef874b5a11a180c597028da5528c290d67f2d5da9be5972bdc8952ef26b9d2c951f521b55b17430e8049d42f16b675764aecc339826bd14d0de705140a60413d31e509dea7683d3090121";

    public static byte[] zip(Map<String, byte[]> entries) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the end of the archive, so toByteArray must run after
        // the try block ends.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                // Entries are written in the map's iteration order, which Map.of leaves
                // unspecified, so entry order within the zip is not fixed.
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
            }
        }
        return out.toByteArray();
    }

    /** A config zip; a signedPayload other than payload makes it fail its check. */
    public static byte[] signed(String id, int type, int version, byte[] payload, byte[] signedPayload) throws Exception {
        // The meta text is three newline-terminated UTF-8 lines, for example
        // "id=db\ntype=1\nversion=1\n".
        byte[] meta = ("id=" + id + "\ntype=" + type + "\nversion=" + version + "\n").getBytes(StandardCharsets.UTF_8);
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(HexFormat.of().parseHex(PRIVATE_KEY))));
        // The signed bytes are the meta followed by signedPayload, in that order.
        signer.update(meta);
        signer.update(signedPayload);
        return zip(Map.of("meta", meta, "payload", payload, "signature", signer.sign()));
    }

    public static byte[] signed(String id, int type, int version, byte[] payload) throws Exception {
        // Signs the payload itself, so the zip passes its check.
        return signed(id, type, version, payload, payload);
    }

    /** The payload of a database config: a SQLite file whose table "config" holds the rows (text columns). */
    public static byte[] database(File file, List<Map<String, String>> rows) throws Exception {
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            // Column names come from the first row's keys, all typed TEXT: keys host and strategy
            // give "CREATE TABLE config (host TEXT, strategy TEXT)". An empty rows list fails at
            // get(0), and rows should use the first row's keys.
            db.execSQL("CREATE TABLE config (" + String.join(" TEXT, ", rows.get(0).keySet()) + " TEXT)");
            for (Map<String, String> row : rows) {
                ContentValues values = new ContentValues();
                row.forEach(values::put);
                db.insert("config", null, values);
            }
        }
        // The database is closed by the try block before its bytes are read back.
        return Files.readAllBytes(file.toPath());
    }
}
