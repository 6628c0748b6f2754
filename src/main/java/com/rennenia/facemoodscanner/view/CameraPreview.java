/*
 * Takes a Camera that is already open and reads its preview size once in the constructor, so the
 * camera must be open and configured before construction. surfaceCreated attaches the surface and
 * starts the preview. onMeasure fits the offered size to the preview's ratio and posts the result
 * to onSizeChanged. startDetection and stopDetection route the camera's face callbacks into the
 * FaceView, and release stops and frees the camera, after which it may not be used.
 */
package com.rennenia.facemoodscanner.view;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Face;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's preview, fitted into its parent with the preview's aspect ratio, and hands
 * the faces that the camera detects to a FaceView.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.FaceDetectionListener {

	private final Camera camera;
	private final FaceView faceView;
	private final Camera.Size previewSize;
	/**
	 * Last fitted size, zero until the first measure. It stops an already fitted parent from being
	 * fitted again and supplies onSizeChanged's arguments.
	 */
	private int fittedWidth, fittedHeight;

	public CameraPreview(Context context, Camera camera, FaceView faceView) {
		super(context);
		this.camera = camera;
		this.faceView = faceView;
		previewSize = camera.getParameters().getPreviewSize();
		getHolder().addCallback(this);
	}

	/**
	 * Called with the fitted size once the preview size is known; the parent is then resized to it.
	 */
	public void onSizeChanged(int width, int height) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// A parent that already has the fitted size is not fitted again, so rounding cannot shrink it.
		if (width > 0 && height > 0 && (width != fittedWidth || height != fittedHeight)) {
			// Ratios are compared by cross-multiplying. With a 640x480 preview and 1000x600
			// offered, 480000 > 384000, so width becomes 600*640/480 = 800. With 600x1000 offered,
			// height becomes 600*480/640 = 450. Integer division rounds down.
			if (width * previewSize.height > height * previewSize.width)
				width = height * previewSize.width / previewSize.height;
			else
				height = width * previewSize.height / previewSize.width;
			fittedWidth = width;
			fittedHeight = height;
			// Posted rather than called, so any resize it triggers runs after this measure pass;
			// it reads the fields when it runs, so it gets the latest fitted size.
			post(new Runnable() {

				@Override
				public void run() {
					onSizeChanged(fittedWidth, fittedHeight);
				}
			});
		}
		// A zero size, or one that is already fitted, is passed through unchanged.
		setMeasuredDimension(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			// A failure is only logged and the surface stays blank.
			Log.e("CameraPreview", "preview failed: " + e.getMessage());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public void startDetection() {
		camera.setFaceDetectionListener(this);
		try {
			// Camera throws when face detection is unsupported or already running; that is logged,
			// the listener stays set and no faces arrive.
			camera.startFaceDetection();
		} catch (RuntimeException e) {
			Log.i("FaceDetection", "not supported: " + e.getMessage());
		}
	}

	public void stopDetection() {
		camera.stopFaceDetection();
		camera.setFaceDetectionListener(null);
		// An empty array clears the marks already drawn.
		faceView.setFaces(new Face[0]);
	}

	@Override
	public void onFaceDetection(Face[] faces, Camera camera) {
		// Faces are passed on in the camera's coordinates; FaceView maps them to pixels.
		faceView.setFaces(faces);
	}

	public void release() {
		camera.stopPreview();
		// After release this Camera object may not be used again, so a new preview needs a newly
		// opened camera.
		camera.release();
	}
}
