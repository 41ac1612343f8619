/*
 * Wraps an Android Canvas and one shared Paint behind integer drawing calls for rectangles,
 * rounded rectangles, triangles, lines, text and bitmaps, placed by an anchor bit set or drawn as
 * a mirrored or rotated sub-region. setCanvas must supply a canvas before any draw call, since
 * every method uses it. The colour set through setColor persists on the shared Paint, while most
 * shape methods set their own fill or stroke style each call.
 */
package app.graphics;

import app.game.ImageAsset;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

public final class CanvasPainter {

	private int translateX = 0;

	private int translateY = 0;

	private Canvas canvas;

	/**
	 * Reused by every shape and by drawText, and getPaint returns this same object, so a caller's
	 * changes to it carry into later draws.
	 */
	private Paint paint = new Paint();

	public Paint getPaint() {
		return paint;
	}

	/**
	 * As ARGB, 0 and 1 would be fully transparent, so they become opaque black and -1 (0xffffffff,
	 * opaque white); any other value is used as given.
	 */
	public final void setColor(int color) {
		if (color == 0)
			color = 0xff000000;
		else if (color == 1)
			color = -1;
		paint.setColor(color);
	}

	public final void translate(int x, int y) {
		canvas.translate(x, y);
		// Running totals of every translate() call, which applyViewport undoes.
		this.translateX = translateX + x;
		this.translateY = translateY + y;
	}

	public void setClipRect(int x, int y, int w, int h) {
		// REPLACE discards the current clip instead of intersecting with it; (10, 20, 30, 40)
		// clips to x 10..40, y 20..60.
		canvas.clipRect(x, y, x + w, y + h, Region.Op.REPLACE);
	}

	/**
	 * Unlike fillRect and strokeRect, right and bottom are edge coordinates, not sizes; rx and ry
	 * are the corner radii.
	 */
	@SuppressLint("NewApi")
	public final void drawRoundRectStroke(int x, int y, int right, int bottom, int rx, int ry) {

		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(x, y, right, bottom, rx, ry, paint);
	}

	public final void drawFrame(ImageAsset img, int x, int y, int anchor) {
		drawBitmapAligned(img.bitmap, x, y, anchor);
	}

