/*
 * Shows a splash layout for three seconds, then opens the menu and closes itself.
 */
package com.dalrizo.digitalcameraflashlight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class Splash_Screen extends Activity
{
	private Handler handler=new Handler();
	Runnable splashRunnable=new Runnable()
	{
		@Override
		public void run()
		{
			Intent mMenuCallIntent=new Intent(Splash_Screen.this,MenuActivity.class);
			startActivity(mMenuCallIntent);
			// finish keeps the splash off the back stack, so Back from the menu skips it.
			finish();
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash__screen);
		handler.postDelayed(splashRunnable, 3*1000);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removing the pending callback stops the menu from opening if the splash closes early.
		handler.removeCallbacks(splashRunnable);
	}
	
}
