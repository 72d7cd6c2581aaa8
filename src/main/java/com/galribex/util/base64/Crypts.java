package com.galribex.util.base64;

/** Codec of the config protocol. The offline config carries no encoded fields, so none is decoded here. */
public class Crypts {
	public static String xorMapDecrypt(String value) {
		throw new UnsupportedOperationException("encoded config field");
	}
}
