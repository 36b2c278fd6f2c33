/*
 * Shows a live camera preview under a clock and label overlay, with zoom, a self-timer and a flash
 * toggle, and saves each capture as a rotated, re-encoded JPEG. onResume opens the camera, the
 * surface callbacks attach it and set the preview size, the zoom bounds and mImageRotation, and
 * the capture button schedules a TimerTask that calls takePicture. The picture callback hands the
 * JPEG bytes to AsyncTaskProgress. That task decodes, rotates and writes them on a worker thread,
 * then passes the saved path to AsyncProgressClass or shows an alert. mCamera is shared by the UI
 * listeners, the Timer thread and the lifecycle methods; onPause and onStop cancel the timer
 * before or after releasing the camera.
 */
package com.dalrizo.digitalcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrizo.digitalcameraflashlight.MenuActivity;
import com.dalrizo.digitalcameraflashlight.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraActivity extends Activity implements
		SurfaceHolder.Callback {
	private SurfaceView mPreviewView;
	private SurfaceHolder mPreviewHolder;
	private ImageView mZoomInImage, mzoomOutImage, mCaptureImage, mTimerImage,mCameraFlashImage;
	private Camera mCamera;
	/**
	 * mCurrentZoom and mMaximumZoomRatios are loaded from the camera in surfaceChanged, so until
	 * then the maximum stays 0 and the zoom buttons change nothing; mTimerSelectedPosition is the
	 * popup row to show as checked.
	 */
	private int mCurrentZoom, mMaximumZoomRatios = 0, mTimerSelectedPosition;
	/**
	 * Screen x and y of the footer, filled by onWindowFocusChanged and read to place the timer
	 * popup.
	 */
	private int[] mFooterLayoutLocation;
	/**
	 * Degrees (0, 90, 180 or 270) chosen in surfaceChanged to match the display orientation; the
	 * save task rotates the decoded picture by this amount.
	 */
	private int mImageRotation;
	private LinearLayout mFooterLayout, mLinearLayout;
	private Bitmap mTempBitmap, mRotatedBitmap;
	private PopupWindow mPopUpWindow;
	/**
	 * mSelfTimerValue is the self-timer delay in seconds (0, 2, 5 or 10); mTextColor stays 0 when
	 * no colour was passed, and 0 means yellow.
	 */
	private int mSelfTimerValue, mTextColor;
	private TextView mLabelView, mTimerText;
	private File mTempFile;
	private Timer mSelfTimer;
	private TimerTask mSelfTimerTask;
	private ProgressDialog mProgressView;
	private boolean mIsTablet, mIsHandSet;
	private RelativeLayout mCustomEmbedParentLayout;
	private String mcustomLabel, mCustomAlignment, mDateTimeAlignment;
	private boolean is24Hourformat;
	private DigitalClock mClock;
	private Matrix matrix;
	
	/**
	 * Created on the activity's thread, so handleMessage runs there and may touch mTimerText even
	 * though the messages come from a Timer thread. Each message shows the current count and then
	 * lowers it by one.
	 */
	Handler updateUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A count above 0 is shown; once it reaches 0 the next message clears the text.
			if (autoCaptureTime > 0) {
				mTimerText.setText(String.valueOf(autoCaptureTime));
			} else if (autoCaptureTime == 0)
				mTimerText.setText("");

			if (autoCaptureTime > 0)
				autoCaptureTime--;
		}
	};

	/**
	 * Wires the views and listeners and reads the overlay settings from the intent extras, which
	 * must be present: getExtras() is dereferenced directly, and a null alignment string would
	 * throw at the equalsIgnoreCase check.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camerapreview);
		Log.i("Camera Activity", "onCreate");
		mCustomEmbedParentLayout = (RelativeLayout) findViewById(R.id.mCameraPreviewCustomEmbedLayoutId);
		mPreviewView = (SurfaceView) findViewById(R.id.mSurfaceViewId);
		mZoomInImage = (ImageView) findViewById(R.id.mCameraPreviewZoom_in_ImageId);
		mzoomOutImage = (ImageView) findViewById(R.id.mCameraPreviewZoom_out_ImageId);
		mCaptureImage = (ImageView) findViewById(R.id.mCameraPreviewCapture_ImageId);
		mTimerImage = (ImageView) findViewById(R.id.mCameraPreviewTimer_ImageId);
		mCameraFlashImage=(ImageView)findViewById(R.id.camera_flash_imageID);
		mFooterLayout = (LinearLayout) findViewById(R.id.mCameraPreviewFooterLayout);
		mLinearLayout = (LinearLayout) findViewById(R.id.mHiddenPopUpParentLayout);
		mLabelView = (TextView) findViewById(R.id.mCameraPreviewLabelId);
		mTimerText = (TextView) findViewById(R.id.timer_textID);
		// The hidden list gets the same four choices as the popup list built by the timer button.
		ListView mTimerList = (ListView) findViewById(R.id.mHiddenPopUpTimerListId);
		ArrayAdapter<String> mTimerAdapter = new ArrayAdapter<String>(
				getApplicationContext(),
				android.R.layout.simple_list_item_single_choice, new String[] {
						"Off", "2 sec", "5 sec", "10 Sec" });
		mTimerList.setAdapter(mTimerAdapter);

		mPreviewHolder = mPreviewView.getHolder();
		mPreviewHolder.addCallback(this);
		// Push-buffer surfaces were needed for camera preview on older platforms; later versions
		// ignore this call.
		mPreviewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mProgressView = new ProgressDialog(this);

		// Exactly one of mIsTablet or mIsHandSet ends up true.
		boolean xlarge = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		if (xlarge == true || large == true)
			mIsTablet = true;
		else
			mIsHandSet = true;
		
		// Get The Preview Data
		mcustomLabel = getIntent().getExtras().getString("Label");
		mCustomAlignment = getIntent().getExtras().getString(
				"LabelAlignment");
		mDateTimeAlignment = getIntent().getExtras().getString(
				"DateTimeAlignment");
		is24Hourformat = getIntent().getExtras().getBoolean(
				"Is24HourFormat");		
		// Get The Label Text Color
		if (getIntent().getExtras().getString("TextColor") != null) {
			if (!getIntent().getExtras().getString("TextColor").equals("")) {
				System.out.println("TextColor----->" + getIntent().getExtras().getString("TextColor"));
				// The colour arrives as a signed decimal int string; a missing or empty value
				// leaves mTextColor at 0 and so yields yellow. Text that is not a number throws
				// NumberFormatException out of onCreate.
				mTextColor = Integer.parseInt(getIntent().getExtras().getString("TextColor"));
			}
		}

		// The static format flag is set before the clock is built, so the new clock sees it.
		DigitalClock.is24HourFormat = is24Hourformat;
		mClock = new DigitalClock(getApplicationContext());
		if (mTextColor != 0)
			mClock.setTextColor(mTextColor);
		else
			mClock.setTextColor(Color.YELLOW);

		// If Label And Datetime Position Is Same
		if (mCustomAlignment.equalsIgnoreCase(mDateTimeAlignment)) {
			// With a shared position the label is drawn by the clock itself through its static
			// label, and mLabelView is not filled.
			DigitalClock.mLabel = mcustomLabel;
			setDateTimePositions(mCustomAlignment);
		} else {
			mLabelView.setText(mcustomLabel);
			if (mTextColor != 0)
				mLabelView.setTextColor(mTextColor);
			else
				mLabelView.setTextColor(Color.YELLOW);

			// With separate positions the clock gets a single space as its label, and the text
			// goes to mLabelView instead.
			DigitalClock.mLabel = " ";
			setCustomLabelPositions(mCustomAlignment);
			setDateTimePositions(mDateTimeAlignment);
		}

		// Zoom In Option
		mZoomInImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Zoom rises one step at a time and stops at the camera's maximum; for example,
				// with a maximum of 30 and a current value of 30, nothing changes.
				Camera.Parameters mCameraParameters = mCamera.getParameters();
				if (mCurrentZoom < mMaximumZoomRatios) {
					mCurrentZoom = mCurrentZoom + 1;
					mCameraParameters.setZoom(mCurrentZoom);
					mCamera.setParameters(mCameraParameters);
				}
			}
		});

		// Zoom out option
		mzoomOutImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Camera.Parameters mCameraParameters = mCamera.getParameters();
				// The upper check also keeps a stale value above a smaller maximum from being
				// lowered, so zoom only steps down within 1..max.
				if (mCurrentZoom > 0 && mCurrentZoom <= mMaximumZoomRatios) {
					mCurrentZoom = mCurrentZoom - 1;
					mCameraParameters.setZoom(mCurrentZoom);
					mCamera.setParameters(mCameraParameters);
				}
			}
		});

		// Button Capture Image
		mCaptureImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// All four controls stay disabled for the rest of the capture; onResume is where
				// they are enabled again.
				mCaptureImage.setClickable(false);
				mZoomInImage.setClickable(false);
				mzoomOutImage.setClickable(false);
				mTimerImage.setClickable(false);

				// A cancelled Timer cannot schedule again and would throw IllegalStateException,
				// so any earlier timer is dropped and a fresh one is made.
				if (mSelfTimer != null) {
					mSelfTimer.cancel();
					mSelfTimer = null;
				}
				
				if (mSelfTimer == null) {
					mSelfTimer = new Timer();
				}

				// A task runs once, so each capture gets its own. It runs on the Timer thread, not
				// the UI thread. Flash is only ever switched on here, and only when the toggle is set.
				mSelfTimerTask = new TimerTask() {
					@Override
					public void run() {
						if(mIsFlashEnabled){
							Camera.Parameters mCameraParameters = mCamera.getParameters();
							mCameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
							mCamera.setParameters(mCameraParameters);
						}
						mCamera.takePicture(null, null, mCameraPicture);
					}
				};

				try {
					// The delay is the selected value in milliseconds, for example 5 gives 5000
					// ms. The countdown text runs beside it on its own timer, and any other value
					// schedules nothing.
					switch (mSelfTimerValue) {
					case 0:
						mSelfTimer.schedule(mSelfTimerTask, 0);
						break;
					case 2:
						mSelfTimer.schedule(mSelfTimerTask, 2000);
						setAutoCaptureTimerText(2);
						break;
					case 5:
						mSelfTimer.schedule(mSelfTimerTask, 5000);
						setAutoCaptureTimerText(5);
						break;
					case 10:
						mSelfTimer.schedule(mSelfTimerTask, 10000);
						setAutoCaptureTimerText(10);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// Button Timer
		mTimerImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap inflates a new popup holding the four delay choices, with the current
				// choice checked.
				LayoutInflater mInflater = (LayoutInflater) CameraActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View mPopUpLayout = mInflater
						.inflate(
								R.layout.layout_popup,
								(ViewGroup) findViewById(R.id.mPopUpParentLayout));
				ListView mTimerList = (ListView) mPopUpLayout
						.findViewById(R.id.mPopUpTimerListId);
				ArrayAdapter<String> mTimerAdapter = new ArrayAdapter<String>(
						getApplicationContext(),
						android.R.layout.simple_list_item_single_choice,
						new String[] { "Off", "2 sec", "5 sec", "10 Sec" });
				mTimerList.setAdapter(mTimerAdapter);
				mTimerList.setItemChecked(mTimerSelectedPosition, true);

				mPopUpWindow = new PopupWindow(mPopUpLayout,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				mPopUpWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopUpWindow
						.setAnimationStyle(R.style.PopUp_Timer_Animation);
				mPopUpWindow.setOutsideTouchable(false);

				// x is the screen width minus the timer icon's width; y is the footer's top on
				// screen minus the hidden layout's height. mFooterLayoutLocation must already be
				// set by a focus change.
				mPopUpWindow
						.showAtLocation(
								mPopUpLayout,
								Gravity.NO_GRAVITY,
								getWindowManager().getDefaultDisplay()
										.getWidth()
										- mTimerImage.getWidth(),
								mFooterLayoutLocation[1]
										- mLinearLayout.getHeight());

				mTimerList
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// The row index maps to seconds as 0→0, 1→2, 2→5, 3→10. The index
								// is kept so the next popup can check the same row.
								switch (arg2) {
								case 0:
									mSelfTimerValue = 0;
									mTimerSelectedPosition = 0;
									break;
								case 1:
									mSelfTimerValue = 2;
									mTimerSelectedPosition = 1;
									break;
								case 2:
									mSelfTimerValue = 5;
									mTimerSelectedPosition = 2;
									break;
								case 3:
									mSelfTimerValue = 10;
									mTimerSelectedPosition = 3;
									break;
								}
								mPopUpWindow.dismiss();
							}
						});
			}
		});
		
		// Camera Flash Option
		mCameraFlashImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only flips the flag; the capture task reads it and, when it is set, switches
				// flash on just before takePicture.
				mIsFlashEnabled=!mIsFlashEnabled;
				if(mIsFlashEnabled)
					mCameraFlashImage.setImageResource(R.drawable.ic_image_flash_off);
				else
					mCameraFlashImage.setImageResource(R.drawable.ic_image_flash_on);
			}
		});
	}

	/*
	 * Camera's picture callback: keeps the JPEG data and starts saving it
	 */
	private PictureCallback mCameraPicture = new PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Stores the bytes for the save task before starting it, and stops the preview so no
			// second capture starts while saving.
			mImageData = data;
			AsyncTaskProgress mAsyncProgess = new AsyncTaskProgress();
			mAsyncProgess.execute();
			if (mCamera != null) {
				mCamera.stopPreview();
			}
		}
	};

	/**
	 * JPEG bytes from the last capture, set by the picture callback and cleared by the save task
	 * once decoded.
	 */
	private byte[] mImageData;
	private boolean mIsFlashEnabled;
	/**
	 * Runs the save in three steps. First a modal progress dialog is shown on the UI thread. Then
	 * the worker thread decodes, rotates and writes the file. Finally the result code picks the
	 * next action on the UI thread.
	 */
	class AsyncTaskProgress extends AsyncTask<Void, Void, String> {
		/**
		 * Kept as a field so the finally block can close it on every path.
		 */
		FileOutputStream mOutputStream;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressView.setMessage("Saving Please Wait");
			mProgressView.show();
			mProgressView.setCancelable(false);
		}

		/**
		 * Returns "Success", "No_SdCard", "FileNotExists" or "OutOfMemory". OutOfMemoryError and
		 * any other Exception both map to "OutOfMemory", so both show the memory alert.
		 */
		@Override
		protected String doInBackground(Void... arg0) {
			try {
				// Without mounted external storage, nothing is written and no directory is made.
				if (Environment.getExternalStorageState().equalsIgnoreCase(
						Environment.MEDIA_MOUNTED)) {
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String date = dateFormat.format(new Date());
					File mFile = new File(
							Environment.getExternalStorageDirectory(),
							"Digicam_Flash_App");
					if (!mFile.exists()) {
						mFile.mkdirs();
					}
					// The name is "dcfl_pic", a 14-digit yyyyMMddHHmmss stamp and ".jpg", so names
					// differ only between captures in different seconds.
					mTempFile = new File(mFile.getPath() + File.separator
							+ "dcfl_pic" + date + ".jpg");
					mOutputStream = new FileOutputStream(mTempFile);
					BitmapFactory.Options mBitmapFactoryOptions = new BitmapFactory.Options();
					// Halves each dimension, so a 3264x2448 JPEG decodes to 1632x1224 with a
					// quarter of the pixels.
					mBitmapFactoryOptions.inSampleSize = 2;
					
					// Get Bitmap
					mTempBitmap = BitmapFactory.decodeByteArray(mImageData, 0,
							mImageData.length, mBitmapFactoryOptions);
					// The raw bytes are dropped once decoded, so they can be collected while the
					// bitmap work runs.
					mImageData=null;
					Log.i(null, "Image Rotation:" + mImageRotation);

					// Rotate the bitmap to match the preview orientation
					if (mImageRotation != 0) {
						// Rotating about the centre with createBitmap gives the rotated bounds;
						// for example, 1632x1224 at 90 degrees becomes 1224x1632.
						matrix = new Matrix();
						matrix.postRotate(mImageRotation,
								mTempBitmap.getWidth() / 2,
								mTempBitmap.getHeight() / 2);

						// The estimate is 2 bytes per pixel against max heap minus native heap in
						// use; 1632x1224 needs 3,995,136 bytes.
						long mAvailableMemory = Runtime.getRuntime()
								.maxMemory()
								- Debug.getNativeHeapAllocatedSize();
						long mRequiredMemory = mTempBitmap.getWidth()
								* mTempBitmap.getHeight() * 2;
						if (mRequiredMemory < mAvailableMemory) {
							mRotatedBitmap = Bitmap.createBitmap(mTempBitmap,
									0, 0, mTempBitmap.getWidth(),
									mTempBitmap.getHeight(), matrix, true);
						} else {
							mGetMaximumSize(mTempBitmap.getWidth(),
									mTempBitmap.getHeight());
						}
						// The source bitmap is recycled only after createBitmap has produced the
						// rotated copy from it.
						mTempBitmap.recycle();
						mTempBitmap = null;

						// Re-encoded as JPEG at quality 80, whatever the camera's own quality was.
						mRotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80,
								mOutputStream);
						mRotatedBitmap.recycle();
						mRotatedBitmap = null;
					} else {
						mTempBitmap.compress(Bitmap.CompressFormat.JPEG, 80,
								mOutputStream);
						mTempBitmap.recycle();
						mTempBitmap = null;
					}

					// On success the stream is closed here; the second close in finally then has
					// no effect, as closing a closed stream does nothing.
					mOutputStream.flush();
					mOutputStream.close();
					return "Success";
				}

				else {
					return "No_SdCard";
				}
			} catch (java.lang.OutOfMemoryError e) {
				Log.i("catch", "out of memory");
				e.printStackTrace();
				return "OutOfMemory";
			} catch (FileNotFoundException e) {
				Log.i(null, "File not found Exception");
				e.printStackTrace();
				return "FileNotExists";
			} catch (Exception e) {
				// Any exception other than a missing file lands here and reports the memory code.
				Log.i("catch", "out of memory");
				e.printStackTrace();
				return "OutOfMemory";
			} finally {
				// Closes the file on the error paths too.
				try {
					if (mOutputStream != null)
						mOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * The progress dialog is dismissed only after the next step has been started or the alert
		 * shown.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(null, "Response :" + result);
			// On success the saved path and the overlay settings go to AsyncProgressClass with a
			// false last argument; any other code shows an alert whose Ok button returns to the
			// menu.
			if (result.equalsIgnoreCase("Success")) {
				AsyncProgressClass mAsyncProgress = new AsyncProgressClass(
						CameraActivity.this, mTempFile.getPath(), mcustomLabel,
						mCustomAlignment, mDateTimeAlignment,
						is24Hourformat, false);
				mAsyncProgress.execute();
			} else if (result.equalsIgnoreCase("No_SdCard")) {
				showAlert("Please Insert SD card to save Captured Pictures");
			} else if (result.equalsIgnoreCase("OutOfMemory")) {
				showAlert("Memory not available, please delete unwanted files and try after sometime");
			} else {
				showAlert("Unable to save picture, please try after sometime");
			}
			mProgressView.dismiss();
		}
	}

	// Shrinks the crop one percent at a time until the rotated bitmap fits in memory
	private void mGetMaximumSize(int mAvailableWidth, int mAvailableHeight) {
		int mMaximunScaledWidth = 0, mMaximunScaledHeight = 0;
		float i = 100;
		// Tries 100% down to 1% of each side. A 4000x3000 bitmap needs 24,000,000 bytes at 100%
		// and 4000*0.99=3960 by 2970 at 99%. The first fit crops from the top-left and rotates; if
		// no step fits, mRotatedBitmap is left unchanged.
		while (i > 0) {
			mMaximunScaledWidth = (int) (mAvailableWidth * (i / 100));
			mMaximunScaledHeight = (int) (mAvailableHeight * (i / 100));
			long mRequiredMemory = mMaximunScaledWidth * mMaximunScaledHeight * 2;
			long mAvailableMemory = Runtime.getRuntime().maxMemory()
					- Debug.getNativeHeapAllocatedSize();
			if (mRequiredMemory < mAvailableMemory) {
				mRotatedBitmap = Bitmap.createBitmap(mTempBitmap, 0, 0,
						mMaximunScaledWidth, mMaximunScaledHeight, matrix,
						true);
				break;
			}
			i = i - 1;
		}
	}

	/**
	 * Places mLabelView by alignment name, ignoring case; "Top Left" only needs the left rule
	 * because top is the layout default. An unknown name leaves the label's existing layout.
	 */
	private void setCustomLabelPositions(String Alignment) {
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		if (Alignment.equalsIgnoreCase("Top Left")) {
			mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mLabelView.setLayoutParams(mLayoutParams);
		} else if (Alignment.equalsIgnoreCase("Top Right")) {
			mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mLabelView.setLayoutParams(mLayoutParams);
		} else if (Alignment.equalsIgnoreCase("Bottom Left")) {
			mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mLabelView.setLayoutParams(mLayoutParams);
		} else if (Alignment.equalsIgnoreCase("Bottom Right")) {
			mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mLabelView.setLayoutParams(mLayoutParams);
		}
	}

	/**
	 * Places the clock the same way, but it always adds the clock to the embed layout, even for an
	 * unknown name. onCreate calls this once per path, so the clock is added once.
	 */
	private void setDateTimePositions(String Alignment) {
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		if (Alignment.equalsIgnoreCase("Top Left")) {
			mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mClock.setLayoutParams(mLayoutParams);
		} else if (Alignment.equalsIgnoreCase("Top Right")) {
			mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mClock.setLayoutParams(mLayoutParams);
		} else if (Alignment.equalsIgnoreCase("Bottom Left")) {
			mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mClock.setLayoutParams(mLayoutParams);
		} else if (Alignment.equalsIgnoreCase("Bottom Right")) {
			mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mClock.setLayoutParams(mLayoutParams);
		}
		mCustomEmbedParentLayout.addView(mClock);
	}

	/**
	 * Runs on both gaining and losing focus; the footer's screen position is only known after
	 * layout, which is why it is read here and not in onCreate.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mFooterLayoutLocation = new int[2];
		mFooterLayout.getLocationOnScreen(mFooterLayoutLocation);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Opens camera 0 only when none is held. On failure the alert's Ok finishes the activity and
	 * mCamera stays null.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mCamera == null) {
			// Open The Camera
			try {
				mCamera = Camera.open(0);
			} catch (Exception e1) {
				AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
				mDialog.setTitle("Message");
				mDialog.setMessage("Unable to open camera please try after some time");
				mDialog.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
				mDialog.show();
			}
		} else {
			Log.i("Camera Activiy", "Camera Not Null");
		}

		// A capture left pending at pause or stop was cancelled there, so the controls are given
		// back.
		mCaptureImage.setClickable(true);
		mZoomInImage.setClickable(true);
		mzoomOutImage.setClickable(true);
		mTimerImage.setClickable(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A pending capture is cancelled before the camera is released, so the timer cannot use
		// the released camera.
		if (mSelfTimer != null) {
			mSelfTimer.cancel();
			mSelfTimer = null;
		}

		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Repeats the release from onPause behind null checks, so running both is harmless. It also
	 * cancels the pending task and asks for a garbage collection after freeing the camera.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}

		if (mSelfTimer != null) {
			mSelfTimer.cancel();
			mSelfTimer = null;
		}

		if (mSelfTimerTask != null) {
			mSelfTimerTask.cancel();
			mSelfTimerTask = null;
		}

		// The timer and task are dropped here; the next capture makes new ones.
		System.gc();
	}

	/**
	 * Dropping the callback means a picture arriving after destruction has no listener here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCameraPicture = null;
	}

	/**
	 * Configures the preview each time the surface changes size. It picks the preview size, loads
	 * the zoom range for the zoom buttons, and sets the display orientation and mImageRotation
	 * together so saved pictures match what was shown.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Camera Start
		try {
			// Does nothing without an open camera; the catch also covers an empty size list,
			// because get(0) would throw before any setting is applied.
			if (mCamera != null && mPreviewHolder.getSurface() != null) {
				Camera.Parameters mCameraParameters = mCamera.getParameters();

				List<Camera.Size> mSizes = mCameraParameters
						.getSupportedPreviewSizes();
				
				Log.i("Camera Activity", " Preview Width:" + mSizes.get(0).width);
				Log.i("Camera Activity", " Preview Height:" + mSizes.get(0).height);

				Log.i("Camera Activity", " Preview Width:" + mSizes.get(mSizes.size() - 1).width);
				Log.i("Camera Activity", " Preview Height:"+ mSizes.get(mSizes.size() - 1).height);
				
				List<Camera.Size> mPictureSizes = mCameraParameters.getSupportedPictureSizes();
				
				Log.i("Camera Activity", " Picture Width:" + mPictureSizes.get(0).width);
				Log.i("Camera Activity", " Picture Height:" + mPictureSizes.get(0).height);
								
				Log.i("Preview List Size", "Size:" + mSizes.size());
				// Check device supported Preview sizes otherwise use default preview size.
				if (mCameraParameters.getSupportedPreviewSizes() != null) {
					// Get the largest preview size that fits the surface.
					Camera.Size mCameraSize = getBestSize(width, height, mCameraParameters);

					if (mCameraSize != null)
						mCameraParameters.setPreviewSize(mCameraSize.width,
								mCameraSize.height);
				}
				
				// The zoom buttons step within 0..getMaxZoom(), starting from the camera's current
				// zoom.
				mMaximumZoomRatios = mCameraParameters.getMaxZoom();
				mCurrentZoom = mCameraParameters.getZoom();
				
				// Camera Orientation
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					// On a tablet in portrait, ROTATION_90 maps to 270 and ROTATION_270 to 90;
					// other rotations leave the orientation and mImageRotation as they were.
					if (mIsHandSet) {
						mCamera.setDisplayOrientation(90);
						mImageRotation = 90;
					}
					
					if (mIsTablet) {
						switch (getWindowManager().getDefaultDisplay()
								.getRotation()) {
						case Surface.ROTATION_90:
							mCamera.setDisplayOrientation(270);
							mImageRotation = 270;
							break;
						case Surface.ROTATION_270:
							mCamera.setDisplayOrientation(90);
							mImageRotation = 90;
							break;
						}
					}
				} else {
					// A handset in landscape uses 0 only for ROTATION_90; every other rotation
					// gets 180.
					if (mIsHandSet) {
						if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90) {
							mCamera.setDisplayOrientation(0);
							mImageRotation = 0;
						} else {
							mCamera.setDisplayOrientation(180);
							mImageRotation = 180;
						}
					} else {
						switch (getWindowManager().getDefaultDisplay()
								.getRotation()) {
						case Surface.ROTATION_0:
							mCamera.setDisplayOrientation(0);
							mImageRotation = 0;
							break;
						case Surface.ROTATION_90:
							mCamera.setDisplayOrientation(90);
							mImageRotation = 90;
							break;
						case Surface.ROTATION_180:
							mCamera.setDisplayOrientation(180);
							mImageRotation = 180;
							break;
						case Surface.ROTATION_270:
							mCamera.setDisplayOrientation(270);
							mImageRotation = 270;
							break;
						}
					}
				}
				
				// The parameters are applied before preview starts, so the chosen preview size and
				// any display orientation set above are in force for the preview.
				mCamera.setParameters(mCameraParameters);
				mCamera.startPreview();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Attaches the preview only if onResume opened the camera; surfaceChanged then starts it.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera != null) {
			try {
				// Sets PreviewDisplay
				mCamera.setPreviewDisplay(mPreviewHolder);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Returns the largest-area supported size that fits inside width by height, or null if none
	 * fits. For example, with an 800x480 surface and sizes 1280x720, 800x480 and 640x480, it picks
	 * 800x480; of two sizes with equal area, the first is kept.
	 */
	private Size getBestSize(int width, int height,
			Camera.Parameters mCameraParameters) {
		Camera.Size result = null;
		for (Camera.Size size : mCameraParameters.getSupportedPreviewSizes()) {
			if (size.width <= width && size.height <= height) {
				if (result == null) {
					result = size;
				} else {
					int resultArea = result.width * result.height;
					int newArea = size.width * size.height;
					if (newArea > resultArea)
						result = size;
				}
			}
		}
		return result;
	}

	/**
	 * A CountDownTimer form of the countdown: each tick shows whole seconds left, and the finish
	 * clears the text and takes a picture.
	 */
	public class AutoCaptureCountdownTimer extends CountDownTimer {
		public AutoCaptureCountdownTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			mTimerText.setText("");
			mCamera.takePicture(null, null, mCameraPicture);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 4500 ms left shows "4".
			mTimerText.setText("" + millisUntilFinished / 1000);
		}
	}

	/**
	 * Seconds left on the on-screen countdown, lowered by updateUIHandler on each message.
	 */
	private int autoCaptureTime;
	/**
	 * Shows the start count at once, then posts a message every second. For 2: "2" stays shown,
	 * then "1", then the third tick finds 0, cancels the timer and clears the text.
	 */
	private void setAutoCaptureTimerText(int time) {
		autoCaptureTime = time;
		mTimerText.setText(String.valueOf(autoCaptureTime));

		// Each call makes its own Timer, which cancels itself, apart from the Timer that takes the
		// picture.
		final Timer mAutoCaptureTimer = new Timer();
		mAutoCaptureTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// The count reached 0 a tick ago, so this tick, which clears the text, is the last.
				if (autoCaptureTime == 0)
					mAutoCaptureTimer.cancel();
				updateUIHandler.sendEmptyMessage(0);
			}
		}, 0, 1000);
	}

	/**
	 * The Ok button opens MenuActivity with FLAG_ACTIVITY_CLEAR_TOP; if that menu is already in
	 * the task, the activities above it, this one included, are closed.
	 */
	private void showAlert(String Message) {
		AlertDialog.Builder mAlertBox = new AlertDialog.Builder(this);
		mAlertBox.setTitle("Warning");
		mAlertBox.setMessage(Message);
		mAlertBox.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent mMainMenuCallIntent = new Intent(
								CameraActivity.this, MenuActivity.class);
						mMainMenuCallIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mMainMenuCallIntent);
					}
				});
		mAlertBox.show();
	}
}
