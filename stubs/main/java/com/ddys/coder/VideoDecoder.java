// Stand-in for the outside native video decoder: decodes H.264 (Annex-B) frames with JCodec into RGB565.
package com.ddys.coder;

import java.nio.ByteBuffer;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.model.Picture;

public class VideoDecoder {

	private H264Decoder decoder;
	private int planeSize; // bytes per plane buffer, from the last sequence parameter set seen

	public VideoDecoder() {
	}

	public synchronized int initVideoDecoder() {
		if (decoder == null) {
			decoder = new H264Decoder();
			planeSize = 0;
		}
		return 1;
	}

	public synchronized int releaseVideoDecoder() {
		decoder = null;
		return 1;
	}

	/**
	 * Decodes one frame into out as RGB565, little endian, row-major, exactly width x height, and
	 * sets size to {width, height}. Returns the bytes written, or -1 when no picture came out.
	 */
	public synchronized int decodeVideo(byte[] in, int inLen, byte[] out, int[] size) {
		if (decoder == null) {
			return -1;
		}
		try {
			VideoCodecMeta meta = decoder.getCodecMeta(ByteBuffer.wrap(in, 0, inLen));
			if (meta != null && meta.getSize() != null) {
				planeSize = ((meta.getSize().getWidth() + 15) & ~15) * ((meta.getSize().getHeight() + 15) & ~15);
			}
		} catch (RuntimeException e) {
			// no sequence parameter set in this frame
		}
		if (planeSize == 0) {
			return -1;
		}
		Picture pic;
		try {
			pic = decoder.decodeFrame(ByteBuffer.wrap(in, 0, inLen), new byte[3][planeSize]);
		} catch (RuntimeException e) {
			return -1;
		}
		if (pic == null) {
			return -1;
		}
		int w = pic.getCroppedWidth(), h = pic.getCroppedHeight(), x0 = pic.getStartX(), y0 = pic.getStartY();
		if (w * h * 2 > out.length) {
			return -1;
		}
		byte[] py = pic.getPlaneData(0), pu = pic.getPlaneData(1), pv = pic.getPlaneData(2);
		int sy = pic.getPlaneWidth(0), sc = pic.getPlaneWidth(1);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// JCodec keeps samples as value - 128; full-range (JFIF) YCbCr to RGB
				int yy = py[(y + y0) * sy + x + x0] + 128;
				int c = ((y + y0) >> 1) * sc + ((x + x0) >> 1);
				int u = pu[c], v = pv[c];
				int r = clip(yy + 1.402 * v), g = clip(yy - 0.344136 * u - 0.714136 * v), b = clip(yy + 1.772 * u);
				int p = (r >> 3) << 11 | (g >> 2) << 5 | (b >> 3);
				int o = (y * w + x) * 2;
				out[o] = (byte) p;
				out[o + 1] = (byte) (p >> 8);
			}
		}
		size[0] = w;
		size[1] = h;
		return w * h * 2;
	}

	private static int clip(double d) {
		return Math.max(0, Math.min(255, (int) Math.round(d)));
	}
}
