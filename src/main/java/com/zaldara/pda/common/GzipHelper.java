/*
 * Compresses strings with gzip and restores them, using two pairs of methods. The pair without an
 * encoding argument wraps the gzip bytes in Base64 text and takes its charset from the shared
 * static encode field. The pair with an encoding argument works on raw gzip bytes. Output of
 * compressToByte(String) is read back by uncompressToString(String), and output of
 * compressToByte(String, String) by uncompressToString(byte[], String).
 */
package com.zaldara.pda.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64;

public class GzipHelper {

	/**
	 * Static, so calling setEncode on any instance changes the charset used by every caller of the
	 * Base64 pair, both when text becomes bytes and when bytes become text.
	 */
	private static String encode = "UTF-8";

	public GzipHelper() {
		super();
	}

	public String getEncode() {
		return encode;
	}

	public void setEncode(String encode) {
		GzipHelper.encode = encode;
	}

	/**
	 * gzip压缩数据并以base64字符串形式返回
	 * 
	 * @param str
	 * @return String
	 * @throws Exception
	 */
	public static String compressToByte(String str) throws Exception {
		if (str == null || str.length() == 0) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = null;
		try {
			gzip = new GZIPOutputStream(out);
			gzip.write(str.getBytes(encode));
			// Closing the gzip stream writes the gzip trailer, so toByteArray must come after this
			// close or the stream would be cut short.
			gzip.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (gzip != null) {
					gzip.close();
				}
				out.close();
			} catch (Exception e) {
			}
		}
		// On an IOException the stack trace is printed, and whatever bytes reached out are still
		// Base64-encoded and returned.
		return new String(Base64.encodeBase64(out.toByteArray()), encode);
	}

	public static byte[] compressToByte(String str, String encoding) {
		if (str == null || str.length() == 0) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip;
		try {
			gzip = new GZIPOutputStream(out);
			gzip.write(str.getBytes(encoding));
			gzip.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	/**
	 * base64解码后用gzip解压缩，返回解压后的字符串
	 * 
	 * @param compress
	 * @return String
	 * @throws Exception
	 */
	public static String uncompressToString(String compress) throws Exception {
		if (compress == null || compress.length() == 0) {
			return null;
		}
		// The Base64 text is turned into bytes as UTF-8 whatever encode holds; only the
		// decompressed output is decoded with encode.
		byte[] base64DecodeByte = Base64.decodeBase64(compress
				.getBytes("UTF-8"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(base64DecodeByte);
		GZIPInputStream ungzip = null;
		try {
			ungzip = new GZIPInputStream(in);
			byte[] buffer = new byte[256];
			int n;
			// read returns -1 at the end of the stream, and each pass copies up to 256
			// decompressed bytes.
			while ((n = ungzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (ungzip != null) {
					ungzip.close();
				}
				in.close();
				out.close();
			} catch (Exception e) {
			}
		}
		return out.toString(encode);
	}

	public static String uncompressToString(byte[] bytes, String encoding) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		GZIPInputStream ungzip;
		try {
			ungzip = new GZIPInputStream(in);
			byte[] buffer = new byte[256];
			int n;
			while ((n = ungzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			return out.toString(encoding);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after an IOException was caught, such as input that is not gzip data, so
		// that case gives null.
		return null;
	}

	/**
	 * Round-trip demo that prints the text and its length before compression, after Base64
	 * compression and after decompression, then whether the result matches the original ignoring
	 * case.
	 */
	public static void main(String[] args) throws Exception {
		String str = "%5B%7B%22lastUpdateTime%22%3A%222011-10中国人民英雄纪   念碑28+dd    gsfgsdfg   9%3A39sfgsdgsd %3A41%22%2C%22smsList%22%3A%5B%7B%22liveState%22%3A%221";
		System.out.println("压缩前内容：" + str);
		System.out.println("压缩前内容原长度：" + str.length());

		str = compressToByte(str);
		System.out.println("压缩后内容：" + str);
		System.out.println("压缩后内容长度：" + str.length());

		str = uncompressToString(str);
		System.out.println("解压缩内容：" + str);
		System.out.println("解压缩内容长度：" + str.length());
		String compareStr = "%5B%7B%22lastUpdateTime%22%3A%222011-10中国人民英雄纪   念碑28+dd    gsfgsdfg   9%3A39sfgsdgsd %3A41%22%2C%22smsList%22%3A%5B%7B%22liveState%22%3A%221";
		System.out.println("解压缩内容与压缩前内容是否一致："
				+ str.equalsIgnoreCase(compareStr));
	}

}
