package biz.quataren.android.sdk.utils

import android.content.SharedPreferences
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

private const val ENCRYPTION_KEY_PREFERENCE_KEY = "enk"
private const val IV_SEPARATOR = ':'

internal class EncryptionHelper(private val sharedPreferences: SharedPreferences) {
    /**
     * Created on first encrypt or decrypt, then reused for the life of this helper, so preferences
     * are read at most once.
     */
    private val secretKey by lazy {
        generateEncryptionKey()
    }

    /**
     * Generate or retrieve the encryption key (using SecretKey).
     * If the key doesn't exist, it will be created and saved to shared preferences.
     */
    internal fun generateEncryptionKey(): javax.crypto.SecretKey {
        // The stored key is reused so values encrypted earlier still decrypt. If it is cleared, a
        // new key is made and older values decrypt to null.
        val secretKey = sharedPreferences.getString(ENCRYPTION_KEY_PREFERENCE_KEY, null)

        return if (secretKey != null) {
            // Key already exists, so we reuse it
            val decodedData = Base64.decode(secretKey, Base64.DEFAULT)
            SecretKeySpec(decodedData, "AES")
        } else {
            // Key doesn't exist, generate a new one and save it in SharedPreferences
            val newKey = generateKeyForSecretKey()

            val encodedKey = Base64.encodeToString(newKey.encoded, Base64.DEFAULT)
            sharedPreferences.edit().putString(ENCRYPTION_KEY_PREFERENCE_KEY, encodedKey).apply()
            newKey
        }
    }

    /**
     * Generate a new secret key using javax.crypto KeyGenerator.
     */
    private fun generateKeyForSecretKey(): javax.crypto.SecretKey {
        val keyGen = KeyGenerator.getInstance("AES")
        // A 256-bit AES key encodes to 32 bytes before Base64.
        keyGen.init(256)  // Use a 256-bit key
        return keyGen.generateKey()
    }

    /**
     * Encrypt the given value using AES and return the Base64 encoded IV and ciphertext.
     */
    fun encrypt(value: String): String? {
        // Any failure gives null instead of an exception, so callers must handle a null result.
        try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)

            // No IV is passed to init, so the cipher makes one. It must be stored with the
            // ciphertext for decrypt to work.
            val iv = cipher.iv

            val encrypted = cipher.doFinal(value.toByteArray(Charsets.UTF_8))
            // The output is "<iv>:<ciphertext>". ':' is not in the Base64 alphabet, so the first
            // ':' always ends the IV. A 16-byte IV gives 24 characters, so the separator is at
            // index 24.
            return Base64.encodeToString(iv, Base64.NO_WRAP) + IV_SEPARATOR +
                Base64.encodeToString(encrypted, Base64.DEFAULT)
        } catch (e: Exception) {
            Logger.warn("Encryption failed.")
            return null
        }
    }

    /**
     * Decrypt the given Base64 encoded encryptedValue and return the decrypted string.
     */
    fun decrypt(encryptedValue: String): String? {
        // Bad Base64, a wrong key or bad padding all give null instead of an exception.
        return try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            val separatorIndex = encryptedValue.indexOf(IV_SEPARATOR)
            // Values without an IV prefix were written with an all-zero IV
            val iv = if (separatorIndex >= 0) {
                Base64.decode(encryptedValue.substring(0, separatorIndex), Base64.DEFAULT)
            } else {
                ByteArray(cipher.blockSize)
            }
            val cipherText = if (separatorIndex >= 0) {
                encryptedValue.substring(separatorIndex + 1)
            } else {
                encryptedValue
            }
            val ivParams = IvParameterSpec(iv)
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParams)

            val encryptedBytes = Base64.decode(cipherText, Base64.DEFAULT)
            val decrypted = cipher.doFinal(encryptedBytes)
            String(decrypted, Charsets.UTF_8)
        } catch (e: Exception) {
            Logger.warn("Decryption failed")
            null
        }
    }
}
