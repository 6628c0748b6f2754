/*
 * Registers two cameras with ShadowCamera and declares both camera features to the shadow package
 * manager. It then builds MainActivity up to visible and drains the main looper, so posted work
 * such as CameraPreview's resize has run. Only after that is the decor view drawn into a bitmap
 * and written as a PNG.
 */
package com.rennenia.facemoodscanner;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera.CameraInfo;
import android.os.Looper;
import android.view.View;

import com.rennenia.facemoodscanner.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, which plays the device: one back and one front camera,
 * then MainActivity through create, start and resume. What its window shows is saved as
 * target/scanner.png. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class StartExample {

	@Test
	public void start() throws Exception {
		// The facing constants double as camera ids, so the back camera is id 0 and the front
		// camera id 1.
		for (int facing : new int[] { CameraInfo.CAMERA_FACING_BACK, CameraInfo.CAMERA_FACING_FRONT }) {
			CameraInfo info = new CameraInfo();
			info.facing = facing;
			ShadowCamera.addCameraInfo(facing, info);
		}
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// The package manager's features are answered separately from ShadowCamera's list, so both
		// are set.
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);

		// visible() attaches the window so the decor view gets a laid-out size; at zero width or
		// height Bitmap.createBitmap throws.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
		shadowOf(Looper.getMainLooper()).idle();

		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which under Maven is the project root
		// where target exists.
		try (FileOutputStream out = new FileOutputStream("target/scanner.png")) {
			// PNG is lossless, so the quality argument of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
