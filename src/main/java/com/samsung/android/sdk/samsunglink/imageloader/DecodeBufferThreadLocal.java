/*
 * Gives each thread its own 16 KiB byte array, created on its first get().
 */
package com.samsung.android.sdk.samsunglink.imageloader;

final class DecodeBufferThreadLocal extends ThreadLocal<byte[]> {
	private static byte[] createBuffer() {
		return new byte[16 * 1024];
	}

	@Override
	protected byte[] initialValue() {
		return new byte[16 * 1024];
	}
	
}
