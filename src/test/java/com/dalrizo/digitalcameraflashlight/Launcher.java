/*
 * Runs the app's start-up as a launcher does and saves what each screen draws. show builds the
 * activity an intent names, lets its posted work run and paints its decor view into a bitmap.
 * start uses it for the launch activity and, after the looper has advanced three seconds, for the
 * activity the splash started.
 */
package com.dalrizo.digitalcameraflashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher would, on Robolectric (the app's host here): the manifest's
 * MAIN/LAUNCHER activity, then, after the splash's 3 seconds, the activity it sent. Prints each
 * activity's name and writes a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher
{
	@Test
	public void start() throws Exception
	{
		Context mContext = RuntimeEnvironment.getApplication();
		Intent mIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
		Activity mSplash = show(mIntent);
		// Advances the main looper's clock by three seconds so the splash's delayed start runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		show(shadowOf(mSplash).getNextStartedActivity());
	}

	private Activity show(Intent intent) throws Exception
	{
		// The class is loaded from the intent's component name, so any activity the app starts can
		// be shown.
		Class<? extends Activity> mClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity mActivity = Robolectric.buildActivity(mClass, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(mClass.getSimpleName());
		View mRoot = mActivity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. The PNG is named after the activity and
		// replaced on each run.
		Bitmap mScreen = Bitmap.createBitmap(mRoot.getWidth(), mRoot.getHeight(), Bitmap.Config.ARGB_8888);
		mRoot.draw(new Canvas(mScreen));
		File mFolder = new File("target/screens");
		mFolder.mkdirs();
		FileOutputStream mOut = new FileOutputStream(new File(mFolder, mClass.getSimpleName() + ".png"));
		mScreen.compress(Bitmap.CompressFormat.PNG, 100, mOut);
		mOut.close();
		return mActivity;
	}
}
