/*
 * Drawable that paints a decoded resource bitmap as an ellipse filling its bounds, using a clamped
 * bitmap shader so the image shows through the oval. The constructor decodes through App.app's
 * resources, so the application must already be created. Alpha and color filter are applied to the
 * shared paint.
 */
package com.zalrelix.islamicvideos.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

// the drawable resource drawn as a circle
public class RoundImage extends Drawable {
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImage(int drawableResource) {
        bitmap = BitmapFactory.decodeResource(App.app.getResources(), drawableResource);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The oval is drawn in bitmap coordinates and scaled onto the bounds; a 200x100 bitmap in
        // 50x50 bounds scales by 0.25 and 0.5, which gives a circle.
        canvas.translate(getBounds().left, getBounds().top);
        canvas.scale(getBounds().width() / (float) bitmap.getWidth(), getBounds().height() / (float) bitmap.getHeight());
        canvas.drawOval(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the oval stay clear.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }
}
