/*
 * Three seek bars for hue, saturation and value over a preview swatch. The library itself draws a
 * hue strip and a colour square to pick from.
 */
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/**
 * Stand-in for the colour picker library (yuku.ambilwarna), which no registry here serves: a dialog
 * with hue, saturation and value seek bars over a swatch of the result, opened on the given colour;
 * OK hands the picked opaque colour to onOk, Cancel calls onCancel.
 */
public class AmbilWarnaDialog
{
	public interface OnAmbilWarnaListener
	{
		void onOk(AmbilWarnaDialog dialog, int color);

		void onCancel(AmbilWarnaDialog dialog);
	}

	private final AlertDialog mDialog;
	private final float[] mHsv = new float[3];
	private final View mSwatch;

	public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener)
	{
		Color.colorToHSV(color, mHsv);
		LinearLayout mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mSwatch = new View(context);
		mSwatch.setBackgroundColor(Color.HSVToColor(mHsv));
		mLayout.addView(mSwatch, LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (48 * context.getResources().getDisplayMetrics().density));
		// Hue runs over 0..360 degrees, saturation and value over 0..100 percent.
		mLayout.addView(bar(context, 0, 360, 1));
		mLayout.addView(bar(context, 1, 100, 100));
		mLayout.addView(bar(context, 2, 100, 100));
		final AmbilWarnaDialog mPicker = this;
		mDialog = new AlertDialog.Builder(context).setView(mLayout)
				.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						listener.onOk(mPicker, Color.HSVToColor(mHsv));
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						listener.onCancel(mPicker);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						listener.onCancel(mPicker);
					}
				}).create();
	}

	private SeekBar bar(Context context, final int index, int max, final float scale)
	{
		SeekBar mBar = new SeekBar(context);
		mBar.setMax(max);
		mBar.setProgress(Math.round(mHsv[index] * scale));
		mBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				mHsv[index] = progress / scale;
				mSwatch.setBackgroundColor(Color.HSVToColor(mHsv));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});
		return mBar;
	}

	public void show()
	{
		mDialog.show();
	}
}
