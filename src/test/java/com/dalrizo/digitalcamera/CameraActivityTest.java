/*
 * Drives the camera screen under Robolectric with Device's camera and surface shadows. Each test
 * reaches CameraActivity as a user does: it makes its choices on the settings screen, presses OK,
 * then builds the activity from the intent that OK started. Shadow state is static, so resetDevice
 * clears it before every test, and openPreview fires the surface callbacks that bring the preview
 * up. Tests that capture wait for the menu to start, so the picture's save ends inside that test.
 */
package com.dalrizo.digitalcamera;

import static com.dalrizo.digitalcamera.Camera_SettingsTest.BOTTOM_LEFT;
import static com.dalrizo.digitalcamera.Camera_SettingsTest.BOTTOM_RIGHT;
import static com.dalrizo.digitalcamera.Camera_SettingsTest.TOP_LEFT;
import static com.dalrizo.digitalcamera.Camera_SettingsTest.TOP_RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrizo.digitalcameraflashlight.MenuActivity;
import com.dalrizo.digitalcameraflashlight.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { Device.CameraShadow.class, Device.SurfaceShadow.class })
public class CameraActivityTest
{
	// CameraShadow keeps its state in static fields that outlive a test. Each test therefore
	// starts with a free camera, no capture and a 1200x800 landscape JPEG, and storage is mounted
	// unless the test removes it.
	@Before
	public void resetDevice()
	{
		Device.CameraShadow.sBusy = false;
		Device.CameraShadow.sFlashAtCapture = null;
		Device.CameraShadow.sCapturedAt = 0;
		Device.CameraShadow.sJpeg = Device.jpeg(1200, 800);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Chooses Camera on the settings screen, presses OK and opens the camera screen it sends. */
	private ActivityController<CameraActivity> openCamera(String label, int labelAlignment, boolean is24Hours, int dateTimeAlignment, int hue)
	{
		Camera_Settings mSettings = Camera_SettingsTest.choose(R.id.mSettings_ImageSourceCameraId, label, labelAlignment, is24Hours, dateTimeAlignment);
		// A negative hue skips the colour picker and keeps the screen's default colour.
		if (hue >= 0)
			Camera_SettingsTest.pickColour(mSettings, hue, true);
		ActivityController<CameraActivity> mCamera = Robolectric.buildActivity(CameraActivity.class, Camera_SettingsTest.pressOk(mSettings)).setup();
		// Runs the work the new activity posted to the main looper before the test looks at it.
		shadowOf(Looper.getMainLooper()).idle();
		return mCamera;
	}

	// Kept so a test can pause, stop and restart the same activity that openPreview built.
	private ActivityController<CameraActivity> mController;

	private CameraActivity openPreview()
	{
		mController = openCamera("Hi", TOP_LEFT, false, BOTTOM_RIGHT, -1);
		// Brings up the preview surface and then gives the window focus, so capture, zoom, timer
		// and flash can be used afterwards.
		Device.SurfaceShadow.showPreview((SurfaceView) mController.get().findViewById(R.id.mSurfaceViewId));
		mController.windowFocusChanged(true);
		return mController.get();
	}

	private DigitalClock clock(CameraActivity camera)
	{
		RelativeLayout mOverlay = (RelativeLayout) camera.findViewById(R.id.mCameraPreviewCustomEmbedLayoutId);
		// The clock is found as the overlay layout's last child, so this relies on CameraActivity
		// adding it after the other overlay views.
		return (DigitalClock) mOverlay.getChildAt(mOverlay.getChildCount() - 1);
	}

	private static boolean rule(TextView view, int verb)
	{
		// A rule's slot is non-zero when the rule is set: addRule(verb) stores
		// RelativeLayout.TRUE, which is -1, and an anchor rule stores a view id.
		return ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules()[verb] != 0;
	}

	@Test
	public void previewShowsALiveClockAndTheLabelInTheirCorners() throws Exception
	{
		// Hue 120 yields Color.GREEN, as the two colour asserts below expect. The label goes top
		// right, the clock bottom left, with 24-hour time.
		CameraActivity mCamera = openCamera("Hi", TOP_RIGHT, true, BOTTOM_LEFT, 120).get();
		DigitalClock mClock = clock(mCamera);
		TextView mLabel = (TextView) mCamera.findViewById(R.id.mCameraPreviewLabelId);
		assertEquals("Hi", mLabel.getText().toString());
		assertTrue(rule(mLabel, RelativeLayout.ALIGN_PARENT_RIGHT) && !rule(mLabel, RelativeLayout.ALIGN_PARENT_BOTTOM));
		assertTrue(rule(mClock, RelativeLayout.ALIGN_PARENT_BOTTOM) && !rule(mClock, RelativeLayout.ALIGN_PARENT_RIGHT));
		assertEquals(Color.GREEN, mLabel.getCurrentTextColor());
		assertEquals(Color.GREEN, mClock.getCurrentTextColor());
		String mShown = mClock.getText().toString();
		// The regex ends in three spaces: the two-space separator plus a one-space mLabel, since
		// the label sits in its own corner. It has no AM or PM in 24-hour form.
		assertTrue(mShown, mShown.matches("\\d+/\\d+/\\d+ \\d{1,2}:\\d\\d:\\d\\d   "));
		// The shown seconds come from the wall clock, so real time must pass; idleFor then runs
		// the tick the clock posted a second ahead.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(mShown.equals(mClock.getText().toString()));
	}

	@Test
	public void sameCornerShowsClockAndLabelOnOneLineInYellow()
	{
		CameraActivity mCamera = openCamera("Hi", BOTTOM_RIGHT, false, BOTTOM_RIGHT, -1).get();
		DigitalClock mClock = clock(mCamera);
		// When they share a corner, the clock line carries AM or PM, two spaces and the label, and
		// the separate label view stays empty.
		assertTrue(mClock.getText().toString().matches("\\d+/\\d+/\\d+ \\d{1,2}:\\d\\d:\\d\\d [AP]M  Hi"));
		assertTrue(rule(mClock, RelativeLayout.ALIGN_PARENT_BOTTOM) && rule(mClock, RelativeLayout.ALIGN_PARENT_RIGHT));
		assertEquals(Color.YELLOW, mClock.getCurrentTextColor());
		assertEquals("", ((TextView) mCamera.findViewById(R.id.mCameraPreviewLabelId)).getText().toString());
	}

	@Test
	public void zoomStaysWithinZeroAndTheMaximum()
	{
		// Sets max-zoom 2 and zoom 0 on the camera's parameters before the activity opens it, so
		// the limits below are known.
		Camera mDevice = Camera.open(0);
		Camera.Parameters mParameters = mDevice.getParameters();
		mParameters.set("max-zoom", 2);
		mParameters.set("zoom", 0);
		mDevice.setParameters(mParameters);
		mDevice.release();
		CameraActivity mCamera = openPreview();
		// Three zoom-ins from 0 stop at 2, one zoom-out gives 1, and three more zoom-outs stop at
		// 0 instead of going below it.
		for (int i = 0; i < 3; i++)
			mCamera.findViewById(R.id.mCameraPreviewZoom_in_ImageId).performClick();
		// sLast is the camera that CameraShadow.open returned most recently, here the activity's.
		assertEquals(2, Device.CameraShadow.sLast.getParameters().getZoom());
		mCamera.findViewById(R.id.mCameraPreviewZoom_out_ImageId).performClick();
		assertEquals(1, Device.CameraShadow.sLast.getParameters().getZoom());
		for (int i = 0; i < 3; i++)
			mCamera.findViewById(R.id.mCameraPreviewZoom_out_ImageId).performClick();
		assertEquals(0, Device.CameraShadow.sLast.getParameters().getZoom());
	}

	@Test
	public void selfTimerDelaysTheCaptureAndCountsDown() throws Exception
	{
		CameraActivity mCamera = openPreview();
		mCamera.findViewById(R.id.mCameraPreviewTimer_ImageId).performClick();
		PopupWindow mPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView mList = (ListView) mPopup.getContentView().findViewById(R.id.mPopUpTimerListId);
		// Item 0 is checked when the popup first opens. Clicking item 1 picks it and closes the
		// popup, and reopening shows it still checked.
		assertEquals(0, mList.getCheckedItemPosition());
		mList.performItemClick(null, 1, 1);
		assertFalse(mPopup.isShowing());
		mCamera.findViewById(R.id.mCameraPreviewTimer_ImageId).performClick();
		mPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(1, ((ListView) mPopup.getContentView().findViewById(R.id.mPopUpTimerListId)).getCheckedItemPosition());
		mPopup.dismiss();

		// Leaving while the timer runs drops that capture without a crash; back on the screen, capture works again.
		final List<Throwable> mCrashes = new ArrayList<>();
		// Collects uncaught exceptions from other threads during the pause instead of letting them
		// end the run; the old handler goes back after the wait.
		Thread.UncaughtExceptionHandler mDefault = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> mCrashes.add(e));
		mCamera.findViewById(R.id.mCameraPreviewCapture_ImageId).performClick();
		mController.pause();
		// Longer than the two-second delay measured below, so the dropped capture would have fired
		// by now.
		Thread.sleep(2500);
		Thread.setDefaultUncaughtExceptionHandler(mDefault);
		assertTrue(mCrashes.toString(), mCrashes.isEmpty());
		// takePicture never ran, so the capture was dropped and not taken late.
		assertEquals(0, Device.CameraShadow.sCapturedAt);
		mController.stop().restart().resume();
		// The restarted activity needs the surface callbacks again before it can capture.
		Device.SurfaceShadow.showPreview((SurfaceView) mCamera.findViewById(R.id.mSurfaceViewId));
		assertTrue(mCamera.findViewById(R.id.mCameraPreviewCapture_ImageId).isClickable());

		long mPressed = System.currentTimeMillis();
		mCamera.findViewById(R.id.mCameraPreviewCapture_ImageId).performClick();
		// The countdown shows 2 right after the press, matching the timer item picked above.
		assertEquals("2", ((TextView) mCamera.findViewById(R.id.timer_textID)).getText().toString());
		Device.waitFor(() -> Device.CameraShadow.sCapturedAt != 0);
		long mDelay = Device.CameraShadow.sCapturedAt - mPressed;
		// Pressed-to-taken time must lie between 1.9 and 3 seconds: the two-second delay, with
		// room for waitFor's 50 ms polling.
		assertTrue("took " + mDelay, mDelay >= 1900 && mDelay < 3000);

		// The save ends on the menu before the next test starts.
		Device.waitFor(() -> shadowOf(mCamera).peekNextStartedActivity() != null);
	}

