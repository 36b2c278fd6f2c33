/*
 * Robolectric shadows that tests list in @Config, plus helpers for making JPEGs and waiting. The
 * shadows share state with the tests through static fields, which tests set before and read after
 * the code under test runs. A capture's JPEG reaches the app only when the main looper runs, so
 * callers poll for the outcome with waitFor.
 */
package com.dalrizo.digitalcamera;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDebug;
import org.robolectric.shadows.ShadowSurfaceView;

/** Plays the device for the tests: the camera, the preview surface and real time. */
public class Device
{
	/** A camera that delivers its JPEG later on the main looper, notes when its parameters change, and may be busy. */
	@Implements(Camera.class)
	public static class CameraShadow extends ShadowCamera
	{
		public static boolean sBusy;
		public static Camera sLast;
		public static String sFlashAtCapture;
		public static long sCapturedAt;
		public static byte[] sJpeg;
		/**
		 * Holds a timestamp for every setParameters call, whatever changed.
		 */
		public static final List<Long> sFlashChanges = Collections.synchronizedList(new ArrayList<Long>());

		@RealObject
		private Camera mReal;

		@Implementation
		protected static Camera open(int cameraId)
		{
			if (sBusy)
				throw new RuntimeException("Fail to connect to camera service");
			// Kept so tests can read the parameters of the camera the activity opened.
			sLast = ShadowCamera.open(cameraId);
			return sLast;
		}

		@Implementation
		protected void setParameters(Camera.Parameters params)
		{
			super.setParameters(params);
			sFlashChanges.add(System.currentTimeMillis());
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, final Camera.PictureCallback jpeg)
		{
			// Read before the callback is posted, so later parameter changes don't alter what the
			// flash test sees.
			sFlashAtCapture = getParameters().getFlashMode();
			sCapturedAt = System.currentTimeMillis();
			// Posted and not called directly, so the app gets its picture only when the main
			// looper next runs.
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					jpeg.onPictureTaken(sJpeg, mReal);
				}
			});
		}
	}

	/** Native heap use as a device short of memory reports it: sFree bytes are left under the VM's maximum. */
	@Implements(Debug.class)
	public static class MemoryShadow extends ShadowDebug
	{
		public static long sFree;

		@Implementation
		protected static long getNativeHeapAllocatedSize()
		{
			// With sFree 200000, allocated reads as the VM maximum minus 200,000, leaving exactly
			// that much by this count.
			return Runtime.getRuntime().maxMemory() - sFree;
		}
	}

	/** A surface holder with a Surface, so surfaceChanged sets the preview up as on a device. */
	@Implements(SurfaceView.class)
	public static class SurfaceShadow extends ShadowSurfaceView
	{
		private final FakeSurfaceHolder mHolder = new FakeSurfaceHolder()
		{
			@Override
			public Surface getSurface()
			{
				// Each call returns a new Surface over a new SurfaceTexture.
				return new Surface(new SurfaceTexture(false));
			}
		};

		@Implementation
		protected SurfaceHolder getHolder()
		{
			return mHolder;
		}

		/**
		 * getHolder and getFakeSurfaceHolder return the same holder, so showPreview reaches the
		 * callbacks the activity added through getHolder.
		 */
		@Override
		public FakeSurfaceHolder getFakeSurfaceHolder()
		{
			return mHolder;
		}

		/** Creates and sizes the surface as a device does once the preview is on screen. */
		public static void showPreview(SurfaceView view)
		{
			FakeSurfaceHolder mHolder = ((SurfaceShadow) Shadow.extract(view)).getFakeSurfaceHolder();
			// Iterates a copy, so a callback that adds or removes callbacks does not disturb the
			// loop.
			for (SurfaceHolder.Callback mCallback : new ArrayList<>(mHolder.getCallbacks()))
			{
				mCallback.surfaceCreated(mHolder);
				mCallback.surfaceChanged(mHolder, 1, 320, 470);
			}
		}
	}

	public static byte[] jpeg(int width, int height)
	{
		Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mBitmap.eraseColor(Color.BLACK);
		ByteArrayOutputStream mOut = new ByteArrayOutputStream();
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, mOut);
		return mOut.toByteArray();
	}

	/** Lets real time pass, running the main looper, until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Runs at most 200 rounds of 50 ms. On timeout it returns without failing, leaving the
		// caller's own asserts to report it.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
