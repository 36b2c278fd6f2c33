/*
 * Checks that the splash screen starts the menu at three seconds and starts nothing when closed
 * early. Also checks that the menu's images open the camera settings and the flashlight.
 */
package com.dalrizo.digitalcameraflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalrizo.digitalcamera.Camera_Settings;
import com.dalrizo.flashlight.FlashLightActivity;
import com.google.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest
{
	@Test
	public void splashOpensTheMenuAfterThreeSeconds()
	{
		ActivityController<Splash_Screen> mSplash = Robolectric.buildActivity(Splash_Screen.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(mSplash.get()).getNextStartedActivity());
		// 2900 ms plus 100 ms reaches the three seconds, so the menu has started now and the
		// splash is finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(MenuActivity.class.getName(), shadowOf(mSplash.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(mSplash.get().isFinishing());
	}

	@Test
	public void splashClosedEarlyStartsNothing()
	{
		ActivityController<Splash_Screen> mSplash = Robolectric.buildActivity(Splash_Screen.class).setup();
		mSplash.pause().stop().destroy();
		// Five seconds pass the splash's delay, yet a destroyed splash must start nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(mSplash.get()).getNextStartedActivity());
	}

	@Test
	public void menuImagesOpenTheirScreensUnderTheAdBanner()
	{
		MenuActivity mMenu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		View mAd = mMenu.findViewById(R.id.adView);
		// The banner must be an AdView, shown and laid out with a non-zero height.
		assertTrue(mAd instanceof AdView && mAd.isShown() && mAd.getHeight() > 0);

		mMenu.findViewById(R.id.mCameraOptionImageId).performClick();
		Intent mOpened = shadowOf(mMenu).getNextStartedActivity();
		assertEquals(Camera_Settings.class.getName(), mOpened.getComponent().getClassName());
		// The camera intent was consumed by getNextStartedActivity above, so the next read gets
		// the flashlight's.
		mMenu.findViewById(R.id.mFlashLightOptionImageId).performClick();
		mOpened = shadowOf(mMenu).getNextStartedActivity();
		assertEquals(FlashLightActivity.class.getName(), mOpened.getComponent().getClassName());
	}
}
