/*
 * Keeps the latest faces array and redraws on each setFaces; onDraw maps every face's rectangle
 * from camera coordinates into this view's pixels and strokes it in green.
 */
package com.rennenia.facemoodscanner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera.Face;
import android.view.View;

import java.io.IOException;

/**
 * Transparent view over the preview that marks each detected face. The camera reports faces in
 * -1000..1000 on both axes; they are mapped onto this view's size, mirrored for the front camera.
 */
public class FaceView extends View {

	private final boolean frontCamera;
	private final Paint paint = new Paint();
	/**
	 * Starts empty, so nothing is drawn before the first detection.
	 */
	private Face[] faces = new Face[0];

	public FaceView(Context context, boolean frontCamera) throws IOException {
		super(context);
		this.frontCamera = frontCamera;
		paint.setColor(Color.GREEN);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
	}

	public void setFaces(Face[] faces) {
		this.faces = faces;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 2000 is the span of -1000..1000, so each axis scales by the view's size over 2000.
		float sx = getWidth() / 2000f, sy = getHeight() / 2000f;
		for (Face face : faces) {
			float left = (face.rect.left + 1000) * sx, right = (face.rect.right + 1000) * sx;
			if (frontCamera) {
				// Only x is mirrored. On an 800-wide view sx is 0.4, so x from -500 to 0 maps to
				// 200..400 and is mirrored to 400..600.
				float mirroredLeft = getWidth() - right;
				right = getWidth() - left;
				left = mirroredLeft;
			}
			canvas.drawRect(new RectF(left, (face.rect.top + 1000) * sy, right, (face.rect.bottom + 1000) * sy), paint);
		}
	}
}
