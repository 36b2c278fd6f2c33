/*
 * Shows a menu screen with two image buttons and a banner ad. Tapping the camera image opens
 * Camera_Settings, and tapping the flashlight image opens FlashLightActivity.
 */
package com.dalrizo.digitalcameraflashlight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalrizo.digitalcamera.Camera_Settings;
import com.dalrizo.flashlight.FlashLightActivity;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class MenuActivity extends Activity
{
	private ImageView mCameraOptionImage, mFlashLightOptionImage;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		// The views are looked up only after setContentView, because findViewById needs the
		// inflated layout to find them.
		mCameraOptionImage= (ImageView) findViewById(R.id.mCameraOptionImageId);
		mFlashLightOptionImage= (ImageView) findViewById(R.id.mFlashLightOptionImageId);
		AdView mAdvertisementView=(AdView)findViewById(R.id.adView);
		// Loads the banner with a plain request that has no extra options.
		mAdvertisementView.loadAd(new AdRequest());
		mCameraOptionImage.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				Intent mCameraSettingIntent=new Intent(MenuActivity.this,Camera_Settings.class);
				// The menu is not finished, so Back from either screen returns here.
				startActivity(mCameraSettingIntent);
				
			}
		});
		mFlashLightOptionImage.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent mFlashActivityIntent=new Intent(MenuActivity.this,FlashLightActivity.class);
				startActivity(mFlashActivityIntent);
				
			}
		});
	}
	
}
