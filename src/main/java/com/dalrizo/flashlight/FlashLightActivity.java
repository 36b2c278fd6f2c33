package com.dalrizo.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dalrizo.digitalcameraflashlight.R;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main flashlight screen. It drives the rear camera flash in torch mode, a strobe that toggles the
 * torch on a Timer, an auto-off countdown delivered through mMainHandler, and a link to the front
 * LED screen. mIsFirsttime true means the torch is treated as off, so the next click on the on/off
 * button turns it on.
 */
public class FlashLightActivity extends Activity {

	private boolean mIsFirsttime = true;

	/* Define a object for Camera */
	private Camera mCamera;

	private Timer mStrobeTimer;

	private ToggleButton mAutoFlashButton;

	private ToggleButton mLEDButton;

	private EditText mAutoTimerField;

	private Button mFlashLightControlButton;

	/* stroble flash button */
	private ToggleButton mStrobeButton;

	/* stroble light seek bar */
	private SeekBar mStrobeTime;

	/* stroble light value */
	private int mStrobeTimeValue;

	/* button to send feedback by email */
	private Button mEmailButton;

	private boolean mStrobeFlashOn = true;

	private SharedPreferences mSharedPreferences;

	/* button to increase minutes in dialog */
	private Button mMinuteUpButton;

	/* button to decrease minutes in dialog */
	private Button mMinuteDownButton;

	/* button to increase hours in dialog */
	private Button mHourUpButton;

	/* button to decrease hours in dialog */
	private Button mHourDownButton;

	/* button to increase seconds in dialog */
	private Button mSecondUpButton;

	/* button to decrease seconds in dialog */
	private Button mSecondDownButton;

	/* button is used to exit from dialog */
	private Button mCancelButton;

	/* button is used to set values from dialog to the text view */
	private Button mDoneButton;

	/* Edit text view used to show the counting of minutes in dialog */
	private EditText mMinuteField;

	/* Edit text view used to show the counting of hours in dialog */
	private EditText mHourField;

	/* Edit text view used to show the counting of seconds in dialog */
	private EditText mSecondsField;

	/* text to edit text view in dialog when dailogue is created(display only) */
	private String mEnteredHour = "00";

	/* text to edit text view in dialog when dailogue is created(display only) */
	private String mEnteredMinute = "00";

	/* text to edit text view in dialog when dailogue is created(display only) */
	private String mEnteredSeconds = "00";

	private String mtorchStatus = "";

	private boolean mIsPreviewOn;

	private boolean mIsStrobeLightButtonChecked;

	private boolean hasFlash;

	private boolean mIsGreaterValue;

	private boolean mIsTimePickerFirstLaunch;

