/*
 * Robolectric tests that reach FlashLightActivity the way a user does, by tapping the menu's flash
 * light image, and then drive its buttons, seek bar, timer dialog and touches. Results are read
 * from Device.CameraShadow's last camera (flash mode), from the button backgrounds, and from the
 * toasts, dialogs and intents Robolectric records. The shadow keeps its state in static fields, so
 * resetDevice clears them before every test. The strobe tests wait in wall-clock time through
 * toggles, while the auto-off tests advance the main looper's clock with idleFor.
 */
package com.dalrizo.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.dalrizo.digitalcamera.Device;
import com.dalrizo.digitalcameraflashlight.MenuActivity;
import com.dalrizo.digitalcameraflashlight.R;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Device.CameraShadow.class })
public class FlashLightActivityTest
{
	// The shadow's static fields outlive a test, so they are cleared here. The flash feature is
	// switched on, so every test has a flash unless it turns it off again, as the test at 92 does.
	@Before
	public void resetDevice()
	{
		Device.CameraShadow.sBusy = false;
		Device.CameraShadow.sFlashChanges.clear();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
	}

	/** Taps the flash light image on the menu and opens the screen it sends. */
	private ActivityController<FlashLightActivity> openFlashLight()
	{
		MenuActivity mMenu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		mMenu.findViewById(R.id.mFlashLightOptionImageId).performClick();
		// The flash screen is built from the intent the menu actually started, so any extras the
		// menu puts in reach it. setup runs create, start and resume.
		return Robolectric.buildActivity(FlashLightActivity.class, shadowOf(mMenu).getNextStartedActivity()).setup();
	}

	private static String flashMode()
	{
		// Reads the camera the shadow recorded last, so after a screen restarts this is the newest
		// camera.
		return Device.CameraShadow.sLast.getParameters().getFlashMode();
	}

