/*
 * Packs a string into Base64 text made of a 4-byte little-endian length header followed by gzip
 * data, and unpacks such text back into a string. compress writes the header, and decompress skips
 * it without reading it, so the two are used together. Both use UTF-8, and both log any failure
 * through LogUtil before rethrowing it as a BussException.
 */
package com.zaldara.pda.common;

import com.zaldara.pda.common.model.BussException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * gzip压缩解压缩
 */
public class GzipUtil {

    private static final String ENCODE = "UTF-8";

	private static final String TAG = GzipUtil.class.getSimpleName();

	/**
	 * 数据gzip压缩，结果前4字节为原始长度(小端)
	 * 
	 * @param data
	 *            String
	 * @return String
	 */
	public static String compress(String data) throws Exception {
        if (data != null && "" != data) {
			// The header holds data.length(), which is the count of UTF-16 chars rather than of
			// encoded bytes; for "abc" it is the bytes 03 00 00 00.
			byte[] len = ByteBuffer
					.allocate(4)
					.order(ByteOrder.LITTLE_ENDIAN)
					.putInt(data.length()).array();
			ByteArrayOutputStream bos = new ByteArrayOutputStream(
					data.length());
			GZIPOutputStream gzip = null;
			try {
				gzip = new GZIPOutputStream(bos);
				gzip.write(data.getBytes(ENCODE));
				// Closing before toByteArray writes the gzip trailer, so the copied body is
				// complete.
				gzip.close();
				bos.close();

				byte[] body = new byte[bos.toByteArray().length + 4];
				System.arraycopy(len, 0, body, 0, 4);
				System.arraycopy(bos.toByteArray(), 0, body, 4,
						bos.toByteArray().length);

				return new String(Base64.encodeBase64(body), ENCODE);
			} catch (Exception e) {
				LogUtil.e(TAG, "数据压缩IO异常,输入数据: " + data + "，异常信息:" + e.getCause());
				// Code "1" marks a compression failure; decompress uses "2".
				throw new BussException("1",
						"数据压缩IO异常，异常信息:" + e.getCause());
			} finally {
				try {
					if (gzip != null) {
						gzip.close();
					}
					bos.close();
				} catch (Exception e) {
					LogUtil.e(TAG, "数据压缩IO异常,关闭流异常输入数据: "
							+ data + "，异常信息:"
							+ e.getCause());
				}
			}
		} else {
			return data;
		}
	}

	/**
	 * 数据解压缩，跳过前4字节的长度头
	 * 
	 * @param data
	 *            String
	 * @return String
	 */
	public static String decompress(String data) throws Exception {
        if(data !=null && "" != data){
			String str = "";
			byte[] body = Base64.decodeBase64(data.getBytes("UTF-8"));
			ByteArrayOutputStream baos = null;
			try {
				int read = 0;
				// A body of 4 bytes or fewer holds no gzip data after the header, so the method
				// returns the empty string.
				if (body.length > 4) {
					ByteArrayInputStream bis = new ByteArrayInputStream(body,
							4, body.length - 4);
					GZIPInputStream gzip = new GZIPInputStream(bis);
					baos = new ByteArrayOutputStream();
					// Reads one byte per call until read returns -1.
					while (read != -1) {
						read = gzip.read();
						if (read != -1) {
							baos.write(read);
						}
					}
					gzip.close();
					baos.close();
					str = new String(baos.toByteArray(), "UTF-8");
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "数据解压缩IO异常,输入数据: " + data + "，异常信息:"
						+ e.getCause());
				throw new BussException("2",
						"数据解压缩IO异常，异常信息:" + e.getCause());
			} finally {
				if (baos != null) {
					try {
						baos.close();
					} catch (Exception e) {
						LogUtil.e(TAG,
								"数据压缩IO异常,关闭流异常输入数据: " + data
										+ "，异常信息:" + e.getCause());
					}
				}
			}
			return str;
        }else{
            return data;
        }
	}
}
