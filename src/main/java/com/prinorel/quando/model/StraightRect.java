/*
 * Immutable integer rectangle with its origin at (x, y). Its right and bottom edges are exclusive
 * sums (x + width, y + height). Every transforming method returns a new instance, so a shared
 * rectangle can be passed around without copying.
 */
package com.prinorel.quando.model;

@SuppressWarnings("WeakerAccess")
public class StraightRect {
	public final int width;
	public final int height;
	public final int x;
	public final int y;

	public StraightRect(int width, int height) {
		this(0, 0, width, height);
	}

	public StraightRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public StraightRect(StraightRect other) {
		x = other.x;
		y = other.y;
		width = other.width;
		height = other.height;
	}

	public int area() {
		return width * height;
	}

	public int bottom() {
		return y + height;
	}

	/**
	 * Square side is the shorter edge, centred on the longer one; for example, (0,0:200x100) gives
	 * (50,0:100x100). The offset is computed in double and then truncated.
	 */
	public StraightRect centerCropSquare() {
		int size = smaller();
		return new StraightRect((int) ((width - size) / 2d + x), (int) ((height - size) / 2d + y), size, size);
	}

	public double centerX() {
		return x + width / 2d;
	}

	public double centerY() {
		return y + height / 2d;
	}

	/**
	 * Edges are inclusive on all four sides, so the point (right(), bottom()) counts as inside.
	 */
	public boolean contains(int x, int y) {
		return this.x <= x && this.y <= y && right() >= x && bottom() >= y;
	}

	public boolean contains(StraightRect other) {
		return this.x <= other.x && this.y <= other.y && right() >= other.right() && bottom() >= other.bottom();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof StraightRect))
			return false;
		StraightRect other = (StraightRect) obj;
		if (height != other.height)
			return false;
		if (width != other.width)
			return false;
		if (x != other.x)
			return false;
		if (y != other.y)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + height;
		result = prime * result + width;
		result = prime * result + x;
		result = prime * result + y;
		return result;
	}

	/**
	 * Shrinks by the given amount on each side; for example, (0,0:100x50).inset(10,5) gives
	 * (10,5:80x40). Negative amounts grow the rectangle, and large amounts can leave a negative
	 * width or height.
	 */
	public StraightRect inset(int incX, int incY) {
		return new StraightRect(x + incX, y + incY, width - 2*incX, height - 2*incY);
	}

	/**
	 * Always 1 or less. For a zero-size rectangle this yields NaN, and ratio() yields infinity or
	 * NaN.
	 */
	public double inverseRatio() {
		return smaller() / (double) larger();
	}

	public boolean isEmpty() {
		return width == 0 || height == 0;
	}

	public int larger() {
		return Math.max(width, height);
	}

	public int left() {
		return x;
	}

	public StraightRect offset(int offX, int offY) {
		return new StraightRect(x + offX, y + offY, width, height);
	}

	public double ratio() {
		return larger() / (double) smaller();
	}

	public int right() {
		return x + width;
	}

	/**
	 * Fixes the longer side to the matching target and derives the other from inverseRatio(),
	 * truncated. For example, 200x100 with targets 50,80 gives 50x25; 100x200 with the same
	 * targets gives 40x80.
	 */
	public StraightRect scaleAspect(int targetWidth, int targetHeight) {
		return width > height ? new StraightRect(x, y, targetWidth, (int) (targetWidth * inverseRatio()))
				: new StraightRect(x, y, (int) (targetHeight * inverseRatio()), targetHeight);
	}

	/**
	 * Caps the longer side by the smaller of both targets and by its own length, so it never
	 * enlarges. For example, 200x100 with targets 50,80 gives 50x25.
	 */
	public StraightRect scaleAspectDown(int targetWidth, int targetHeight) {
		if (width > height) {
			int w = Math.min(width, Math.min(targetWidth, targetHeight));
			return new StraightRect(x, y, w, (int) (w * inverseRatio()));
		}
		else {
			int h = Math.min(height, Math.min(targetWidth, targetHeight));
			return new StraightRect(x, y, (int) (h * inverseRatio()), h);
		}
	}

	public int smaller() {
		return Math.min(width, height);
	}

	public int top() {
		return y;
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ":" + width + "x" + height + ")";
	}
}
