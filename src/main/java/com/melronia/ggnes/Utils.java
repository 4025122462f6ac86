/*
 * Static helpers for file existence checks, lenient integer parsing, closing without throwing,
 * reading a whole file or stream into a byte array, and producing a hex MD5 digest.
 */
package com.melronia.ggnes;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
	private Utils(){
	}
	public static boolean exist(File file){
		return null != file && file.exists();
	}
	/**
	 * Any exception from parsing is swallowed, so a null or malformed s returns default_ret. For
	 * example, "12" gives 12, while "1x" gives the default.
	 */
	public static int parseInt(String s, int default_ret){
		try{
			default_ret = Integer.parseInt(s);
		}catch(Exception ex){
		}
		return default_ret;
	}
	/**
	 * A null argument counts as success; the result is false only when close throws IOException.
	 */
	public static boolean close(Closeable io) {
		boolean is_success = true;
		if (null != io) try { io.close(); } catch (IOException e) { is_success = false; }
		return is_success;
	}
	/**
	 * A missing file gives null, but a read error later gives an empty array from dataFromStream,
	 * so callers face both outcomes.
	 */
	public static byte[] dataFromFile(File file) {
		byte[] data = null;
		try {
			data = dataFromStream(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1. The finally block closes input on both
	 * success and failure.
	 */
	public static byte[] dataFromStream(InputStream input) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		try {
			int len;
			while ((len = input.read(buf)) != -1) output.write(buf, 0, len);
			return output.toByteArray();
		} catch (IOException e) { e.printStackTrace();
		} finally { close(input); }
		return new byte[0];
	}

	public static String md5(byte[] content) {
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			algorithm.update(content);
			byte messageDigest[] = algorithm.digest();
			StringBuilder hexString = new StringBuilder();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF stops negative bytes from sign-extending, and single-digit
				// results get a leading zero. For example, 0x0a becomes "0a", so the 16 digest
				// bytes yield 32 lowercase hex characters.
				String hex = Integer.toHexString(0xFF & messageDigest[i]);
				if (hex.length() > 1)
					hexString.append(hex);
				else
					hexString.append('0').append(hex);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// Returns null only when the platform has no MD5 implementation.
			return null;
		}
	}

}
