/*
 * A TextView that rewrites itself every second from a Runnable that reposts itself. Attaching to a
 * window runs the first tick at once, and each run posts the next one a second later. Detaching
 * removes the pending run, which ends the loop.
 */
package com.dalrizo.digitalcamera;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Live clock over the camera preview. While attached to a window it shows the date and time in the
 * form AsyncProgressClass stamps on the saved picture, then mLabel, refreshed every second.
 */
public class DigitalClock extends TextView
{
	// Both are set by CameraActivity before the clock is created.
	public static boolean is24HourFormat;
	public static String mLabel = " ";

	private Runnable mTicker = new Runnable()
	{
		@Override
		public void run()
		{
			Calendar mCalendar = Calendar.getInstance();
			// The date follows the device's locale date format, and is24HourFormat picks which of
			// AsyncProgressClass's two patterns formats the time.
			setText(DateFormat.getDateFormat(getContext()).format(new Date()) + " "
					+ DateFormat.format(is24HourFormat ? AsyncProgressClass.m24HourFormat : AsyncProgressClass.m12HourFormat, mCalendar) + "  " + mLabel);
			postDelayed(mTicker, 1000);
		}
	};

	public DigitalClock(Context context)
	{
		super(context);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		mTicker.run();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		removeCallbacks(mTicker);
	}
}
