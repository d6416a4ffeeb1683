package com.prinorel.quando.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.prinorel.quando.model.StraightRect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Static bitmap helpers: drawing drawables, filters, circle crop, blur, and image files.
 */
public final class ImageUtils {

	private static final int JPEG_QUALITY = 90;

	private ImageUtils() {
	}

	/**
	 * Writes the bitmap as a JPEG into the file, replacing it. A failed write is only logged;
	 * callers check the file afterwards with isImageFile.
	 */
	public static void bitmapToJPEG(Bitmap bitmap, File file) {
		if (bitmap == null) {
			return;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A new bitmap of the same size with the filter applied to every pixel of the source.
	 */
	public static Bitmap createWithColorFilter(Bitmap source, ColorFilter filter) {
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setColorFilter(filter);
		new Canvas(result).drawBitmap(source, 0, 0, paint);
		return result;
	}

	/**
	 * Decodes the image in the file, scaled down to fit outDimens with its aspect kept
	 * (StraightRect.scaleAspectDown); null when the file is no image.
	 */
	public static Bitmap createScaledBitmap(File file, StraightRect outDimens) {
		StraightRect dimens = getOutDimens(file);
		if (dimens.isEmpty()) {
			return null;
		}
		StraightRect target = dimens.scaleAspectDown(outDimens.width, outDimens.height);
		// Decode at the largest power-of-two reduction that still covers the target, then scale
		// exactly.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (dimens.width / (options.inSampleSize * 2) >= target.width
				&& dimens.height / (options.inSampleSize * 2) >= target.height) {
			options.inSampleSize *= 2;
		}
		Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (decoded == null) {
			return null;
		}
		Bitmap result = Bitmap.createScaledBitmap(decoded, Math.max(1, target.width), Math.max(1, target.height), true);
		if (result != decoded) {
			decoded.recycle();
		}
		return result;
	}

	/**
	 * A BitmapDrawable gives its own bitmap. Any other drawable is drawn at its bounds' size, or
	 * at its intrinsic size when it has no bounds.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		Rect bounds = new Rect(drawable.getBounds());
		int width = bounds.width() > 0 ? bounds.width() : Math.max(1, drawable.getIntrinsicWidth());
		int height = bounds.height() > 0 ? bounds.height() : Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		drawable.setBounds(bounds);
		return bitmap;
	}

	/**
	 * The largest centred square of the bitmap, cut to a circle; the corners are transparent.
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap) {
		StraightRect square = new StraightRect(bitmap.getWidth(), bitmap.getHeight()).centerCropSquare();
		Bitmap result = Bitmap.createBitmap(square.width, square.height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		float radius = square.width / 2f;
		canvas.drawCircle(radius, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(square.left(), square.top(), square.right(), square.bottom()),
				new Rect(0, 0, square.width, square.height), paint);
		return result;
	}

	/**
	 * The image's pixel size, read from its header without decoding it; 0x0 when the file is no
	 * image.
	 */
	public static StraightRect getOutDimens(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		if (file != null && file.isFile()) {
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		}
		return new StraightRect(Math.max(0, options.outWidth), Math.max(0, options.outHeight));
	}

	/**
	 * True when the file exists and decodes as an image of some size.
	 */
	public static boolean isImageFile(File file) {
		return !getOutDimens(file).isEmpty();
	}

	/**
	 * Stack blur: each pixel becomes the average of its neighbours up to radius away in each
	 * direction, the nearer ones weighted more (weight radius + 1 - distance). It is done as two
	 * box passes per direction. Returns a new bitmap and recycles the source, as a Picasso
	 * Transformation must.
	 */
	public static Bitmap stackBlur(Bitmap source, int radius) {
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		if (radius > 0) {
			int[] work = new int[pixels.length];
			for (int y = 0; y < h; y++) {
				boxBlur(pixels, work, y * w, 1, w, -radius, 0);
				boxBlur(work, pixels, y * w, 1, w, 0, radius);
			}
			for (int x = 0; x < w; x++) {
				boxBlur(pixels, work, x, w, h, -radius, 0);
				boxBlur(work, pixels, x, w, h, 0, radius);
			}
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		source.recycle();
		return result;
	}

	/**
	 * Averages each ARGB channel over the window [i + from, i + to] along one row or column
	 * (count pixels from start, step apart), repeating the edge pixels beyond the ends.
	 */
	private static void boxBlur(int[] src, int[] dst, int start, int step, int count, int from, int to) {
		int size = to - from + 1;
		long a = 0, r = 0, g = 0, b = 0;
		for (int k = from; k <= to; k++) {
			int c = src[start + clamp(k, count) * step];
			a += c >>> 24;
			r += (c >> 16) & 0xff;
			g += (c >> 8) & 0xff;
			b += c & 0xff;
		}
		for (int i = 0; i < count; i++) {
			dst[start + i * step] = (int) (a / size) << 24 | (int) (r / size) << 16 | (int) (g / size) << 8 | (int) (b / size);
			int out = src[start + clamp(i + from, count) * step];
			int in = src[start + clamp(i + to + 1, count) * step];
			a += (in >>> 24) - (out >>> 24);
			r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
			g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
			b += (in & 0xff) - (out & 0xff);
		}
	}

	private static int clamp(int index, int count) {
		return Math.max(0, Math.min(count - 1, index));
	}
}
