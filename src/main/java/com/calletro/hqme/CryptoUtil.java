package com.calletro.hqme;

import android.util.Log;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
	public static final String TAG = "CryptoUtil";
	
	public static final String ENCRYPTED_FILE_PREFIX = "apencf.";
	/**
	 * MD5 a string.
	 * 
	 * @param input string to hash.
	 * @return hashed string.
	 */
	public static String md5(String input) {
		MessageDigest digest;
		String md5Hex = null;
		int digestWidth = 16;

		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(input.getBytes(), 0, input.length());
			StringBuilder sb = new StringBuilder(digestWidth);
			int counter = 0;
			for(byte b : digest.digest()) {
				if(counter > digestWidth - 1) {
					break;
				}
				sb.append(String.format("%02X", b));
				counter++;
			}
			md5Hex = sb.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return md5Hex;
	}

	/**
	 * SHA1 a string.
	 * 
	 * @param input string to hash.
	 * @return hashed string.
	 */
	public static String sha1(String input) {
		MessageDigest digest;
		String sha1Hex = null;

		try {
			digest = MessageDigest.getInstance("SHA1");
			digest.update(input.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuilder sb = new StringBuilder();

			for(byte b : messageDigest) {
				sb.append(String.format("%02X", b));
			}

			sha1Hex = sb.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		Log.d("SHA1", sha1Hex);

		return sha1Hex;
	}

	/**
	 * Generate a 128 bit key.
	 * 
	 * @param key string to derive the key from.
	 * @return encoded key.
	 * @throws Exception For any encryption cipher error.
	 */
	public static byte[] generateKey(String key) throws Exception {
		byte[] keyStart = key.getBytes("UTF-8");

		// the first 16 bytes of the string's SHA-256: the same key each time it is derived
		byte[] skeyEncoded = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(keyStart), 16);
		return skeyEncoded;
	}
	
	/**
	 * Return a Cipher encryptor
	 * @param crypto key and iv pair to return the encryptor with.
	 * @param mode Cipher mode.
	 * @return A new cipher.
	 * @throws CryptoException.
	 */
	public static Cipher initCipher(Crypto crypto, int mode) throws CryptoException {
		return initCipher(crypto.getKey(), crypto.getIv(), mode);
	}

	/**
	 * Return a Cipher encryptor
	 * @param key Key to encrypt any new files with.
	 * @param iv IV key; the cipher is only created when it is not null.
	 * @param mode Cipher mode.
	 * @return A new cipher, or null if key or iv is null.
	 * @throws CryptoException.
	 */
	public static Cipher initCipher(String key, String iv, int mode) throws CryptoException {
		Cipher cipher = null;
		if(key != null && iv != null) {
			try {
				byte[] newKey = generateKey(key);
				SecretKey secretKey = new SecretKeySpec(newKey, "AES");
				cipher = Cipher.getInstance("AES");
				cipher.init(mode, secretKey);
			} catch(Exception e) {
				throw new CryptoException(e);
			}
		}
		return cipher;
	}

	/**
	 * Encrypt a given byte[].
	 * 
	 * @param key Key to encrypt with.
	 * @param iv IV key to encrypt with.
	 * @param fileData File byte[] to encrypt.
	 * @return Encrypted data.
	 * @throws Exception For any encryption cipher error.
	 */
	public static byte[] encryptFile(String key, String iv, byte[] fileData) throws Exception {
		Cipher cipher = CryptoUtil.initCipher(key, iv, Cipher.ENCRYPT_MODE);
		byte[] finishedEncryptedArray = cipher.doFinal(fileData);
		return finishedEncryptedArray;
	}

	/**
	 * Encrypt a byte[].
	 * 
	 * @param cipher The encryption cipher.
	 * @param fileData File byte[] to encrypt.
	 * @return Encrypted data, or null if the cipher is null.
	 * @throws Exception For any encryption cipher error.
	 */
	public static byte[] encryptFile(Cipher cipher, byte[] fileData) throws Exception {
		byte[] finishedEncryptedArray = null;
		if(cipher != null) {
			finishedEncryptedArray = cipher.doFinal(fileData);
			Log.d(TAG, "finished encrypting from file");
		}
		return finishedEncryptedArray;
	}

	/**
	 * Decrypt a given byte[].
	 * 
	 * @param key Key to decrypt with.
	 * @param iv IV key to decrypt with.
	 * @param fileData Encrypted byte[] to decrypt.
	 * @return Decrypted data.
	 * @throws Exception For any encryption cipher error.
	 */
	public static byte[] decryptFile(String key, String iv, byte[] fileData) throws Exception {		
		Cipher cipher = CryptoUtil.initCipher(key, iv, Cipher.DECRYPT_MODE);

		byte[] finishedDycryptedArray = cipher.doFinal(fileData);

		Log.d(TAG, "finished decrypting from file"); 
		return finishedDycryptedArray;
	}
	
	/**
	 * Decrypt a byte[].
	 * 
	 * @param cipher A valid cipher.
	 * @param fileData Encrypted byte[] to decrypt.
	 * @return Decrypted data, or null if the cipher is null.
	 * @throws Exception For any encryption cipher error.
	 */
	public static byte[] decryptFile(Cipher cipher, byte[] fileData) throws Exception {
		byte[] finishedDycryptedArray = null;
		if(cipher != null) {
			finishedDycryptedArray = cipher.doFinal(fileData);
			Log.d(TAG, "finished decrypting from file"); 
		}
		return finishedDycryptedArray;
	}

	/**
	 * Wraps a given InputStream in a CipherInputStream.
	 * 
	 * @param c Cipher to use.
	 * @param is Stream to be wrapped.
	 * @return CipherInputStream wrapping the given stream.
	 */
	public static CipherInputStream wrapInputStream(Cipher c, InputStream is) {
		return new CipherInputStream(is, c);
	}
}
