/*
 * Runs a hold-to-scan camera screen: holding the capture button animates a scan ray over the
 * camera preview, lights ten progress bars and runs face detection through CameraPreview and the
 * FaceView overlay. Releasing after more than SCAN_TIME starts CalculatingTask, which counts
 * 0–100% and then shows a Mood result on the third ViewFlipper page. Cameras are opened one at a
 * time on a dedicated CameraHandlerThread, which blocks the UI thread until each open attempt
 * ends. mCamera, camera_id and camera_type are the shared camera state. Switching cameras stores
 * the current id in shared preferences and restarts the activity, so that onStart calls changeCam
 * instead of initCamera.
 */
package com.rennenia.facemoodscanner.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.rennenia.applib.logic.Settings;
import com.rennenia.facemoodscanner.R;
import com.rennenia.facemoodscanner.logic.Mood;
import com.rennenia.facemoodscanner.view.CameraPreview;
import com.rennenia.facemoodscanner.view.FaceView;

import java.io.IOException;

public class MainActivity extends ParentActivity {
	/**
	 * Preferences key holding the camera id to switch away from; -1 or absent means no switch is
	 * pending.
	 */
	private final String CHANGE_FLAG = "changecamflag";
	/**
	 * Minimum hold time in ms before a result is calculated; it matches 20 animation repeats of
	 * ANIM_TIME (20 × 300 = 6000).
	 */
	private final int SCAN_TIME = 6000;
	/**
	 * Total length in ms of the fake percentage count, split into 100 steps of CALC_TIME / 100 =
	 * 20 ms.
	 */
	private final int CALC_TIME = 2000;
	/**
	 * Duration in ms of one pass of the scan ray, so onAnimationRepeat fires about every 300 ms.
	 */
	private final int ANIM_TIME = 300;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;

	private SideMenuAdapter mMenuAdapter;

	private RelativeLayout scannerLayout;

	private ImageView scanRay;

	private TranslateAnimation scanRayAnimation;

	/**
	 * Start time in ms of the running scan; 0 means no scan is running, and startScan and
	 * finishScan both test for that.
	 */
	private long scan_starttime;

	protected boolean attentionPoolLoaded;
	private SoundPool attentionPool;
	private int start_sound_id, stop_sound_id;

	private ViewFlipper mainFlipper;
	private TextView percentView, resultDescription;

	public Mood current_mood;
	private View layout_advert;

	private View[] bars;

	/**
	 * Counts animation repeats in a scan: even values 0..18 light bar scanlvl/2, and 19 ends the
	 * scan.
	 */
	private int scanlvl;

	private ImageView resultMood;

	private ImageButton changeCam;

	private LinearLayout resultLayout;

	private RelativeLayout previewLayout;

	private Typeface tf;

	/**
	 * face_detection is true while the preview runs detection; detectionFailed stops any attempt
	 * to start it; valid_abi is set once in onCreate for ARMv7 CPUs.
	 */
	private boolean face_detection = false, detectionFailed = false,
			valid_abi = false;

	/**
	 * camera_type records which camera is open (NONE, FRONT or BACK); camera_id is that camera's
	 * index, or -1 after no camera could be opened.
	 */
	private final byte NONE = 0, FRONT = 1, BACK = 2;
	private byte camera_type = NONE;
	private int camera_id = -1;

	private Camera mCamera;
	private CameraPreview mPreview;