	@Test
	public void flashIconTurnsTheFlashOnForTheCapture() throws Exception
	{
		CameraActivity mCamera = openPreview();
		ImageView mFlash = (ImageView) mCamera.findViewById(R.id.camera_flash_imageID);
		mFlash.performClick();
		// After one click the icon is the flash-off drawable, while the capture below must find
		// the flash mode set to on.
		assertEquals(R.drawable.ic_image_flash_off, shadowOf(mFlash.getDrawable()).getCreatedFromResId());
		mCamera.findViewById(R.id.mCameraPreviewCapture_ImageId).performClick();
		Device.waitFor(() -> Device.CameraShadow.sCapturedAt != 0);
		// sFlashAtCapture is the flash mode read from the parameters at the moment takePicture is
		// called.
		assertEquals(Camera.Parameters.FLASH_MODE_ON, Device.CameraShadow.sFlashAtCapture);

		Device.waitFor(() -> shadowOf(mCamera).peekNextStartedActivity() != null);
	}

	@Test
	public void captureSavesTheTurnedStampedPictureAndReturnsToTheMenu() throws Exception
	{
		CameraActivity mCamera = openPreview();
		mCamera.findViewById(R.id.mCameraPreviewCapture_ImageId).performClick();
		Device.waitFor(() -> shadowOf(mCamera).peekNextStartedActivity() != null);
		Intent mMenu = shadowOf(mCamera).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), mMenu.getComponent().getClassName());
		File mSaved = Camera_SettingsTest.savedPicture();
		Bitmap mPicture = BitmapFactory.decodeFile(mSaved.getPath());
		// sJpeg is 1200x800, wider than tall, so a taller saved picture shows it was turned.
		assertTrue(mPicture.getHeight() > mPicture.getWidth());
		// openPreview puts the label "Hi" top left, so the stamp's yellow must show in the
		// top-left 100x40 box.
		assertTrue(Camera_SettingsTest.yellow(mPicture, 0, 0, 100, 40));
		assertEquals(Uri.fromFile(mSaved), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData());
	}

	@Test
	public void captureWithoutStorageAsksForAnSdCard() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		CameraActivity mCamera = openPreview();
		mCamera.findViewById(R.id.mCameraPreviewCapture_ImageId).performClick();
		// The alert appears only after the capture's work runs, so it is polled for and not read
		// at once.
		Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Please Insert SD card to save Captured Pictures", Camera_SettingsTest.alertMessage());
	}

	@Test
	public void busyCameraIsReportedAndOkClosesTheScreen()
	{
		Device.CameraShadow.sBusy = true;
		CameraActivity mCamera = openCamera("", TOP_LEFT, false, TOP_LEFT, -1).get();
		AlertDialog mDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Unable to open camera please try after some time", Camera_SettingsTest.alertMessage());
		// Pressing OK on the busy-camera alert must finish the activity once the looper runs the
		// click's work.
		mDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mCamera.isFinishing());
	}
}
