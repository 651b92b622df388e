/*
 * Each effect reads all pixels into an int array, averages the four ARGB channels separately over
 * blocks or a sliding window, then builds an ARGB_8888 bitmap from the array. Block size and blur
 * radius grow with the picture's longer side.
 */
package cn.dorvevio.photoedit.mosaic;

import android.graphics.Bitmap;

/**
 * Builds the layers a mosaic stroke reveals. Both effects return a new bitmap of the source's
 * size and leave the source untouched.
 */
public class MosaicUtil {

	/**
	 * MOSAIC strokes reveal the layer given to DrawMosaicView.setMosaicResource; ERASER strokes
	 * bring the original picture back.
	 */
	public enum MosaicType {
		MOSAIC, ERASER
	}

	// The longer side is cut into this many blocks, but a block is never smaller than MIN_BLOCK.
	private static final int BLOCK_COUNT = 50;
	private static final int MIN_BLOCK = 4;

	// The blur radius is this share of the longer side, at least MIN_RADIUS pixels.
	private static final int RADIUS_DIVISOR = 60;
	private static final int MIN_RADIUS = 3;
	// Three box passes come close to a gaussian blur.
	private static final int BLUR_PASSES = 3;

	/**
	 * A pixelated copy: square blocks, each filled with the average colour of its pixels.
	 */
	public static Bitmap getMosaic(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// E.g. 4000 by 3000 gives 80 pixel blocks; 150 by 100 gives 3, raised to 4.
		int block = Math.max(MIN_BLOCK, Math.max(width, height) / BLOCK_COUNT);
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int top = 0; top < height; top += block) {
			// Blocks on the right and bottom edges are cut short where the picture ends.
			int bottom = Math.min(top + block, height);
			for (int left = 0; left < width; left += block) {
				int right = Math.min(left + block, width);
				long a = 0, r = 0, g = 0, b = 0;
				for (int y = top; y < bottom; y++) {
					for (int x = left; x < right; x++) {
						int color = pixels[y * width + x];
						// The unsigned shift keeps alpha in 0 to 255, whatever the sign bit.
						a += color >>> 24;
						r += (color >> 16) & 0xff;
						g += (color >> 8) & 0xff;
						b += color & 0xff;
					}
				}
				// The real pixel count, so cut-short edge blocks still average correctly.
				int count = (bottom - top) * (right - left);
				int average = (int) (a / count) << 24 | (int) (r / count) << 16
						| (int) (g / count) << 8 | (int) (b / count);
				for (int y = top; y < bottom; y++) {
					for (int x = left; x < right; x++) {
						pixels[y * width + x] = average;
					}
				}
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * A blurred copy, made by repeated horizontal and vertical box blurs.
	 */
	public static Bitmap getBlur(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// E.g. 4000 by 3000 gives radius 66; 60 by 60 gives 1, raised to 3.
		int radius = Math.max(MIN_RADIUS, Math.max(width, height) / RADIUS_DIVISOR);
		int[] pixels = new int[width * height];
		int[] buffer = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < BLUR_PASSES; i++) {
			// Rows of pixels go into buffer, then the columns of buffer go back into pixels.
			boxBlur(pixels, buffer, width, height, 1, width, radius);
			// Swapping width and height and stepping by width makes the same routine walk columns.
			boxBlur(buffer, pixels, height, width, width, 1, radius);
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Averages each pixel with its neighbours along one direction, with a running sum. Each of the
	 * lines count lines has length pixels, step apart, and lines start lineStep apart. Edge pixels
	 * repeat beyond the ends.
	 */
	private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
		// Every average divides by the full window size; at the ends the clamped indices repeat
		// the edge pixel to fill it.
		int size = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			long a = 0, r = 0, g = 0, b = 0;
			// This sums the window for the first pixel, from -radius to radius.
			for (int i = -radius; i <= radius; i++) {
				int color = in[start + clamp(i, length) * step];
				a += color >>> 24;
				r += (color >> 16) & 0xff;
				g += (color >> 8) & 0xff;
				b += color & 0xff;
			}
			for (int i = 0; i < length; i++) {
				// Write the average, then slide the window, dropping the pixel that leaves and
				// adding the one that enters, so each pixel costs the same whatever the radius.
				out[start + i * step] = (int) (a / size) << 24 | (int) (r / size) << 16
						| (int) (g / size) << 8 | (int) (b / size);
				int leaving = in[start + clamp(i - radius, length) * step];
				int entering = in[start + clamp(i + radius + 1, length) * step];
				a += (entering >>> 24) - (leaving >>> 24);
				r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
				g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
				b += (entering & 0xff) - (leaving & 0xff);
			}
		}
	}

	/**
	 * Keeps an index between 0 and length - 1.
	 */
	private static int clamp(int index, int length) {
		return Math.max(0, Math.min(length - 1, index));
	}
}