	private CameraHandlerThread mThread = null;
	private FaceView fView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// Face detection is only enabled when either ABI string names an ARMv7 variant such as
		// "armeabi-v7a"; otherwise every FaceView creation is skipped.
		if (Build.CPU_ABI.contains("v7a") || Build.CPU_ABI2.contains("v7a")) {
			valid_abi = true;
		} else {
			Log.i("FaceDetection",
					"FaceDetection not supported: available: " + Build.CPU_ABI
							+ ", " + Build.CPU_ABI2);
		}
		initAttentionMusic();
		initScannerView();
	}

	@Override
	protected void onPause() {
		// Ends any running scan and clears the bars, so a scan never survives leaving the screen.
		finishScan();
		super.onPause();

	}

	@Override
	protected void onStop() {
		// releaseCamera sets camera_type to NONE, which is what makes onStart call initCamera
		// again after the activity returns.
		releaseCamera();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		attentionPool.release();
		// The camera thread exists only after the first open attempt, so it may still be null
		// here.
		if (mThread != null)
			mThread.quit();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// A stored id of 0 or more means a camera switch was requested just before this activity
		// was started.
		if (prefs.getInt(CHANGE_FLAG, -1) > -1) {
			camera_id = prefs.getInt(CHANGE_FLAG, 0);
			// The flag is cleared before switching, so a later stop/start of this activity reopens
			// cameras normally instead of switching again.
			prefs.edit().putInt(CHANGE_FLAG, -1).commit();
			changeCam();
		} else {
			if (camera_type == NONE) {
				initCamera();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Page 0 is the scanner, page 1 the percentage count and page 2 the result; back does
		// nothing while counting and returns to the scanner from the result.
		if (mainFlipper.getDisplayedChild() == 0) {
			super.onBackPressed();
		} else if (mainFlipper.getDisplayedChild() == 2) {
			restart();
		}
	}

	private void initCamera() {
		previewLayout = (RelativeLayout) findViewById(R.id.previewLayout);

		// The front camera is preferred; the back camera is only tried when no front camera could
		// be opened.
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FRONT)) {
			mCamera = openFrontFacingCamera();
			if (mCamera == null)
				camera_type = NONE;
			else
				camera_type = FRONT;
		}

		if (camera_type == NONE
				&& getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_CAMERA)) {
			mCamera = getCameraInstance();
			if (mCamera == null)
				camera_type = NONE;
			else
				camera_type = BACK;
		}

		if (mCamera != null) {
			// the overlay of an earlier start is replaced, not stacked
			if (fView != null) {
				scannerLayout.removeView(fView);
				fView = null;
			}
			// Without a FaceView the preview is created with a null overlay, and detectionFailed
			// keeps onAnimationRepeat from ever starting detection.
			if (valid_abi) {
				try {
					fView = new FaceView(this, (camera_type == FRONT));
					scannerLayout.addView(fView);
				} catch (IOException e) {
					detectionFailed = true;
				}
			} else {
				detectionFailed = true;
				Log.i("FaceDetection", "FaceDetection not supported");
			}
			CameraInfo info = new CameraInfo();
			Camera.getCameraInfo(camera_id, info);

			// The preview reports its final size through onSizeChanged, which resizes the scanner
			// overlay to match.
			mPreview = new CameraPreview(this, mCamera, fView) {
				@Override
				public void onSizeChanged(int width, int height) {
					updateScannerViews(width, height);
				}
			};

			previewLayout.addView(mPreview);
		} else {
			// No camera opened, so the state goes back to its empty values and the next onStart
			// tries again.
			camera_type = NONE;
			camera_id = -1;
			Toast.makeText(this, "No camera detected", Toast.LENGTH_LONG)
					.show();
		}
	}

	protected void updateScannerViews(int width, int height) {
		// Both the preview container and the scanner overlay get the same centred size, so overlay
		// and picture line up; the overlay stays hidden until this first call.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width, height);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		previewLayout.setLayoutParams(layoutParams);
		scannerLayout.setLayoutParams(layoutParams);
		scannerLayout.setVisibility(View.VISIBLE);
		scannerLayout.bringToFront();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mCamera != null && mPreview != null) {
			Log.i("Surface Changed", "super");
			mPreview.invalidate();
		}
		super.onConfigurationChanged(newConfig);
	}

	private void restart() {
		// Shows the advert again and returns to the scanner page with the percentage reset for the
		// next run.
		layout_advert.setVisibility(View.VISIBLE);
		mainFlipper.setDisplayedChild(0);
		percentView.setText("0%");
	}

	private void resetScan() {
		// Turns every bar white; scanlvl ends up 0 as long as bars is not empty.
		for (View v : bars) {
			v.setBackgroundResource(R.drawable.white_shape);
			scanlvl = 0;
		}
	}

	private void initViews() {
		tf = Typeface.createFromAsset(getAssets(), "font.ttf");
		layout_advert = findViewById(R.id.layout_advert);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.listview_drawer);
		mMenuAdapter = new SideMenuAdapter();

		TextView title = (TextView) getLayoutInflater().inflate(
				R.layout.menu_title_element, mDrawerList, false);
		title.setTypeface(tf);
		mDrawerList.addHeaderView(title);

		View footerView = getLayoutInflater().inflate(
				R.layout.portals_layout, mDrawerList, false);
		footerView.findViewById(R.id.button_facebook).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						fblike();
					}
				});

		// Ten bars, one for each even scanlvl value 0..18, filled during a scan by
		// onAnimationRepeat.
		bars = new View[] { findViewById(R.id.bar0), findViewById(R.id.bar1),
				findViewById(R.id.bar2), findViewById(R.id.bar3),
				findViewById(R.id.bar4), findViewById(R.id.bar5),
				findViewById(R.id.bar6), findViewById(R.id.bar7),
				findViewById(R.id.bar8), findViewById(R.id.bar9) };

		mainFlipper = (ViewFlipper) findViewById(R.id.main_flipper);
		mainFlipper.setInAnimation(this, android.R.anim.slide_in_left);
		mainFlipper.setOutAnimation(this, android.R.anim.slide_out_right);

		// The footer is not selectable, so only the four adapter rows and the header take list
		// positions.
		mDrawerList.addFooterView(footerView, null, false);
		mDrawerList.setAdapter(mMenuAdapter);

		resultLayout = (LinearLayout) findViewById(R.id.result_layout);

		findViewById(R.id.menu_button)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mDrawerLayout.openDrawer(mDrawerList);
					}
				});

		findViewById(R.id.button_capture)
				.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Holding the button runs the scan and lifting the finger ends it;
						// returning false leaves the event to the button's own handling.
						final int action = event.getAction();
						if (action == MotionEvent.ACTION_DOWN) {
							startScan();
						} else if (action == MotionEvent.ACTION_UP) {
							finishScan();
						}
						return false;
					}
				});

		changeCam = (ImageButton) findViewById(R.id.button_changecam);

		// The switch button is only shown and wired when the device has more than one camera.
		if (getCameraCnt() > 1) {
			changeCam.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// remember the current camera and restart the activity;
					// onStart then switches to another camera
					final Editor e = PreferenceManager
							.getDefaultSharedPreferences(MainActivity.this)
							.edit();
					// The current camera_id is saved so the restarted activity's onStart passes it
					// to changeCam, which opens a different one.
					e.putInt(CHANGE_FLAG, camera_id);
					e.commit();
					// The camera is released before the new activity starts so that it can open a
					// camera itself.
					releaseCamera();
					startActivity(new Intent(getApplicationContext(),
							MainActivity.class));
					MainActivity.this.finish();
				}
			});
			changeCam.setVisibility(View.VISIBLE);
		} else
			changeCam.setVisibility(View.INVISIBLE);

		findViewById(R.id.try_again_button)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						interstitial();
						restart();
					}
				});

		findViewById(R.id.share_button)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						shareMain();
					}
				});

		percentView = (TextView) findViewById(R.id.percent);
		percentView.setTypeface(tf);
		resultDescription = (TextView) findViewById(R.id.resultText);
		resultDescription.setTypeface(tf);
		resultMood = (ImageView) findViewById(R.id.result_mood);

	}

	private void initAttentionMusic() {
		// Volume keys then adjust the music stream, which the scan sounds also use.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Up to three sounds may play at once; the load-complete callback sets attentionPoolLoaded
		// as soon as any sample has loaded.
		attentionPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		attentionPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				attentionPoolLoaded = true;
			}
		});

		start_sound_id = attentionPool.load(this, R.raw.scan_01, 1);
		stop_sound_id = attentionPool.load(this, R.raw.scan_02, 1);

	}

	private void initScannerView() {
		scannerLayout = (RelativeLayout) findViewById(R.id.scannerLayout);

		scanRay = (ImageView) findViewById(R.id.scaner_ray);
		// Moves the ray vertically from the top of its parent to 85% of the parent height, and
		// back in REVERSE mode.
		scanRayAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
				0, Animation.RELATIVE_TO_PARENT, 0.85f);
		scanRayAnimation.setRepeatCount(Animation.INFINITE);
		scanRayAnimation.setRepeatMode(Animation.REVERSE);
		scanRayAnimation.setDuration(ANIM_TIME);
		scanRayAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Detection starts on the first repeat, about 300 ms into the scan, and only once
				// per scan.
				if (!face_detection && !detectionFailed
						&& mPreview != null) {
					mPreview.startDetection();
					face_detection = true;
				}
				// every second pass of the ray lights up the next bar
				if (scanlvl >= 0 && scanlvl < 19) {

					// Example: repeats 1, 3, 5, … see scanlvl 0, 2, 4, … and light bars 0, 1, 2,
					// …; repeat 19 lights bar 9 and repeat 20 (scanlvl 19) ends the scan.
					if (scanlvl % 2 == 0) {
						bars[scanlvl / 2].setBackgroundResource(R.drawable.blue_shape);
					}
					scanlvl++;

				} else if (scanlvl == 19) {
					finishScan();
				}

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Stops detection if the animation ends by some path other than finishScan.
				if (face_detection) {
					face_detection = false;
					mPreview.stopDetection();
				}
			}
		});

	}

	private void startScan() {
		// A second touch while a scan is running is ignored because scan_starttime is already set.
		if (scan_starttime == 0) {
			Settings.vibrate(this, new long[] { 0, 50, 0 }, 0);
			scan_starttime = System.currentTimeMillis();
			scanRayAnimation.reset();
			scanRay.setVisibility(View.VISIBLE);
			scanRay.setAnimation(scanRayAnimation);
			scanRayAnimation.start();

			if (attentionPoolLoaded && Settings.isSoundFXOn(getApplicationContext()))
				attentionPool.play(start_sound_id, 1.0f, 1.0f, 1, 0, 1.0f);
		}
	}

	private void finishScan() {
		Settings.cancelVibration(this);
		resetScan();
		if (scan_starttime != 0) {
			// The hold time is measured before scan_starttime is cleared; finishScan from the 20th
			// repeat happens at about 6000 ms, the same as SCAN_TIME.
			long delta = System.currentTimeMillis() - scan_starttime;
			scan_starttime = 0;
			scanRayAnimation.cancel();
			scanRayAnimation.reset();
			scanRay.clearAnimation();
			scanRay.setVisibility(View.INVISIBLE);
			scanRay.invalidate();
			if (face_detection) {
				face_detection = false;
				mPreview.stopDetection();
			}
			// Only a hold longer than SCAN_TIME yields a result; shorter holds just reset the
			// scanner.
			if (delta > SCAN_TIME) {
				new CalculatingTask().execute();
				if (attentionPoolLoaded && Settings.isSoundFXOn(getApplicationContext()))
					attentionPool.play(stop_sound_id, 1.0f, 1.0f, 1, 0, 1.0f);
			}
		}
	}

	private void setClickListener(View v, int position) {
		// Positions follow the order of SideMenuAdapter.menu: about us, share, other apps, remove
		// ads.
		switch (position) {
		case 0:
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showAboutUs();
					mDrawerLayout.closeDrawers();
				}
			});
			break;
		case 1:
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					share();
					mDrawerLayout.closeDrawers();
				}
			});
			break;
		case 2:
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					otherApps();
					mDrawerLayout.closeDrawers();

				}
			});
			break;
		case 3:
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					buyAdblock();
					mDrawerLayout.closeDrawers();

				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Shows page 1, counts the percentage up over about CALC_TIME, then builds a Mood and shows it
	 * on page 2.
	 */
	class CalculatingTask extends AsyncTask<Void, Void, Void> {
		int percent = 0;
		int calc_wait = CALC_TIME / 100;

		@Override
		protected void onPreExecute() {
			percentView.setText("0%");
			mainFlipper.setDisplayedChild(1);
			initAdMob2();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The loop reads percent, which only the posted UI runnables change, so it stops once
			// they have reached 100.
			while (percent < 100) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Several runnables can be queued before the loop sees 100, so the value
						// is capped instead of going past 100%.
						percent = percent < 100 ? percent + 1 : 100;
						percentView.setText(percent + "%");
					}
				});

				try {
					Thread.sleep(calc_wait);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The new Mood also becomes current_mood, which shareMain reads for the share text.
			Mood m = new Mood(MainActivity.this);
			current_mood = m;
			resultDescription.setText(m.getMoodDescr());
			resultMood.setImageResource(m.getMoodImgID());
			// Positive moods get the bg_03 background, all others bg_02.
			resultLayout.setBackgroundResource(m.isPositive() ? R.drawable.bg_03 : R.drawable.bg_02);
			mainFlipper.setDisplayedChild(2);
			super.onPostExecute(result);
		}
	}

	private void shareMain() {
		String share_alert_title = getString(R.string.applib_share_alert_title);

		String share_subject = getString(R.string.app_name)
				+ getString(R.string.applib_share_subject);
		String share_intro = getString(R.string.share_intro);
		String share_outro = getString(R.string.share_outro);
		String share_intro_mail = getString(R.string.share_intro_mail);
		String share_outro_mail = getString(R.string.share_outro_mail);
		// The plain share text and the mail text both have the form intro + " " + mood description
		// + " " + outro.
		String share_text = share_intro + " " + current_mood.getMoodDescr()
				+ " " + share_outro;
		String share_text_mail = share_intro_mail + " "
				+ current_mood.getMoodDescr() + " " + share_outro_mail;

		Settings.share(this, share_alert_title, share_text, share_subject,
				share_text_mail);
	}

	private Camera openFrontFacingCamera() {

		CameraInfo cameraInfo = new CameraInfo();
		int cnt = Camera.getNumberOfCameras();
		// Front cameras are tried in turn until one opens; the returned value is that camera, or
		// null if the last attempt failed.
		for (int camIdx = 0; camIdx < cnt; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
				newOpenCamera(camIdx);
				if (mCamera != null)
					break;
			}
		}
		return mCamera;
	}

	private Camera getCameraInstance() {

		CameraInfo cameraInfo = new CameraInfo();
		int cnt = Camera.getNumberOfCameras();
		for (int camIdx = 0; camIdx < cnt; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			// Back cameras are tried in index order until one opens.
			if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
				newOpenCamera(camIdx);
				if (mCamera != null)
					break;
			}
		}

		return mCamera;
	}

	/**
	 * Tries every camera except id until one opens and returns mCamera as left by the last attempt.
	 */
	private Camera getOtherThan(int id) {
		int cnt = Camera.getNumberOfCameras();
		for (int camIdx = 0; camIdx < cnt; camIdx++) {
			if (camIdx != id) {
				newOpenCamera(camIdx);
				if (mCamera != null)
					break;
			}
		}

		return mCamera;
	}

	private void releaseCamera() {
		// Only the preview is released and removed here; camera_type is reset so onStart knows to
		// open a camera again.
		if (mPreview != null) {
			mPreview.release();
			if (previewLayout != null)
				previewLayout.removeAllViews();

			mPreview = null;

		}
		camera_type = NONE;
	}

	private void changeCam() {
		int cnt = getCameraCnt();
		// Saved so that the previous camera can be reopened if no other camera opens.
		int oldID = camera_id;
		CameraInfo cameraInfo = new CameraInfo();
		if (cnt > 1) {
			releaseCamera();
			Camera cam = getOtherThan(camera_id);
			if (cam == null) {
				camera_id = oldID;
				try {
					// If even the old camera fails to open, cam stays null and no preview is
					// added.
					cam = Camera.open(oldID);
				} catch (RuntimeException e) {
				}
			}
			if (cam != null) {
				if (previewLayout == null) {
					previewLayout = (RelativeLayout) findViewById(R.id.previewLayout);
				}
				previewLayout.removeAllViews();
				// The container is set to fill its parent until the new preview reports its size
				// through onSizeChanged.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				previewLayout.setLayoutParams(layoutParams);
				// camera_id was set by oldOpenCamera when the new camera opened, or back to oldID when
				// the old one was reopened, so this reads the open camera's facing.
				Camera.getCameraInfo(camera_id, cameraInfo);
				if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT)
					camera_type = FRONT;
				else
					camera_type = BACK;
				mCamera = cam;
				if (fView != null) {
					scannerLayout.removeView(fView);
					fView = null;
				}
				if (valid_abi) {
					try {
						fView = new FaceView(this, (camera_type == FRONT));
						scannerLayout.addView(fView);
					} catch (IOException e) {
						detectionFailed = true;
					}
				} else {
					detectionFailed = true;
				}
				mPreview = new CameraPreview(this, mCamera, fView) {
					@Override
					public void onSizeChanged(int width, int height) {
						updateScannerViews(width, height);
					}
				};
				previewLayout.addView(mPreview);

			}
		}
	}

	private int getCameraCnt() {

		return Camera.getNumberOfCameras();

	}

	/**
	 * On success it sets both mCamera and camera_id; on failure mCamera becomes null and camera_id
	 * keeps its old value, which the search loops rely on to continue.
	 */
	private void oldOpenCamera(int camIdx) {
		try {
			Log.i("try camera", "id:" + camIdx);
			mCamera = Camera.open(camIdx);
			camera_id = camIdx;

		} catch (RuntimeException e) {
			mCamera = null;
			Log.i("error", "" + e.getMessage());
		}
	}

	private void newOpenCamera(int camIdx) {
		// The camera thread is created lazily and then reused for every later open.
		if (mThread == null)
			mThread = new CameraHandlerThread();
		// openCamera must be called while holding the thread's monitor: wait() needs it, and
		// because it is held from before the post until wait() releases it, notify cannot come
		// first and be missed.
		synchronized (mThread) {
			mThread.openCamera(camIdx);
		}
	}

	/**
	 * Camera.open runs on this thread, so camera callbacks arrive on its looper rather than the UI
	 * thread.
	 */
	private class CameraHandlerThread extends HandlerThread {
		Handler mHandler = null;

		CameraHandlerThread() {
			super("CameraHandlerThread");
			// The thread is started before getLooper so that the Handler is attached to this
			// thread's looper.
			start();
			mHandler = new Handler(getLooper());
		}

		synchronized void notifyCameraOpened() {
			notify();
		}

		// opens the camera on this thread and blocks the caller until it is done
		void openCamera(final int camIdx) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					oldOpenCamera(camIdx);
					notifyCameraOpened();
				}
			});
			try {
				wait();
			} catch (InterruptedException e) {
				Log.w("Wait", "wait was interrupted");
			}
		}
	}

	private class SideMenuAdapter extends BaseAdapter {
		/**
		 * Each entry is a label followed by the R.string.gt text; imgs holds the icon for the
		 * entry at the same index.
		 */
		String[] menu = new String[] { getString(R.string.applib_sidemenu_about_us_button) + " " + getString(R.string.gt),
				getString(R.string.applib_sidemenu_share_button) + " " + getString(R.string.gt),
				getString(R.string.applib_sidemenu_otherapps_button) + " " + getString(R.string.gt),
				getString(R.string.applib_sidemenu_remove_ads_button) + " " + getString(R.string.gt) };
		int[] imgs = new int[] { R.drawable.menu_about_us,
				R.drawable.menu_share, R.drawable.menu_otherapps,
				R.drawable.menu_shop };

		@Override
		public int getCount() {
			return menu.length;
		}

		@Override
		public String getItem(int position) {
			return menu[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated anew and gets its own click listener for its position, instead
			// of using list item clicks.
			TextView tw = (TextView) getLayoutInflater().inflate(R.layout.menu_elem,
					parent, false);
			tw.setText(getItem(position));
			tw.setCompoundDrawablesWithIntrinsicBounds(imgs[position], 0, 0, 0);
			setClickListener(tw, position);
			tw.setTypeface(tf);
			return tw;
		}

	}
}