	/* Called at first time creation of the activity */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flashlight);

		/* Mapping the views loaded from the layout To java views */
		mAutoFlashButton = (ToggleButton) findViewById(R.id.mAutoToggleButtonId);
		mLEDButton = (ToggleButton) findViewById(R.id.mLEDToggleButtonId);
		mAutoTimerField = (EditText) findViewById(R.id.mAutoTimerTextField);
		mFlashLightControlButton = (Button) findViewById(R.id.mOnOffButtonId);
		mStrobeButton = (ToggleButton) findViewById(R.id.mStrobeButtonId);
		mStrobeTime = (SeekBar) findViewById(R.id.mStrobeTime);
		mEmailButton = (Button) findViewById(R.id.mEmailButtonId);
		AdView mAdvertisementView=(AdView)findViewById(R.id.adView);
		mAdvertisementView.loadAd(new AdRequest());
		
		mIsTimePickerFirstLaunch = true;

		/* Don't open the Keyboard when the activity is resumed */
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		/* Camera Flash feature checking */
		Log.i("flash feature", "before flash feature..");
		Log.i("flash feature", getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH)
				+ " ");

		/* Restore the Auto Flash State from Shared preference */
		mSharedPreferences = getPreferences(MODE_PRIVATE);

		// A saved auto-flash state sets mIsPreviewOn, so onResume turns the torch on as soon as
		// the camera is opened.
		if (mSharedPreferences.getBoolean("AutoFlashState", false) == true) {

			mAutoFlashButton.setChecked(true);
			mIsPreviewOn = true;

		} else {

			mAutoFlashButton.setChecked(false);

		}

		/*
		 * Listener to turn Auto Flash On/Off based on State of the Toggle
		 * Button
		 */
		mAutoFlashButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mAutoFlashButton.isChecked()) {

					if (getPackageManager().hasSystemFeature(
							PackageManager.FEATURE_CAMERA_FLASH)) {

						SharedPreferences.Editor mSaveState = mSharedPreferences
								.edit();
						mSaveState.putBoolean("AutoFlashState", true);
						// commit writes synchronously, so the state is stored before the torch is
						// switched.
						mSaveState.commit();

						mTurnOnFlash();
						mFlashLightControlButton
								.setBackgroundResource(R.drawable.green_button1);

						mIsPreviewOn = true;
						mIsFirsttime = false;

					} else {

						// The toggle is unchecked again so it does not show a state the device
						// cannot give.
						mAutoFlashButton.setChecked(false);
						Toast.makeText(FlashLightActivity.this,
								"Sorry, Flash not available in your device.",
								Toast.LENGTH_SHORT).show();
					}

				} else {

					SharedPreferences.Editor mSaveState = mSharedPreferences
							.edit();
					mSaveState.putBoolean("AutoFlashState", false);
					mSaveState.commit();

					// Switching the light off also stops the strobe, as the on/off button does.
					mIsStrobeLightButtonChecked = false;
					mStrobeButton.setChecked(false);
					if (mStrobeTimer != null) {
						mStrobeTimer.cancel();
						mStrobeTimer = null;
					}

					mTurnOffFlash();

					mFlashLightControlButton
							.setBackgroundResource(R.drawable.red_button1);
					mIsFirsttime = true;

					mIsPreviewOn = false;

				}

			}
		});

		/* Open the front LED flash screen */
		mLEDButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (mLEDButton.isChecked()) {
					Intent mFrontLEDFlashCallIntent = new Intent(
							FlashLightActivity.this, LED_FrontFlash.class);
					// The LED screen is kept out of the back stack. onResume unchecks mLEDButton
					// when this screen returns.
					mFrontLEDFlashCallIntent
							.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(mFrontLEDFlashCallIntent);

				}

			}
		});

		/* Turn the flash light On/Off */
		mFlashLightControlButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Log.i("flash buton", "cliked " + mIsFirsttime);

				hasFlash = getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_CAMERA_FLASH);

				if (mIsFirsttime) {

					/* Check for flash availability */
					if (getPackageManager().hasSystemFeature(
							PackageManager.FEATURE_CAMERA_FLASH)) {

						mFlashLightControlButton
								.setBackgroundResource(R.drawable.green_button1);

						Log.i("supported flashmodes", mCamera.getParameters()
								.getSupportedFlashModes()
								+ " ");

						mTurnOnFlash();

						mIsPreviewOn = true;
						mIsFirsttime = false;

					} else {

						Toast.makeText(FlashLightActivity.this,
								"Sorry, Flash not available in your device.",
								Toast.LENGTH_SHORT).show();
					}

				} else {

					mFlashLightControlButton
							.setBackgroundResource(R.drawable.red_button1);
					mIsFirsttime = true;

					mTurnOffFlash();

					mIsPreviewOn = false;
					mIsStrobeLightButtonChecked = false;
					mStrobeButton.setChecked(false);
					// Switching the light off also stops the strobe, so the timer cannot turn the
					// torch back on.
					if (mStrobeTimer != null) {
						mStrobeTimer.cancel();
						mStrobeTimer = null;
					}
				}

				System.out.println("hasFlash-------->" + hasFlash);

			}
		});

		/* control the Auto Off timer */
		mAutoTimerField.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/* Open the Timer */
				mShowTimePicker();

			}
		});

		mStrobeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Log.i("strobe value", " " + mStrobeTimeValue);

				if (mStrobeButton.isChecked()) {

					if (getPackageManager().hasSystemFeature(
							PackageManager.FEATURE_CAMERA_FLASH)) {

						mIsStrobeLightButtonChecked = true;

						// A period of 0 means the strobe position is at its minimum, so the torch
						// stays on steadily instead of blinking.
						if (mStrobeTimeValue == 0) {

							mTurnOnFlash();
							mIsGreaterValue = false;

						} else {

							mSetStrobeTime();

						}

						mFlashLightControlButton
								.setBackgroundResource(R.drawable.green_button1);

						mIsPreviewOn = true;
						mIsFirsttime = false;
					} else {
						mStrobeButton.setChecked(false);
						Toast.makeText(FlashLightActivity.this,
								"Sorry, Flash not available in your device.",
								Toast.LENGTH_SHORT).show();
					}

				} else {

					mIsStrobeLightButtonChecked = false;

					if (mStrobeTimer != null) {
						mStrobeTimer.cancel();
						mStrobeTimer = null;
					}

					// The torch is only switched off if it was marked as on.
					if (mIsPreviewOn) {
						mTurnOffFlash();
					}

					mFlashLightControlButton
							.setBackgroundResource(R.drawable.red_button1);

					mIsPreviewOn = false;
					mIsFirsttime = true;
				}

			}
		});

		mStrobeTime.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {

				Log.i("seekbar", "onseekbarchange " + mStrobeTimeValue);

				if (mStrobeTimer != null) {
					mStrobeTimer.cancel();
					mStrobeTimer = null;
				}

				mSetStrobeTime();

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				Log.i("progress", " progress value" + arg1);

				// Only a checked strobe has the light on; an unchecked one only records the period.
				if (mIsStrobeLightButtonChecked)
					mIsFirsttime = false;

				// Dragging only records the period. The timer itself is started on release in
				// onStopTrackingTouch.
				if (arg1 > 0) {

					// The strobe period in milliseconds falls linearly with progress. Progress 1
					// gives 2000 - 17 = 1983 ms and progress 100 gives 300 ms. Each tick only
					// flips the torch, so a full on/off cycle lasts twice this value.
					mStrobeTimeValue = (2000 - (arg1 * 17));
					mIsGreaterValue = true;
					if (mIsStrobeLightButtonChecked)
						mIsPreviewOn = true;

				} else {

					mStrobeTimeValue = 0;

					// At zero with strobe checked the torch is held on steadily. On release,
					// onStopTrackingTouch cancels the old timer, and mSetStrobeTime starts no new
					// one because mIsGreaterValue is false.
					if (mIsStrobeLightButtonChecked) {

						mTurnOnFlash();
						mIsPreviewOn = true;
						mIsGreaterValue = false;
					}
				}

			}
		});

		/* Send Email To Collect Feedback */
		mEmailButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String[] emails = { "support@flashlight.example" };

				Intent memailIntent = new Intent(Intent.ACTION_SEND);
				memailIntent.putExtra(Intent.EXTRA_EMAIL, emails);
				memailIntent.setType("text/plain");
				startActivity(Intent.createChooser(memailIntent, "Send via"));

			}
		});

	}

	
	/**
	 * Set the Frequency of flash for strobe lightening
	 */
	private void mSetStrobeTime() {

		// A new timer is created only when none is running, strobe is checked and a non-zero
		// period is set. To apply a new period, callers must cancel mStrobeTimer and set it to null
		// first, as onStopTrackingTouch does.
		if (mStrobeTimer == null && mIsStrobeLightButtonChecked
				&& mIsGreaterValue) {

			mStrobeTimer = new Timer();
			// The first tick runs at once, then every mStrobeTimeValue ms. The Timer's thread hands
			// each tick to the UI thread, where the strobe is stopped and the camera released, so
			// a tick that comes after that does nothing. mStrobeFlashOn is not reset between
			// timers, so a restarted strobe may begin with an off tick.
			mStrobeTimer.scheduleAtFixedRate(new TimerTask() {

				@Override
				public void run() {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							if (mStrobeTimer == null) {
								return;
							}

							if (mStrobeFlashOn) {

								mTurnOnFlash();

								Log.i("timer", "on");

								mStrobeFlashOn = false;

							} else {

								mTurnOffFlash();

								Log.i("timer", "off");

								mStrobeFlashOn = true;
							}
						}
					});

				}
			}, 0, mStrobeTimeValue);

		}
	}
	
	
	/**
	 * The handler used to turn off flash
	 */
	public Handler mMainHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			// Only "TurnOff" messages are ever sent here, and msg.obj must be non-null. Besides
			// switching the light and strobe off, this resets the timer text, the stored values
			// and the first-launch flag, so the next picker opens at 00.
			if (msg.obj.equals("TurnOff")) {

				mFlashLightControlButton
						.setBackgroundResource(R.drawable.red_button1);

				mIsPreviewOn = false;

				mIsStrobeLightButtonChecked = false;
				mStrobeButton.setChecked(false);

				if (mStrobeTimer != null) {
					mStrobeTimer.cancel();
					mStrobeTimer = null;
				}

				mAutoTimerField.setText("00:00:00");

				mEnteredHour = "00";
				mEnteredMinute = "00";
				mEnteredSeconds = "00";

				mIsTimePickerFirstLaunch = true;

				mTurnOffFlash();

				mIsFirsttime = true;
			}

		}

	};
	
	
	/**
	 * Shows the Custom Timer
	 */
	private void mShowTimePicker() {

		// custom dialog
		final Dialog mTimeSelectDialog = new Dialog(this);
		mTimeSelectDialog.setContentView(R.layout.dialog_timepicker);
		mTimeSelectDialog.setTitle("Set Auto Off Time");

		mMinuteUpButton = (Button) mTimeSelectDialog
				.findViewById(R.id.mMinuteUpButton);
		mMinuteDownButton = (Button) mTimeSelectDialog
				.findViewById(R.id.mMinuteDownButton);
		mHourUpButton = (Button) mTimeSelectDialog
				.findViewById(R.id.mHourUpButton);
		mHourDownButton = (Button) mTimeSelectDialog
				.findViewById(R.id.mHourDownButton);
		mSecondUpButton = (Button) mTimeSelectDialog
				.findViewById(R.id.mSecondUpButton);
		mSecondDownButton = (Button) mTimeSelectDialog
				.findViewById(R.id.mSecondDownButton);

		mMinuteField = (EditText) mTimeSelectDialog
				.findViewById(R.id.mMinuteEditText);

		mHourField = (EditText) mTimeSelectDialog
				.findViewById(R.id.mHourEditText);

		mSecondsField = (EditText) mTimeSelectDialog
				.findViewById(R.id.mSecondEditText);
		// Focus starts on the seconds field.
		mSecondsField.requestFocus();

		mDoneButton = (Button) mTimeSelectDialog
				.findViewById(R.id.mDialogDoneButton);
		mCancelButton = (Button) mTimeSelectDialog
				.findViewById(R.id.mDialogCancelButton);

		// The first open shows 00:00:00. Later opens show the last values accepted by Done until
		// mMainHandler resets the flag.
		if (mIsTimePickerFirstLaunch) {

			mHourField.setText("00");
			// setSelection(2) puts the cursor after the two digits and needs text at least two
			// characters long.
			mHourField.setSelection(2);

			mMinuteField.setText("00");
			mMinuteField.setSelection(2);

			mSecondsField.setText("00");
			mSecondsField.setSelection(2);

			mIsTimePickerFirstLaunch = false;

		} else {
			mHourField.setText(mEnteredHour);
			mHourField.setSelection(2);

			mMinuteField.setText(mEnteredMinute);
			mMinuteField.setSelection(2);

			mSecondsField.setText(mEnteredSeconds);
			mSecondsField.setSelection(2);
		}
		

		mMinuteUpButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Incrementing is allowed while below 60, so the field can reach 60 but not 61.
				// The down buttons stop at 0.
				if (mFieldValue(mMinuteField) < 60) {

					mMinuteField.setText(String.valueOf(mFieldValue(mMinuteField) + 1));
				}

			}
		});

		mMinuteDownButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (mFieldValue(mMinuteField) > 0) {

					mMinuteField.setText(String.valueOf(mFieldValue(mMinuteField) - 1));
				}

			}
		});

		mHourUpButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (mFieldValue(mHourField) < 24) {

					mHourField.setText(String.valueOf(mFieldValue(mHourField) + 1));
				}

			}
		});

		mHourDownButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (mFieldValue(mHourField) > 0) {

					mHourField.setText(String.valueOf(mFieldValue(mHourField) - 1));
				}

			}
		});

		mSecondUpButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (mFieldValue(mSecondsField) < 60) {

					mSecondsField.setText(String.valueOf(mFieldValue(mSecondsField) + 1));
				}

			}
		});

		mSecondDownButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (mFieldValue(mSecondsField) > 0) {

					mSecondsField.setText(String.valueOf(mFieldValue(mSecondsField) - 1));
				}

			}
		});

		mDoneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Limits match the up buttons: hours up to 24, minutes and seconds up to 60, all
				// inclusive. An emptied field counts as 0.
				if (mFieldValue(mHourField) <= 24
						&& mFieldValue(mMinuteField) <= 60
						&& mFieldValue(mSecondsField) <= 60) {

					// A countdown is only armed while the light is on; otherwise the user is told
					// to switch it on first.
					if (mIsPreviewOn) {

						// Pads single digits to two characters, so "5" becomes "05" and "0"
						// becomes "00". "00" and values of 10 or more are kept as typed. This
						// keeps the text at least two characters long for setSelection(2) when the
						// picker reopens.
						if (mFieldValue(mHourField) < 10
								&& !(mHourField.getText().toString())
										.equalsIgnoreCase("00")) {

							mEnteredHour = "0"
									+ mFieldValue(mHourField);

						} else {

							mEnteredHour = mHourField.getText().toString();
						}

						if (mFieldValue(mMinuteField) < 10
								&& !(mMinuteField.getText().toString())
										.equalsIgnoreCase("00")) {

							mEnteredMinute = "0"
									+ mFieldValue(mMinuteField);

						} else {

							mEnteredMinute = mMinuteField.getText().toString();
						}

						if (mFieldValue(mSecondsField) < 10
								&& !(mSecondsField.getText().toString())
										.equalsIgnoreCase("00")) {

							mEnteredSeconds = "0"
									+ mFieldValue(mSecondsField);

						} else {

							mEnteredSeconds = mSecondsField.getText()
									.toString();
						}

						mAutoTimerField.setText(mEnteredHour + ":"
								+ mEnteredMinute + ":" + mEnteredSeconds);

						Calendar mCurrentTime = Calendar.getInstance();

						Calendar mcalander = Calendar.getInstance();

						mcalander.add(Calendar.HOUR,
								Integer.parseInt(mEnteredHour));
						mcalander.add(Calendar.MINUTE,
								Integer.parseInt(mEnteredMinute));
						mcalander.add(Calendar.SECOND,
								Integer.parseInt(mEnteredSeconds));

						Message mFlashOFFMessage = new Message();

						mFlashOFFMessage.obj = "TurnOff";
						// Dropping every pending message first means only the most recent auto-off
						// time takes effect. onPause clears them too, so a countdown does not
						// survive the activity being paused.
						mMainHandler.removeCallbacksAndMessages(null);
						// The delay is the gap between now and now plus the entered time. For
						// example, 01:30:15 gives 5,415,000 ms.
						mMainHandler
								.sendMessageDelayed(
										mFlashOFFMessage,
										(mcalander.getTimeInMillis() - mCurrentTime
												.getTimeInMillis()));

						mTimeSelectDialog.dismiss();

					} else {
						AlertDialog.Builder mAlertBox = new AlertDialog.Builder(
								FlashLightActivity.this);
						mAlertBox.setTitle("Alert");
						mAlertBox.setMessage("Please Turn On Flash Light and Set Timer");
						mAlertBox.setPositiveButton("OK", null);
						mAlertBox.show();

						mTimeSelectDialog.dismiss();
					}

				} else {
					AlertDialog.Builder mAlertBox = new AlertDialog.Builder(
							FlashLightActivity.this);
					mAlertBox.setTitle("Alert");
					mAlertBox.setMessage("Please Enter Valid Time");
					mAlertBox.setPositiveButton("OK", null);
					mAlertBox.show();
					Toast.makeText(FlashLightActivity.this, "invalid time",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		mCancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mTimeSelectDialog.dismiss();

			}
		});

		mTimeSelectDialog.show();

	}

	/**
	 * The number in a time field of the picker; an emptied field counts as 0.
	 */
	private int mFieldValue(EditText mField) {

		String mText = mField.getText().toString();
		return mText.length() == 0 ? 0 : Integer.parseInt(mText);
	}

	/*
	 * Turn On the Camera Flash Feature
	 */
	private void mTurnOnFlash() {

		Parameters mCameraProperties = mCamera.getParameters();
		mCameraProperties.setFlashMode(Parameters.FLASH_MODE_TORCH);
		mCamera.setParameters(mCameraProperties);
		// mtorchStatus records the flash mode that was last requested.
		mtorchStatus = mCameraProperties.getFlashMode().toString();
		mCamera.startPreview();
		System.out
				.println("mCameraProperties.getFlashMode()--->"
						+ mCameraProperties.getFlashMode().toString());

	}

	/*
	 * Turn Off the Camera Flash Feature
	 */
	private void mTurnOffFlash() {

		Parameters mCameraProperties = mCamera.getParameters();
		mCameraProperties.setFlashMode(Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(mCameraProperties);
		mtorchStatus = mCameraProperties.getFlashMode().toString();
		// Stopping the preview together with FLASH_MODE_OFF makes sure the torch goes dark.
		mCamera.stopPreview();
		System.out
				.println("mCameraProperties.getFlashMode() off--->"
						+ mCameraProperties.getFlashMode().toString());
	}

	@Override
	protected void onRestart() {

		super.onRestart();
		Log.i("flash callback methods", "onrestart");
	}

	@Override
	protected void onStart() {

		super.onStart();
		Log.i("flash callback methods", "onstart");
	}

	@Override
	protected void onResume() {

		super.onResume();
		Log.i("flash callback methods", "on resume");

		// The camera is opened here because onPause and onStop release it. Every return to this
		// screen therefore reopens it.
		if (mCamera == null) {
			try {
				/* Create a object for Camera Class */
				mCamera = Camera.open(0);
				/*
				 * Without Turning on the preview light flash will not turn on.
				 */
				mCamera.startPreview();
			} catch (Exception e) {
				AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
				mDialog.setTitle("Message");
				mDialog.setMessage("Unable to open camera please try after some time");
				mDialog.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								FlashLightActivity.this.finish();

							}
						});
				mDialog.show();
				// Without a camera the torch cannot be restored; Ok closes the screen.
				return;
			}
		}

		// Restores the torch and the button colour for a light that was on before the pause.
		if (mIsPreviewOn) {

			mTurnOnFlash();
			mFlashLightControlButton
					.setBackgroundResource(R.drawable.green_button1);

			mIsFirsttime = false;
		}

		mLEDButton.setChecked(false);

		// A checked strobe is resumed: steady torch for a period of 0, otherwise a new timer.
		if (mStrobeButton.isChecked()) {

			if (mStrobeTimeValue == 0) {

				mTurnOnFlash();
				mIsGreaterValue = false;

			} else {

				mSetStrobeTime();

			}

		}

	}

	@Override
	protected void onPause() {

		super.onPause();
		Log.i("flash callback methods", "onpause");
		// The strobe timer is stopped before the camera is released, so no tick runs against the
		// released camera.
		if (mStrobeTimer != null) {
			mStrobeTimer.cancel();
			mStrobeTimer = null;

		}

		if (mCamera != null) {

			// Releasing lets other applications open the camera. onStop repeats this, but the null
			// check makes that a no-op after onPause.
			mCamera.release();
			mCamera = null;
		}
		if (mMainHandler != null) {

			mMainHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onStop() {

		super.onStop();

		/*
		 * To avoid any lock if the activity is destroyed by exit then release
		 * the camera object so that it can be used by other application
		 */

		if (mCamera != null) {

			mCamera.release();
			mCamera = null;
		}

		Log.i("flash callback methods", "onstop");
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		Log.i("flash callback methods", "ondestroy");
	}
}
