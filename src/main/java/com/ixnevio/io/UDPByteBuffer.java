/*
 * Packs and parses big-endian UDP payloads. Each instance works in one mode. The no-argument
 * constructor writes into a growing stream that toArray reads out. The array constructor reads the
 * window from offset for length and throws IndexOutOfBoundsException past its end.
 */
package com.ixnevio.io;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * udp包内容，大端：字节、long 8字节、字符串为2字节长度加UTF-8内容。收到的包首字节为消息id
 */
public class UDPByteBuffer {
	private final ByteArrayOutputStream out;
	private final byte[] data;
	private int position;
	private final int end;

	/** 写包 */
	public UDPByteBuffer() {
		out = new ByteArrayOutputStream();
		data = null;
		end = 0;
	}

	/** 读包 */
	public UDPByteBuffer(byte[] bytes, int offset, int length) {
		out = null;
		data = bytes;
		position = offset;
		end = offset + length;
	}

	public void writeUDPByte(int value) {
		out.write(value);
	}

	public void writeUDPLong(long value) {
		for (int shift = 56; shift >= 0; shift -= 8) {
			// Most significant byte first, and write keeps only the low 8 bits, so 258 becomes 00
			// 00 00 00 00 00 01 02.
			out.write((int) (value >>> shift));
		}
	}

	public void writeUDPUTF(String value) throws UnsupportedEncodingException {
		byte[] bytes = value.getBytes("UTF-8");
		// Two-byte length, high byte then low, before the UTF-8 bytes; 300 bytes gives 0x01 0x2C.
		out.write(bytes.length >>> 8);
		out.write(bytes.length);
		out.write(bytes, 0, bytes.length);
	}

	public byte[] toArray() {
		return out.toByteArray();
	}

	private int next() {
		if (position >= end) {
			throw new IndexOutOfBoundsException("udp packet ended");
		}
		// Masked to 0..255 so bytes above 0x7F do not become negative.
		return data[position++] & 0xFF;
	}

	/** 消息id（一个字节） */
	public int readUDPNumber() {
		return next();
	}

	public long readUDPLong() {
		long value = 0;
		for (int i = 0; i < 8; i++) {
			value = (value << 8) | next();
		}
		return value;
	}

	public String readUDPUTF() throws UnsupportedEncodingException {
		int length = (next() << 8) | next();
		// Checked before decoding, so a length past the packet throws instead of reading beyond
		// it.
		if (position + length > end) {
			throw new IndexOutOfBoundsException("udp packet ended");
		}
		String value = new String(data, position, length, "UTF-8");
		position += length;
		return value;
	}
}
