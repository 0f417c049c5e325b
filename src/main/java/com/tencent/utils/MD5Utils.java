package com.tencent.utils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The MD5 of a file as 32 lower-case hex digits; null when it is not a file or cannot be read.
 */
public class MD5Utils {
	public static String getMD5(File file) {
		try {
			if (!file.isFile()) {
				return null;
			}
			MessageDigest digest = null;
			FileInputStream in = null;
			byte buffer[] = new byte[1024];
			int len;
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
			BigInteger bigInt = new BigInteger(1, digest.digest());
			return addZeroForNum(bigInt.toString(16), 32);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String addZeroForNum(String str, int strLength) {
		int strLen = str.length();
		if (strLen < strLength) {
			while (strLen < strLength) {
				StringBuffer sb = new StringBuffer();
				sb.append("0").append(str);// 左补0
				str = sb.toString();
				strLen = str.length();
			}
		}
		return str;
	}
}
