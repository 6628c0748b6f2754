/*
 * Each test registers cameras through start and builds MainActivity with Robolectric's setup. It
 * then drives the activity by dispatching touches on the capture button and advancing the paused
 * main looper in 16 ms frames. Private state (mCamera, mThread, attentionPool and the camera's
 * mFaceListener) is read by reflection. The ViewFlipper's displayed child marks the screen: 0 for
 * camera, 1 for calculating, 2 for result. releaseAndAwaitResult polls it with real sleeps until
 * it reaches 2.
 */
package com.rennenia.facemoodscanner.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.SoundPool;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.rennenia.facemoodscanner.R;
import com.rennenia.facemoodscanner.view.CameraPreview;
import com.rennenia.facemoodscanner.view.FaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Camera, scan, face marks, result screen, sharing and camera change from the app's start;
 * Robolectric's shadows are the device.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Kept so a test can drive the lifecycle further, as the first test does with pause, stop,
	 * start and destroy.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/** Gives the device a camera of each facing, in id order, then starts the app. */
	private void start(int... facings) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// The argument position is the camera id, so start(BACK, FRONT, FRONT) gives ids 0, 1 and
		// 2; with no arguments there is no camera and no camera feature.
		for (int id = 0; id < facings.length; id++) {
			CameraInfo info = new CameraInfo();
			info.facing = facings[id];
			ShadowCamera.addCameraInfo(id, info);
			shadowOf(pm).setSystemFeature(facings[id] == CameraInfo.CAMERA_FACING_FRONT
					? PackageManager.FEATURE_CAMERA_FRONT : PackageManager.FEATURE_CAMERA, true);
		}
		// setup runs create, start, postCreate, resume and visible.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touchCapture(int action) {
		// Both times and both coordinates are 0; the tests vary only the action.
		activity.findViewById(R.id.button_capture).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	/** Plays the display's part: 16 ms frames that draw the ray's animation while it runs. */
	private void frames(int millis) {
		// millis is rounded up to whole frames: frames(400) runs 25 steps, and frames(6500) runs
		// 407 steps, which is 6512 ms.
		for (int t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Animation ray = activity.findViewById(R.id.scaner_ray).getAnimation();
			if (ray != null)
				ray.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
		}
	}

	private int flipperChild() {
		return ((ViewFlipper) activity.findViewById(R.id.main_flipper)).getDisplayedChild();
	}

	/** Holds the capture button past SCAN_TIME, releases it and waits for the calculated result. */
	private void scanToResult() throws InterruptedException {
		touchCapture(MotionEvent.ACTION_DOWN);
		frames(6500);
		releaseAndAwaitResult();
	}

	private void releaseAndAwaitResult() throws InterruptedException {
		touchCapture(MotionEvent.ACTION_UP);
		// Up to 500 rounds of a 20 ms sleep plus an idle, about 10 s, before the assertion fails.
		for (int i = 0; i < 500 && flipperChild() != 2; i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(2, flipperChild());
	}

	private int resId(View view) {
		// Compares backgrounds by the resource id Robolectric records for a drawable.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private Camera openedCamera() {
		return ReflectionHelpers.getField(activity, "mCamera");
	}

	@Test
	public void startOpensFirstFrontCameraWithSizedOverlayReopensAfterStopAndQuitsThreadOnDestroy()
			throws InterruptedException {
		start(CameraInfo.CAMERA_FACING_BACK, CameraInfo.CAMERA_FACING_FRONT, CameraInfo.CAMERA_FACING_FRONT);
		// Ids 0, 1 and 2 are back, front and front, so opening id 1 means the first front camera
		// was chosen.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		ViewGroup previewLayout = activity.findViewById(R.id.previewLayout);
		View scanner = activity.findViewById(R.id.scannerLayout);
		CameraPreview preview = (CameraPreview) previewLayout.getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(preview).getFakeSurfaceHolder();
		// The test calls surfaceCreated on every registered callback, which is where CameraPreview
		// starts the preview.
		for (SurfaceHolder.Callback callback : surface.getCallbacks())
			callback.surfaceCreated(surface);
		assertTrue(shadowOf(openedCamera()).isPreviewing());
		Camera.Size size = openedCamera().getParameters().getPreviewSize();
		assertEquals(View.VISIBLE, scanner.getVisibility());
		assertEquals(previewLayout.getWidth(), scanner.getWidth());
		// Cross-multiplied, so the scanner's aspect ratio is checked against the preview's without
		// division.
		assertEquals(scanner.getWidth() * size.height, scanner.getHeight() * size.width);

		Camera first = openedCamera();
		// Pausing and stopping release the camera and empty the preview layout; starting again
		// opens a new Camera.
		controller.pause().stop();
		assertTrue(shadowOf(first).isReleased());
		assertEquals(0, previewLayout.getChildCount());
		controller.start();
		assertTrue(previewLayout.getChildAt(0) instanceof CameraPreview);
		assertNotSame(first, openedCamera());

		controller.stop().destroy();
		HandlerThread cameraThread = ReflectionHelpers.getField(activity, "mThread");
		// destroy must quit the HandlerThread; join waits up to 2 s before the check that it has
		// ended.
		cameraThread.join(2000);
		assertFalse(cameraThread.isAlive());
	}

	@Test
	public void startOpensOnlyTheFirstOfTwoBackCameras() {
		start(CameraInfo.CAMERA_FACING_BACK, CameraInfo.CAMERA_FACING_BACK);
		// With no front camera, only id 0 is opened.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void startWithoutCameraShowsToast() {
		start();
		assertEquals("No camera detected", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void holdingPastScanTimeShowsCalculatingThenResult() throws InterruptedException {
		start(CameraInfo.CAMERA_FACING_BACK);
		SoundPool pool = ReflectionHelpers.getField(activity, "attentionPool");
		// Reports scan_01 as loaded to the pool's load listener, as a device would, before the
		// scan begins.
		shadowOf(pool).notifyResourceLoaded(R.raw.scan_01, true);
		Vibrator vibrator = activity.getSystemService(Vibrator.class);

		touchCapture(MotionEvent.ACTION_DOWN);
		frames(400);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.scan_01));
		// At about 400 ms the first bar is blue and the second is still white.
		assertEquals(R.drawable.blue_shape, resId(activity.findViewById(R.id.bar0)));
		assertEquals(R.drawable.white_shape, resId(activity.findViewById(R.id.bar1)));
		frames(6100);
		// At 6500 ms in all, the calculating screen (child 1) shows, scan_02 has played and
		// vibration has stopped.
		assertEquals(1, flipperChild());
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.scan_02));
		assertFalse(shadowOf(vibrator).isVibrating());

		releaseAndAwaitResult();
		assertEquals("100%", ((TextView) activity.findViewById(R.id.percent)).getText().toString());
		assertEquals(activity.current_mood.getMoodDescr(), ((TextView) activity.findViewById(R.id.resultText)).getText().toString());
		ImageView mood = activity.findViewById(R.id.result_mood);
		assertEquals(activity.current_mood.getMoodImgID(), shadowOf(mood.getDrawable()).getCreatedFromResId());
		// The result background depends on the mood: bg_03 when it is positive, bg_02 otherwise.
		assertEquals(activity.current_mood.isPositive() ? R.drawable.bg_03 : R.drawable.bg_02,
				resId(activity.findViewById(R.id.result_layout)));
	}

	@Test
	public void releaseBeforeScanTimeOnlyResets() {
		start(CameraInfo.CAMERA_FACING_BACK);
		touchCapture(MotionEvent.ACTION_DOWN);
		frames(700);
		touchCapture(MotionEvent.ACTION_UP);
		// Released at 700 ms and idled 3 s more, the activity stays on screen 0 with the bars
		// reset, the ray hidden and no mood chosen.
		frames(3000);
		assertEquals(0, flipperChild());
		assertEquals(R.drawable.white_shape, resId(activity.findViewById(R.id.bar0)));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.scaner_ray).getVisibility());
		assertNull(activity.current_mood);
	}

	@Test
	public void facesFoundDuringScanAreMarkedMirroredForFrontCamera() {
		ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "armeabi-v7a");
		start(CameraInfo.CAMERA_FACING_FRONT);
		ViewGroup scanner = activity.findViewById(R.id.scannerLayout);
		// FaceView is the last child of the scanner layout.
		FaceView faceView = (FaceView) scanner.getChildAt(scanner.getChildCount() - 1);
		touchCapture(MotionEvent.ACTION_DOWN);
		frames(400);
		// The listener that CameraPreview.startDetection set on the camera, read from the Camera's
		// private field and then called as the camera would call it.
		Camera.FaceDetectionListener listener = ReflectionHelpers.getField(openedCamera(), "mFaceListener");
		Camera.Face face = new Camera.Face();
		face.rect = new Rect(-500, -500, 0, 0);
		listener.onFaceDetection(new Camera.Face[] { face }, openedCamera());

		// the left quarter of the camera's frame is mirrored to the right of the view
		int w = faceView.getWidth(), h = faceView.getHeight();
		Bitmap marks = draw(faceView);
		// The rect maps to w/4..w/2 across and h/4..h/2 down, and is mirrored to w/2..3w/4. The
		// point (3w/4, 3h/8) therefore lies on the right edge's stroke, while (w/4, 3h/8), the
		// unmirrored left edge, stays blank.
		assertEquals(Color.GREEN, marks.getPixel(w * 3 / 4, h * 3 / 8));
		assertEquals(0, marks.getPixel(w / 4, h * 3 / 8));

		touchCapture(MotionEvent.ACTION_UP);
		// Releasing the button clears the faces, so the stroke is gone on the next draw.
		assertEquals(0, draw(faceView).getPixel(w * 3 / 4, h * 3 / 8));
	}

	private static Bitmap draw(View view) {
		// The view must already have a non-zero size, because Bitmap.createBitmap throws
		// otherwise.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void resultScreenTryAgainAndBack() throws InterruptedException {
		start(CameraInfo.CAMERA_FACING_BACK);
		scanToResult();
		AdRequest banner = activity.adRequest;
		activity.findViewById(R.id.try_again_button).performClick();
		// Try again leaves a new object in adRequest, showing that a new ad request was made, and
		// returns to screen 0.
		assertNotSame(banner, activity.adRequest);
		assertEquals(0, flipperChild());

		scanToResult();
		// The first back press on the result returns to the camera screen without finishing; the
		// second one finishes.
		activity.onBackPressed();
		assertEquals(0, flipperChild());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareSendsTheMoodText() throws InterruptedException {
		start(CameraInfo.CAMERA_FACING_BACK);
		scanToResult();
		activity.findViewById(R.id.share_button).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the plain-text send intent under EXTRA_INTENT; the mail intent is
		// the first initial intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		// Within the shared text, the mood description is surrounded by spaces.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(" " + activity.current_mood.getMoodDescr() + " "));
		Intent mail = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		assertEquals("Face Mood Scanner: my result", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(activity.current_mood.getMoodDescr()));
	}

	@Test
	public void changeCamRestartsOnTheOtherCamera() {
		// Ids 0, 1 and 2 are back, front and back, so the front camera, id 1, is the one opened
		// first.
		start(CameraInfo.CAMERA_FACING_BACK, CameraInfo.CAMERA_FACING_FRONT, CameraInfo.CAMERA_FACING_BACK);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button_changecam).getVisibility());
		activity.findViewById(R.id.button_changecam).performClick();
		// Changing camera finishes this activity and starts MainActivity again with an intent.
		assertTrue(activity.isFinishing());
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

		MainActivity next = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		idle();
		// Built from that intent, the next activity opens id 0, the first back camera.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(((ViewGroup) next.findViewById(R.id.previewLayout)).getChildAt(0) instanceof CameraPreview);
	}

	@Test
	public void changeCamHiddenWithOneCamera() {
		start(CameraInfo.CAMERA_FACING_BACK);
		// With one camera there is nothing to switch to, so the button is invisible.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.button_changecam).getVisibility());
	}
}
