/*
 * Loads a packed resource that starts with a little-endian index of entry sizes and offsets, keeps
 * the whole byte array, and decodes single entries into Images on request. loadIndex fills data,
 * sizes and offsets and must run before getImage; clear drops all three. Two static drawing
 * helpers work without the index.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PackedImageLoader {
	private GameCanvas host;
	private byte[] data;
	private int[] sizes;
	private int[] offsets;

	public PackedImageLoader(final GameCanvas host) {
		this.host = host;
	}

	/**
	 * Grows the buffer by copying on every 4096-byte read; a missing resource or read error
	 * returns null, and so does an empty resource, since the loop never allocates.
	 */
	private byte[] readResource(final String path) {
		byte[] data = null;
		int i = 0;
		try {
			final InputStream is = this.getClass().getResourceAsStream(path);
			final byte[] tmp = new byte[4096];
			int len;
			while ((len = is.read(tmp)) > 0) {
				i += len;
				if (data != null) {
					final byte[] back = new byte[data.length];
					System.arraycopy(data, 0, back, 0, data.length);
					data = new byte[i];
					System.arraycopy(back, 0, data, 0, back.length);
					System.arraycopy(tmp, 0, data, i - len, len);
				} else {
					data = new byte[len];
					System.arraycopy(tmp, 0, data, 0, data.length);
				}
			}
			is.close();
			System.gc();
		} catch (Exception e) {
			return null;
		}
		return data;
	}

	/**
	 * Decodes the image anew on every call with no caching, draws it with the given anchor, then
	 * requests garbage collection.
	 */
	public static Image drawImageNamed(final Graphics g, final String name, final int x, final int y, final int anchor) {
		Image o = null;
		try {
			o = Image.createImage("/img/" + name + ".png");
		} catch (Exception ex) {
		}
		// The method always returns null.
		g.drawImage(o, x, y, anchor);
		System.gc();
		return null;
	}

	public static void drawColoredLine(final Graphics g, final int x, final int y, final int width, final int color) {
		g.setColor(color);
		g.drawLine(x, y, x + width, y);
	}

	public final Image getImage(final int index) {
		Image image = null;
		try {
			// A bad index, a range past the data or undecodable bytes all end in a null result
			// rather than an exception.
			final byte[] buf = new byte[this.sizes[index]];
			System.arraycopy(this.data, this.offsets[index], buf, 0, this.sizes[index]);
			try {
				image = Image.createImage(buf, 0, buf.length);
			} catch (Exception e) {
			}
		} catch (Exception e) {
		}
		return image;
	}

	public final int loadIndex(final String s) {
		this.data = this.readResource(s);
		// Layout is a count followed by 8 bytes per entry, size at 4 + 8i and offset at 8 + 8i;
		// entry 2 reads its size at byte 20 and offset at byte 24.
		final int size = readIntLE(this.data, 0);
		this.sizes = new int[size];
		this.offsets = new int[size];
		int i = 0;
		while (i < size) {
			this.sizes[i] = readIntLE(this.data, 4 + (i << 3));
			this.offsets[i] = readIntLE(this.data, 8 + (i << 3));
			++i;
		}
		return size;
	}

	public final void clear() {
		this.data = null;
		this.sizes = null;
		this.offsets = null;
	}

	/**
	 * Combines four bytes least significant first, so bytes 01 00 00 00 read as 1.
	 */
	private static int readIntLE(final byte[] data, final int start) {
		return ((data[start + 3] & 0xFF) << 24) + ((data[start + 2] & 0xFF) << 16)
				+ ((data[start + 1] & 0xFF) << 8) + (data[start + 0] & 0xFF);
	}
}
