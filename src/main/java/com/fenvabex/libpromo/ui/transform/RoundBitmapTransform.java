/*
 * Rounds the corners of images loaded through Picasso by painting the source bitmap through a
 * shader onto a new bitmap as a rounded rectangle of fixed radius.
 */
package com.fenvabex.libpromo.ui.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundBitmapTransform implements Transformation {

  private float cornerRadius;

  public RoundBitmapTransform(float cornerRadius) {
    this.cornerRadius = cornerRadius;
  }

  @Override
  public Bitmap transform(Bitmap source) {
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), cornerRadius,
        cornerRadius, paint);
    // Picasso expects the input to be recycled when a different bitmap is returned; output is
    // freshly created here, so the source is released.
    if (source != output) {
      source.recycle();
    }
    return output;
  }

  @Override
  public String key() {
    // Picasso caches transformed results by this key, so different radii get separate cache
    // entries.
    return "round(" + cornerRadius + ")";
  }

}