	public void drawBitmap(Bitmap bitmap, int x, int y) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, x, y, null);
		}
	}

	/**
	 * Subtracts the offset chosen by the anchor so that point of the bitmap lands on (x, y): a
	 * 40x20 bitmap at (100, 50) is drawn from (80, 40) with anchor 3 and from (60, 30) with anchor
	 * 40. An unlisted anchor draws the top-left corner at (x, y); a null bitmap draws nothing.
	 */
	public void drawBitmapAligned(Bitmap bitmap, int x, int y, int anchor) {
		if (bitmap != null) {
			final int w = bitmap.getWidth();
			final int h = bitmap.getHeight();

			int xx = 0;
			int yy = 0;

			// anchor is a bit set: 1 hcenter, 2 vcenter, 4 left, 8 right, 16 top, 32 bottom
			switch (anchor) {
			case 3:
				xx = w / 2;
				yy = h / 2;
				break;
			case 6:
				yy = h / 2;
				break;
			case 10:
				xx = w;
				yy = h / 2;
				break;
			case 17:
				xx = w / 2;
				break;
			case 20:
				break;
			case 24:
				xx = w;
				break;
			case 33:
				xx = w / 2;
				yy = h;
				break;
			case 36:
				yy = h;
				break;
			case 40:
				xx = w;
				yy = h;
				break;
			default:
				break;
			}

			canvas.drawBitmap(bitmap, x - xx, y - yy, null);
		}
	}

	/**
	 * Draws the w by h region starting at (sx, sy), anchored as in drawBitmapAligned but by w and
	 * h, then mirrored or rotated by trans about the anchored corner. save and restore keep the
	 * transform and clip from leaking into later drawing.
	 */
	public void drawBitmapTransformed(Bitmap bitmap, int sx, int sy, int w, int h, int trans, int x, int y, int anchor) {
		if (bitmap != null) {
			canvas.save();

			int bmPivotX = 0;
			int bmPivotY = 0;

			// anchor is a bit set: 1 hcenter, 2 vcenter, 4 left, 8 right, 16 top, 32 bottom
			switch (anchor) {
			case 3:
				bmPivotX = w / 2;
				bmPivotY = h / 2;
				break;
			case 6:
				bmPivotX = 0;
				bmPivotY = h / 2;
				break;
			case 10:
				bmPivotX = w;
				bmPivotY = h / 2;
				break;
			case 17:
				bmPivotX = w / 2;
				bmPivotY = 0;
				break;
			case 20:
				bmPivotX = 0;
				bmPivotY = 0;
				break;
			case 24:
				bmPivotX = w;
				bmPivotY = 0;
				break;
			case 33:
				bmPivotX = w / 2;
				bmPivotY = h;
				break;
			case 36:
				bmPivotX = 0;
				bmPivotY = h;
				break;
			case 40:
				bmPivotX = w;
				bmPivotY = h;
				break;
			default:
				break;
			}

			x -= bmPivotX;
			y -= bmPivotY;

			// These shift the clip box so the transform carries it back below and right of (x, y):
			// with trans 3 it spans (x - w, y - h) to (x, y), and the 180-degree turn maps that to
			// (x, y) to (x + w, y + h).
			int clippedX = 0;
			int clippedY = 0;

			// trans: mirror and rotation of the region around (x, y)
			switch (trans) {
			case 1:
				canvas.scale(-1, 1, x, y);
				canvas.rotate(180, x, y);
				clippedY = h;
				break;
			case 2:
				canvas.scale(-1, 1, x, y);
				clippedX = w;
				break;
			case 3:
				canvas.rotate(180, x, y);
				clippedX = w;
				clippedY = h;
				break;
			case 4:
				canvas.scale(-1, 1, x, y);
				canvas.rotate(90, x, y);
				break;
			case 5:
				canvas.rotate(90, x, y);
				clippedY = h;
				break;
			case 6:
				canvas.rotate(270, x, y);
				clippedX = w;
				break;
			case 7:
				canvas.scale(-1, 1, x, y);
				canvas.rotate(270, x, y);
				clippedX = w;
				clippedY = h;
				break;
			default:
				break;
			}

			canvas.clipRect(x - clippedX, y - clippedY, x - clippedX + w, y - clippedY + h);
			// Offsetting by -sx, -sy puts source pixel (sx, sy) on the clip box's corner, so only
			// the chosen region shows.
			canvas.drawBitmap(bitmap, x - clippedX - sx, y - clippedY - sy, null);

			canvas.restore();
		}
	}

	/**
	 * Must be non-null before any drawing call; the translate totals are not reset here.
	 */
	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Strips at most one newline, a trailing one before a leading one. Alignment 0 is left, 1
	 * right, 2 centred, anything else left; the alignment, fill style and anti-aliasing stay set
	 * on the shared Paint.
	 */
	public final void drawText(String str, int xoffset, int yoffset, int alignment) {
		Paint.Align textAlign;
		str.trim();
		paint.setStyle(Paint.Style.FILL);
		if (str.endsWith("\n"))
			str = str.substring(0, str.length() - 1);
		else if (str.startsWith("\n")) {
			str = str.substring(1, str.length());
		}
		switch (alignment) {
		case 0:
			textAlign = Paint.Align.LEFT;
			paint.setTextAlign(textAlign);
			break;
		case 1:
			textAlign = Paint.Align.RIGHT;
			paint.setTextAlign(textAlign);
			break;
		case 2:
			textAlign = Paint.Align.CENTER;
			paint.setTextAlign(textAlign);
			break;
		default:
			textAlign = Paint.Align.LEFT;
			paint.setTextAlign(textAlign);
			break;
		}

		paint.setAntiAlias(true);
		canvas.drawText(str, xoffset, yoffset, paint);
	}

	/**
	 * Same newline and alignment handling as drawText, but the caller's Paint keeps the changed
	 * alignment and anti-aliasing, and its style is left alone.
	 */
	public void drawTextWithPaint(String str, int xoffset, int yoffset, int alignment, Paint p) {
		Paint.Align textAlign;
		str.trim();
		if (str.endsWith("\n"))
			str = str.substring(0, str.length() - 1);
		else if (str.startsWith("\n"))
			str = str.substring(1, str.length());

		switch (alignment) {
		case 0:
			textAlign = Paint.Align.LEFT;
			p.setTextAlign(textAlign);
			break;
		case 1:
			textAlign = Paint.Align.RIGHT;
			p.setTextAlign(textAlign);
			break;
		case 2:
			textAlign = Paint.Align.CENTER;
			p.setTextAlign(textAlign);
			break;
		default:
			textAlign = Paint.Align.LEFT;
			p.setTextAlign(textAlign);
			break;
		}

		p.setAntiAlias(true);
		canvas.drawText(str, xoffset, yoffset, p);
	}

	public final int getTranslateX() {
		return translateX;
	}

	/**
	 * w and h are sizes: (5, 5, 10, 4) covers x 5..15, y 5..9.
	 */
	public final void fillRect(int x, int y, int  w, int h) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	@SuppressLint("NewApi")
	public final void fillRoundRect(int x, int y, int right, int bottom, int rx, int ry) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(x, y, right, bottom, rx, ry, paint);
	}

	public final int getTranslateY() {
		return translateY;
	}

	public final void strokeRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	/**
	 * A new closed Path is built on each call, filled with the current colour.
	 */
	public void fillTriangle(int p1x, int p1y, int p2x, int p2y, int p3x, int p3y) {
		Path path = new Path();
		path.moveTo(p1x, p1y);
		path.lineTo(p2x, p2y);
		path.lineTo(p3x, p3y);
		path.close();
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

}
