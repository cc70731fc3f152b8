/*
 * Picasso transformation that pads a bitmap to a square, paints a light grey rounded square, and
 * draws the bitmap centred over it so its corners are clipped to the rounded shape. The shared
 * instance and its fixed key let Picasso reuse transformed results.
 */
package ru.bellevio.android.player.icons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public final class RoundRectTransformation implements Transformation {

    public static RoundRectTransformation instance = new RoundRectTransformation();
	private RoundRectTransformation() {}
	
	@Override
    public final String key() { return "roundrect"; }

	@Override
    public final Bitmap transform(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The output side is the longer input side. For a 200x100 bitmap: output 200x200, left 0,
		// top 50, dst (0,50,200,150), corner radius 200/16 = 12.5.
		if (width > height)
			height = width;
		else
			width = height;

    	Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect src = new Rect(0, 0, width, height);
        int left = (width - bitmap.getWidth()) / 2;
		int top = (height - bitmap.getHeight()) / 2;
        Rect dst = new Rect(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());

        RectF rectF = new RectF(src);
        float roundPx = rectF.width() / 16;

        final int color = 0xffcccccc;
        Paint circlePaint = new Paint();
        
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, circlePaint);

        // SRC_ATOP paints bitmap pixels only where the grey shape already exists, which clips
        // corners; in padded margins the grey stays visible.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bitmap, null, dst, paint);

        // The input is recycled here, so callers must not use it after transform returns.
        bitmap.recycle();
        return output;
    }
}
