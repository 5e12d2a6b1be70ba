/* Part of the backend stand-in: a small solid-colour PNG for any placeholder image it serves. */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Builds a 16×16 RGB PNG of one colour: red, green and blue come from bits 16–23, 8–15 and 0–7 of
 * seed.
 */
class Png {
	static byte[] solid(int seed) {
		int w = 16, h = 16;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int o = y * (1 + w * 3) + 1 + x * 3;
				raw[o] = (byte) (seed >> 16);
				raw[o + 1] = (byte) (seed >> 8);
				raw[o + 2] = (byte) seed;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[raw.length + 64];
		byte[] z = java.util.Arrays.copyOf(buf, d.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(out, "IDAT", z);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes());
		crc.update(data);
		byte[] head = ByteBuffer.allocate(8).putInt(data.length).put(type.getBytes()).array();
		out.write(head, 0, 8);
		out.write(data, 0, data.length);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
	}
}
