/*
 * Tests the settings screen and the gallery path, and supplies helpers that CameraActivityTest
 * reuses. choose fills in the form, pressOk returns the intent OK started (or null when none), and
 * pickColour works the colour dialog. For the gallery, pickFromGallery inserts a MediaStore row,
 * writes a black JPEG to its file path and hands the row back as the pick result. savedPicture and
 * yellow then check the one stamped copy written to external storage.
 */
package com.dalrizo.digitalcamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.dalrizo.digitalcameraflashlight.MenuActivity;
import com.dalrizo.digitalcameraflashlight.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Camera_SettingsTest
{
	/**
	 * Spinner positions of the four corners, in the same order in both alignment spinners: 1 is
	 * sent as "Top Right" and 2 as "Bottom Left".
	 */
	static final int TOP_LEFT = 0, TOP_RIGHT = 1, BOTTOM_LEFT = 2, BOTTOM_RIGHT = 3;

	@Before
	public void mountStorage()
	{
		// Mounted before each test so saving works; a test can still remove it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Opens the settings screen and makes the user's choices, without pressing OK. */
	static Camera_Settings choose(int source, String label, int labelAlignment, boolean is24Hours, int dateTimeAlignment)
	{
		Camera_Settings mSettings = Robolectric.buildActivity(Camera_Settings.class).setup().get();
		// Source 0 clicks no radio button, which leaves the screen with no image source.
		if (source != 0)
			((RadioButton) mSettings.findViewById(source)).performClick();
		((EditText) mSettings.findViewById(R.id.mSettings_CustomEmbedFieldId)).setText(label);
		((Spinner) mSettings.findViewById(R.id.mCustomEmbedAlignmentSpinnerId)).setSelection(labelAlignment);
		((Spinner) mSettings.findViewById(R.id.mDate_TimeFormatSpinnerId)).setSelection(is24Hours ? 1 : 0);
		((Spinner) mSettings.findViewById(R.id.mDate_TimeAlignmentSpinnerId)).setSelection(dateTimeAlignment);
		// Runs the spinner selection callbacks now, so the choices are in place before OK is
		// pressed. On the format spinner, position 1 is 24-hour time, as Is24HourFormat shows in
		// the intent.
		shadowOf(Looper.getMainLooper()).idle();
		return mSettings;
	}

	static Intent pressOk(Camera_Settings settings)
	{
		settings.findViewById(R.id.mCameraSettingsOkButtonId).performClick();
		// getNextStartedActivity also removes the intent from the queue, so each started activity
		// is read only once.
		return shadowOf(settings).getNextStartedActivity();
	}

	/** Opens the colour picker, turns its hue bar, then presses OK or Cancel. */
	static void pickColour(Camera_Settings settings, int hue, boolean ok)
	{
		settings.findViewById(R.id.mCameraTextColor).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog mPicker = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's SeekBar is found by searching its view tree and taking the first one.
		SeekBar mHue = firstSeekBar(mPicker.getWindow().getDecorView());
		// The bar has room to be seen and dragged, above the buttons.
		int[] mBar = new int[2], mOk = new int[2];
		mHue.getLocationInWindow(mBar);
		mPicker.getButton(DialogInterface.BUTTON_POSITIVE).getLocationInWindow(mOk);
		assertTrue(mHue.getHeight() > 0 && mBar[1] + mHue.getHeight() <= mOk[1]);
		// Hue 120 yields Color.GREEN in the tests that read the colour back.
		mHue.setProgress(hue);
		mPicker.getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SeekBar firstSeekBar(View view)
	{
		if (view instanceof SeekBar)
			return (SeekBar) view;
		// Searches depth-first in child order. The instanceof check in the loop condition makes a
		// leaf view end the loop at once and return null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			SeekBar mBar = firstSeekBar(((ViewGroup) view).getChildAt(i));
			if (mBar != null)
				return mBar;
		}
		return null;
	}

	static String alertMessage()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void choicesAreShownAgainWhenTheScreenReopens()
	{
		pressOk(choose(R.id.mSettings_ImageSourceCameraId, "Home", BOTTOM_RIGHT, true, TOP_RIGHT));
		// A fresh activity after OK must restore every choice, so OK must store them somewhere
		// that outlives the screen.
		Camera_Settings mAgain = Robolectric.buildActivity(Camera_Settings.class).setup().get();
		assertTrue(((RadioButton) mAgain.findViewById(R.id.mSettings_ImageSourceCameraId)).isChecked());
		assertEquals("Home", ((EditText) mAgain.findViewById(R.id.mSettings_CustomEmbedFieldId)).getText().toString());
		assertEquals(BOTTOM_RIGHT, ((Spinner) mAgain.findViewById(R.id.mCustomEmbedAlignmentSpinnerId)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) mAgain.findViewById(R.id.mDate_TimeFormatSpinnerId)).getSelectedItemPosition());
		assertEquals(TOP_RIGHT, ((Spinner) mAgain.findViewById(R.id.mDate_TimeAlignmentSpinnerId)).getSelectedItemPosition());
	}

	@Test
	public void pickedTextColourColoursTheButtonAndGoesToTheCamera()
	{
		Camera_Settings mSettings = choose(R.id.mSettings_ImageSourceCameraId, "", TOP_LEFT, false, TOP_LEFT);
		Button mButton = (Button) mSettings.findViewById(R.id.mCameraTextColor);
		pickColour(mSettings, 120, true);
		assertEquals(Color.GREEN, mButton.getCurrentTextColor());
		pickColour(mSettings, 0, false);
		// Cancel leaves the earlier green choice in place.
		assertEquals(Color.GREEN, mButton.getCurrentTextColor());
		// The TextColor extra carries the colour int as a decimal string.
		assertEquals(String.valueOf(Color.GREEN), pressOk(mSettings).getStringExtra("TextColor"));
	}

	@Test
	public void okWithoutASourceAsksForOne()
	{
		Camera_Settings mSettings = choose(0, "", TOP_LEFT, false, TOP_LEFT);
		// No activity starts, so pressOk returns null and the alert asks for a source.
		assertEquals(null, pressOk(mSettings));
		assertEquals("Select any option to Choose Image", alertMessage());
	}

	@Test
	public void cameraSourceOpensTheCameraWithTheChoices()
	{
		Intent mIntent = pressOk(choose(R.id.mSettings_ImageSourceCameraId, "Trip", TOP_RIGHT, true, BOTTOM_LEFT));
		assertEquals(CameraActivity.class.getName(), mIntent.getComponent().getClassName());
		assertEquals("Trip", mIntent.getStringExtra("Label"));
		assertTrue(mIntent.getBooleanExtra("Is24HourFormat", false));
		assertEquals("Top Right", mIntent.getStringExtra("LabelAlignment"));
		assertEquals("Bottom Left", mIntent.getStringExtra("DateTimeAlignment"));
		// With no colour picked, the colour sent is "0".
		assertEquals("0", mIntent.getStringExtra("TextColor"));
	}

	/** Picks a black picture of the given size from the gallery; returns the original file. */
	static File pickFromGallery(Camera_Settings settings, int width, int height) throws Exception
	{
		Intent mPick = pressOk(settings);
		// With the gallery source, OK starts a pick whose data URI is the collection the picked
		// row is inserted into.
		assertEquals(Intent.ACTION_PICK, mPick.getAction());
		ContentValues mValues = new ContentValues();
		mValues.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
		mValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri mUri = RuntimeEnvironment.getApplication().getContentResolver().insert(mPick.getData(), mValues);
		// The DATA column gives the file path behind the new row; the JPEG is written there before
		// the result is delivered.
		Cursor mCursor = RuntimeEnvironment.getApplication().getContentResolver()
				.query(mUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		mCursor.moveToFirst();
		File mOriginal = new File(mCursor.getString(0));
		mCursor.close();
		mOriginal.getParentFile().mkdirs();
		FileOutputStream mOut = new FileOutputStream(mOriginal);
		mOut.write(Device.jpeg(width, height));
		mOut.close();
		// Hands the row's URI back as a successful pick, which starts the screen's processing of
		// it.
		shadowOf(settings).receiveResult(mPick, Activity.RESULT_OK, new Intent().setData(mUri));
		// Ends once the menu starts or the latest alert is no longer a ProgressDialog, such as an
		// error alert. A null latest alert ends it too.
		Device.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null
				|| !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return mOriginal;
	}

	static File savedPicture()
	{
		File[] mSaved = new File(Environment.getExternalStorageDirectory(), "Digicam_Flash_App").listFiles();
		// Requires exactly one file, named dcfl_pic, fourteen digits and .jpg; a second save
		// within one test would fail this.
		assertEquals(1, mSaved.length);
		assertTrue(mSaved[0].getName().matches("dcfl_pic\\d{14}\\.jpg"));
		return mSaved[0];
	}

	@Test
	public void galleryPictureIsCopiedWithTheStampAndTheOriginalKept() throws Exception
	{
		Camera_Settings mSettings = choose(R.id.mSettings_ImageSourceGalleryId, "Hello", TOP_LEFT, false, BOTTOM_RIGHT);
		File mOriginal = pickFromGallery(mSettings, 600, 400);
		byte[] mOriginalBytes = Files.readAllBytes(mOriginal.toPath());
		assertEquals(MenuActivity.class.getName(), shadowOf(mSettings).getNextStartedActivity().getComponent().getClassName());
		// The original's bytes are unchanged after the copy was stamped.
		assertArrayEquals(mOriginalBytes, Files.readAllBytes(mOriginal.toPath()));
		File mCopy = savedPicture();
		Intent mScan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mScan.getAction());
		assertEquals(Uri.fromFile(mCopy), mScan.getData());

		// Label top left, date and time bottom right, each in its own corner only.
		Bitmap mStamped = BitmapFactory.decodeFile(mCopy.getPath());
		int mW = mStamped.getWidth(), mH = mStamped.getHeight();
		// On the black 600x400 source, yellow must show in the top-left and bottom-right 100x40
		// boxes. None may show in the right half of the top strip or the left quarter of the
		// bottom strip.
		assertTrue(yellow(mStamped, 0, 0, 100, 40));
		assertFalse(yellow(mStamped, mW / 2, 0, mW, 40));
		assertTrue(yellow(mStamped, mW - 100, mH - 40, mW, mH));
		assertFalse(yellow(mStamped, 0, mH - 40, mW / 4, mH));
	}

	@Test
	public void sameCornerPutsDateTimeAndLabelOnOneLine() throws Exception
	{
		Camera_Settings mSettings = choose(R.id.mSettings_ImageSourceGalleryId, "Hello Hello Hello", BOTTOM_LEFT, true, BOTTOM_LEFT);
		pickFromGallery(mSettings, 600, 400);
		Bitmap mStamped = BitmapFactory.decodeFile(savedPicture().getPath());
		int mW = mStamped.getWidth(), mH = mStamped.getHeight();
		// Both texts share the bottom 40 rows: yellow at the far left and in the right half shows
		// one long line, with nothing above that strip.
		assertTrue(yellow(mStamped, 0, mH - 40, 50, mH));
		assertTrue(yellow(mStamped, mW / 2, mH - 40, mW, mH));
		assertFalse(yellow(mStamped, 0, 0, mW, mH - 40));
	}

	@Test
	public void tooLargeAPictureCannotBeRead() throws Exception
	{
		// A 2500x10 picture must be turned down with the cannot-get alert instead of being saved.
		pickFromGallery(choose(R.id.mSettings_ImageSourceGalleryId, "", TOP_LEFT, false, TOP_LEFT), 2500, 10);
		assertEquals("Cannot get the picture,please select another picture", alertMessage());

		// A picked item that the gallery has no row for.
		Camera_Settings mSettings = choose(R.id.mSettings_ImageSourceGalleryId, "", TOP_LEFT, false, TOP_LEFT);
		Intent mPick = pressOk(mSettings);
		shadowOf(mSettings).receiveResult(mPick, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(mPick.getData(), 999)));
		Device.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("Cannot get the picture,please select another picture", alertMessage());
	}

	@Test
	@Config(shadows = Device.MemoryShadow.class)
	public void shortMemorySavesASmallerCopyAndNoMemoryWritesNoFile() throws Exception
	{
		// 600x400 takes 480,000 bytes: with 200,000 free it is read and saved at half size.
		Device.MemoryShadow.sFree = 200000;
		Camera_Settings mSettings = choose(R.id.mSettings_ImageSourceGalleryId, "", TOP_LEFT, false, TOP_LEFT);
		pickFromGallery(mSettings, 600, 400);
		assertEquals(MenuActivity.class.getName(), shadowOf(mSettings).getNextStartedActivity().getComponent().getClassName());
		assertEquals(300, BitmapFactory.decodeFile(savedPicture().getPath()).getWidth());
		// With none free no size fits: the alert shows, and no empty file joins the copy.
		Device.MemoryShadow.sFree = 0;
		pickFromGallery(choose(R.id.mSettings_ImageSourceGalleryId, "", TOP_LEFT, false, TOP_LEFT), 600, 400);
		assertEquals("Cannot get the picture,please select another picture", alertMessage());
		// Still exactly one file: the earlier copy, and nothing from the failed attempt.
		savedPicture();
	}

	/** Whether any pixel in the rectangle is yellow (the stamp's colour). */
	static boolean yellow(Bitmap bitmap, int left, int top, int right, int bottom)
	{
		// Scans rows top to bottom-1 and columns left to right-1. A black pixel (0,0,0) fails the
		// test and pure yellow (255,255,0) passes, with margins to absorb JPEG noise.
		for (int y = top; y < bottom; y++)
			for (int x = left; x < right; x++)
			{
				int mPixel = bitmap.getPixel(x, y);
				if (Color.red(mPixel) > 150 && Color.green(mPixel) > 150 && Color.blue(mPixel) < 100)
					return true;
			}
		return false;
	}
}