	private static int background(View view)
	{
		// Gives the drawable resource id the background was created from, so it can be compared
		// with R.drawable ids.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void onOffButtonSwitchesTheTorch()
	{
		FlashLightActivity mFlash = openFlashLight().get();
		// Moving the strobe bar leaves a light that is off, off.
		((SeekBar) mFlash.findViewById(R.id.mStrobeTime)).setProgress(50);
		View mButton = mFlash.findViewById(R.id.mOnOffButtonId);
		mButton.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		assertEquals(R.drawable.green_button1, background(mButton));
		mButton.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
		assertEquals(R.drawable.red_button1, background(mButton));
	}

	@Test
	public void withoutAFlashEachLightControlSaysSo()
	{
		// Set before the screen opens, so any flash check the activity makes, early or late, sees
		// no flash.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
		FlashLightActivity mFlash = openFlashLight().get();
		for (int mId : new int[] { R.id.mOnOffButtonId, R.id.mAutoToggleButtonId, R.id.mStrobeButtonId })
		{
			// Cleared on each pass, so the assertion sees this click's toast and not one left over
			// from the previous control.
			ShadowToast.reset();
			mFlash.findViewById(mId).performClick();
			assertEquals("Sorry, Flash not available in your device.", ShadowToast.getTextOfLatestToast());
		}
		// performClick flips a ToggleButton by itself, so these unchecked states show that the
		// activity set the toggles back.
		assertFalse(((ToggleButton) mFlash.findViewById(R.id.mAutoToggleButtonId)).isChecked());
		assertFalse(((ToggleButton) mFlash.findViewById(R.id.mStrobeButtonId)).isChecked());
	}

	@Test
	public void autoFlashIsKeptForTheNextStart()
	{
		ActivityController<FlashLightActivity> mFirst = openFlashLight();
		mFirst.get().findViewById(R.id.mAutoToggleButtonId).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		mFirst.pause().stop().destroy();
		// The flash mode is forced off after the first screen is gone, so the TORCH check at 117
		// depends only on what the new start does.
		Camera.Parameters mParameters = Device.CameraShadow.sLast.getParameters();
		mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		Device.CameraShadow.sLast.setParameters(mParameters);

		FlashLightActivity mNext = openFlashLight().get();
		// The toggle is checked on a brand-new activity, so its state was stored somewhere that
		// outlives the first instance.
		assertTrue(((ToggleButton) mNext.findViewById(R.id.mAutoToggleButtonId)).isChecked());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
	}

	/** Toggles the strobe on, moves the seek bar to the progress and lets go; returns the toggles of the next 1.3 s. */
	private List<Long> strobe(FlashLightActivity flash, int progress) throws Exception
	{
		flash.findViewById(R.id.mStrobeButtonId).performClick();
		SeekBar mBar = (SeekBar) flash.findViewById(R.id.mStrobeTime);
		// setProgress from code does not call the tracking callbacks, so the listener is taken
		// from the shadow and called by hand to imitate a drag and release.
		SeekBar.OnSeekBarChangeListener mListener = shadowOf(mBar).getOnSeekBarChangeListener();
		mListener.onStartTrackingTouch(mBar);
		mBar.setProgress(progress);
		// Cleared before the release, so only toggles that follow the letting go are counted, not
		// any caused by the strobe button click at 123.
		Device.CameraShadow.sFlashChanges.clear();
		mListener.onStopTrackingTouch(mBar);
		return toggles(1300);
	}

	/** Lets the time pass, running the main looper; returns the torch's toggles in it, from the last clear on. */
	private static List<Long> toggles(int millis) throws Exception
	{
		// Measured in real time, not on the looper's virtual clock. Device.waitFor keeps running
		// the main looper until this deadline passes.
		long mEnd = System.currentTimeMillis() + millis;
		Device.waitFor(() -> System.currentTimeMillis() >= mEnd);
		// Copied, so later clears of the shadow's list leave the returned list unchanged.
		return new ArrayList<>(Device.CameraShadow.sFlashChanges);
	}

	@Test
	public void strobeTogglesTheTorchAtTheSeekBarsPeriod() throws Exception
	{
		FlashLightActivity mFlash = openFlashLight().get();
		List<Long> mToggles = strobe(mFlash, 100);
		// 2000 - 17 x 100 = 300 ms between toggles.
		assertTrue(mToggles.toString(), mToggles.size() >= 4 && mToggles.size() <= 6);
		// Mean gap = (last − first) / (count − 1). For example, toggles at 0, 300, 600, 900 and
		// 1200 give 1200 / 4 = 300. The delta of 50 ms allows for scheduling slack.
		assertEquals(300, (mToggles.get(mToggles.size() - 1) - mToggles.get(0)) / (mToggles.size() - 1), 50);

		// A second click unchecks the strobe. No toggles during 700 ms, more than two periods,
		// shows it stopped, and the torch must end off.
		mFlash.findViewById(R.id.mStrobeButtonId).performClick();
		Device.CameraShadow.sFlashChanges.clear();
		assertTrue(toggles(700).isEmpty());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());

		// Unchecking auto flash stops a running strobe too.
		mFlash.findViewById(R.id.mAutoToggleButtonId).performClick();
		// strobe clicks the strobe button again, starting it on top of the auto flash turned on at
		// 156.
		assertTrue(strobe(mFlash, 100).size() >= 4);
		mFlash.findViewById(R.id.mAutoToggleButtonId).performClick();
		Device.CameraShadow.sFlashChanges.clear();
		assertTrue(toggles(700).isEmpty());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
		// Stopping through auto flash must also uncheck the strobe toggle, not just halt the
		// toggling.
		assertFalse(((ToggleButton) mFlash.findViewById(R.id.mStrobeButtonId)).isChecked());
	}

	@Test
	public void strobeAtZeroKeepsTheTorchOnSteadily() throws Exception
	{
		FlashLightActivity mFlash = openFlashLight().get();
		// An empty list only shows that nothing toggled within 1300 ms. The TORCH check adds that
		// the light was left on, not off.
		assertTrue(strobe(mFlash, 0).isEmpty());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
	}

	/** Taps the auto-off field, sets the time with the up buttons (and typed seconds), then Done. */
	private void setAutoOff(FlashLightActivity flash, int minutesUp, int secondsUp, String typedSeconds)
	{
		flash.findViewById(R.id.mAutoTimerTextField).performClick();
		Dialog mPicker = ShadowDialog.getLatestDialog();
		for (int i = 0; i < minutesUp; i++)
			mPicker.findViewById(R.id.mMinuteUpButton).performClick();
		for (int i = 0; i < secondsUp; i++)
			mPicker.findViewById(R.id.mSecondUpButton).performClick();
		// One down press always follows the up presses. For example, 1 minute up and 3 seconds up
		// end at 00:01:02, and 0 and 3 end at two seconds.
		mPicker.findViewById(R.id.mSecondDownButton).performClick();
		if (typedSeconds != null)
			((EditText) mPicker.findViewById(R.id.mSecondEditText)).setText(typedSeconds);
		mPicker.findViewById(R.id.mDialogDoneButton).performClick();
	}

	@Test
	public void autoOffTimerTurnsTheTorchOffWhenItRunsOut()
	{
		FlashLightActivity mFlash = openFlashLight().get();
		// The torch is turned on first, because the timer is refused while the light is off, as
		// the test at 209 shows.
		mFlash.findViewById(R.id.mOnOffButtonId).performClick();
		setAutoOff(mFlash, 1, 3, null);
		EditText mField = (EditText) mFlash.findViewById(R.id.mAutoTimerTextField);
		assertEquals("00:01:02", mField.getText().toString());
		// The timer is 62 s. After 61 s of looper time the torch must still be on, and 2 s more
		// (63 s) take it past zero.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
		assertEquals("00:00:00", mField.getText().toString());
		// Running out must also reset the on/off button to its red "off" background, as a manual
		// switch-off does.
		assertEquals(R.drawable.red_button1, background(mFlash.findViewById(R.id.mOnOffButtonId)));
	}

	@Test
	public void autoOffTimerRefusesALightThatIsOffAndAnInvalidTime()
	{
		FlashLightActivity mFlash = openFlashLight().get();
		setAutoOff(mFlash, 0, 3, null);
		assertEquals("Please Turn On Flash Light and Set Timer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		mFlash.findViewById(R.id.mOnOffButtonId).performClick();
		// Zero minutes and 61 typed seconds must be rejected, and the field at 213 keeps its
		// previous 00:00:00.
		setAutoOff(mFlash, 0, 0, "61");
		assertEquals("Please Enter Valid Time", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("00:00:00", ((EditText) mFlash.findViewById(R.id.mAutoTimerTextField)).getText().toString());
		// An emptied field counts as 0.
		setAutoOff(mFlash, 1, 0, "");
		assertEquals("00:01:00", ((EditText) mFlash.findViewById(R.id.mAutoTimerTextField)).getText().toString());
	}

	@Test
	public void ledToggleOpensTheFrontFlashUntilATouch()
	{
		ActivityController<FlashLightActivity> mController = openFlashLight();
		ToggleButton mLed = (ToggleButton) mController.get().findViewById(R.id.mLEDToggleButtonId);
		mLed.performClick();
		Intent mIntent = shadowOf(mController.get()).getNextStartedActivity();
		// Only the target class name is checked, since that is all the toggle's intent must carry
		// here.
		assertEquals(LED_FrontFlash.class.getName(), mIntent.getComponent().getClassName());
		LED_FrontFlash mLedScreen = Robolectric.buildActivity(LED_FrontFlash.class, mIntent).setup().get();
		WindowManager.LayoutParams mAttributes = mLedScreen.getWindow().getAttributes();
		// The LED screen must force full brightness (1.0) and keep the screen on while shown.
		assertEquals(1f, mAttributes.screenBrightness, 0);
		assertTrue((mAttributes.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// One ACTION_DOWN at (10, 10) with down time 0 is enough to finish the LED screen.
		mLedScreen.findViewById(R.id.mLEDFrontFlash_Layout)
				.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(mLedScreen.isFinishing());
		// Pausing and resuming the flash screen, as happens on coming back from the LED screen,
		// must leave the LED toggle unchecked.
		mController.pause().resume();
		assertFalse(mLed.isChecked());
	}

	@Test
	public void mailButtonOffersASendChooserToSupport()
	{
		FlashLightActivity mFlash = openFlashLight().get();
		mFlash.findViewById(R.id.mEmailButtonId).performClick();
		Intent mChooser = shadowOf(mFlash).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, mChooser.getAction());
		assertEquals("Send via", mChooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
		Intent mSend = mChooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mSend.getAction());
		assertEquals("support@flashlight.example", mSend.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void busyCameraIsReportedAndOkClosesTheScreen()
	{
		// Auto flash is saved, so the next start would turn the torch on.
		openFlashLight().get().findViewById(R.id.mAutoToggleButtonId).performClick();
		// Set only after the first screen stored auto flash, so just the second start meets a busy
		// camera.
		Device.CameraShadow.sBusy = true;
		FlashLightActivity mFlash = openFlashLight().get();
		AlertDialog mDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Unable to open camera please try after some time", shadowOf(mDialog).getMessage());
		mDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work that the OK click posts to the main looper, before finishing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mFlash.isFinishing());
	}
}
