/*
 * Lets the user pick a picture source, a label with its corner, a 12 or 24 hour date format with
 * its corner, and a text colour, then starts the capture or gallery flow with those choices.
 * onCreate restores earlier choices from activity-private preferences before it attaches
 * listeners. The listeners then keep the in-memory fields current. The picture source and the time
 * format are committed as soon as they change, while the label text and both alignments are saved
 * only when OK is tapped. The OK handler either warns that no source is chosen, starts
 * CameraActivity with the settings as extras, or opens a picker whose result onActivityResult
 * turns into a file path for AsyncProgressClass.
 */
package com.dalrizo.digitalcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;

import com.dalrizo.digitalcameraflashlight.R;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class Camera_Settings extends Activity
{
	private Spinner mCustomEmbedAlignmentSpinner;
	private Spinner mDate_TimeFormatSpinner;
	private Spinner mDate_TimeAlignmentSpinner;
	private LinearLayout mCameraSettingsOkButtonId;
	private RadioGroup mImageSourceGroup;
	private EditText mCustomEmbedField;
	/**
	 * Holds the label alignment string taken from the spinner's adapter. It is null until the
	 * item-selected listener runs, and it is saved only on OK.
	 */
	private String mCustomEmbedAlignment;
	/**
	 * Holds the date/time alignment string, filled the same way as the label alignment and
	 * likewise saved only on OK.
	 */
	private String mDateTimeAlignment;
	
	/**
	 * Both flags are set together, so at most one is true. If both are false, no source has been
	 * chosen yet, and the OK handler shows an alert.
	 */
	private boolean mIsCameraChoosed;
	private boolean mIsGalleryChoosed;
	/**
	 * Set by the format spinner listener and handed to the camera activity or the async task,
	 * which use it to format the time.
	 */
	private boolean mIs24HourFormat;
	
	private AlertDialog.Builder mAlertBox;
	
	/**
	 * Holds the view id of the checked radio button. 0, the preference default, means nothing was
	 * saved.
	 */
	private int mPreviousImageSorceGroup;
	private String mPreviousCustomEmbed;
	private String mPreviousCustomEmbedAlignment;
	private String mPreviousDateTimeFormat;
	private String mPreviousDateTimeAlignment;
	
	private SharedPreferences mSharedPreference;
	/**
	 * One editor is shared by every listener. Each commit writes all values put on it so far.
	 */
	private SharedPreferences.Editor mSaveState;
	
	private Button mCameraTextColor;
	/**
	 * 0 means no colour has been picked. The value travels as a decimal string, so opaque red
	 * 0xFFFF0000 arrives as "-65536".
	 */
	private int mTextColor=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_settings);
		
		mCustomEmbedAlignmentSpinner=(Spinner)findViewById(R.id.mCustomEmbedAlignmentSpinnerId);
		mDate_TimeFormatSpinner=(Spinner)findViewById(R.id.mDate_TimeFormatSpinnerId);
		mDate_TimeAlignmentSpinner=(Spinner)findViewById(R.id.mDate_TimeAlignmentSpinnerId);
		mCameraSettingsOkButtonId=(LinearLayout)findViewById(R.id.mCameraSettingsOkButtonId);
		mImageSourceGroup=(RadioGroup)findViewById(R.id.mSettings_ImageSourceId);
		mCustomEmbedField=(EditText)findViewById(R.id.mSettings_CustomEmbedFieldId);
		
		mCameraTextColor=(Button)findViewById(R.id.mCameraTextColor);
		/******** For Displaying AdView *************************/
		AdView mAdvertisementView=(AdView)findViewById(R.id.adView);
		// The ad request is built and loaded once, when the screen is created.
		AdRequest request=new AdRequest();
		mAdvertisementView.loadAd(request);
	     
		
		/*********************************** Hide Soft Keyboard Intially ************************/
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				
		mCustomEmbedAlignmentSpinner.setPrompt("Select Any Alignment");
		mDate_TimeAlignmentSpinner.setPrompt("Select Any Alignment");
		mDate_TimeFormatSpinner.setPrompt("Select Any Time Format");
		
		// Both alignment spinners share this list. These exact strings are what gets saved, so a
		// restored value is found again only if it matches an entry character for character.
		final String[] mAlignmentDatas={"Top Left","Top Right","Bottom Left","Bottom Right"};
		
		String[] mTimeFormatDatas={"12 hrs","24 hrs"};
		
		ArrayAdapter<String> mAlignMentAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,mAlignmentDatas);
		mAlignMentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCustomEmbedAlignmentSpinner.setAdapter(mAlignMentAdapter);
		mDate_TimeAlignmentSpinner.setAdapter(mAlignMentAdapter);
		
		
		
		ArrayAdapter<String> mTimeFormatAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,mTimeFormatDatas);
		mTimeFormatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mDate_TimeFormatSpinner.setAdapter(mTimeFormatAdapter);
		
		/********************* Initialization of Shared Preferences ***********************/
		
		mSharedPreference=getPreferences(Context.MODE_PRIVATE);
		// The stored int is a radio button's view id, not an index.
		mPreviousImageSorceGroup=mSharedPreference.getInt("mPreviousImageSorceGroup",0);
		mPreviousCustomEmbed=mSharedPreference.getString("mPreviousCustomEmbed", null);
		mPreviousCustomEmbedAlignment=mSharedPreference.getString("mPreviousCustomEmbedAlignment", null);
		mPreviousDateTimeFormat=mSharedPreference.getString("mPreviousDateTimeFormat", null);
		mPreviousDateTimeAlignment=mSharedPreference.getString("mPreviousDateTimeAlignment", null);
		
		
		/******* Based on the Previous Values of Settings, View will be Initialized *********/
		
		if(mPreviousImageSorceGroup!=0)
		{
			// The checked-change listener is registered further down, so the check() call here
			// does not reach it. That is why the switch sets the flags itself.
			mImageSourceGroup.check(mPreviousImageSorceGroup);
			switch(mPreviousImageSorceGroup)
			{
			case R.id.mSettings_ImageSourceCameraId:
				mIsCameraChoosed=true;
				mIsGalleryChoosed=false;
				break;
				
			case R.id.mSettings_ImageSourceGalleryId:
				mIsCameraChoosed=false;
				mIsGalleryChoosed=true;
				break;
			}
		}
		
		if(mPreviousCustomEmbed!=null)
			mCustomEmbedField.setText(mPreviousCustomEmbed);
		
		if(mPreviousCustomEmbedAlignment!=null)
			mCustomEmbedAlignmentSpinner.setSelection(mAlignMentAdapter.getPosition(mPreviousCustomEmbedAlignment));
		
		if(mPreviousDateTimeFormat!=null)
			mDate_TimeFormatSpinner.setSelection(mTimeFormatAdapter.getPosition(mPreviousDateTimeFormat));
		
		if(mPreviousDateTimeAlignment!=null)
			mDate_TimeAlignmentSpinner.setSelection(mAlignMentAdapter.getPosition(mPreviousDateTimeAlignment));
		
		/******* For Initializing SharedPreferences and Saving of User's Latest Settings  ********/
		
		mSaveState=mSharedPreference.edit();
			    
	    /******* Listeners Initialization starts from here  ********************************/
	    
		
		    mImageSourceGroup.setOnCheckedChangeListener(new OnCheckedChangeListener()
		    {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId)
				{
					// An id outside the two buttons, such as -1 when the group is cleared, leaves
					// the flags and preferences unchanged.
					switch(checkedId)
					{
						case R.id.mSettings_ImageSourceCameraId:
							mIsCameraChoosed=true;
							mIsGalleryChoosed=false;
							mSaveState.putInt("mPreviousImageSorceGroup", R.id.mSettings_ImageSourceCameraId);
							mSaveState.commit();
						break;
						
						case R.id.mSettings_ImageSourceGalleryId:
							mIsCameraChoosed=false;
							mIsGalleryChoosed=true;
							mSaveState.putInt("mPreviousImageSorceGroup", R.id.mSettings_ImageSourceGalleryId);
							mSaveState.commit();
						break;
					}
					
				}
		    	
		    });
		
			mCustomEmbedAlignmentSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
			{

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
				{
					// Kept only in memory. The OK handler persists it together with the label
					// text.
					mCustomEmbedAlignment=(String)parent.getAdapter().getItem(position);
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
					
				}
				
			});
			
			mDate_TimeFormatSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
			{

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id)
				{
					// Any item other than "24 hrs" counts as 12-hour. The choice is committed at
					// once, unlike the alignments.
					if(parent.getAdapter().getItem(position).toString().equalsIgnoreCase("24 hrs"))
					{
						mIs24HourFormat=true;
						mSaveState.putString("mPreviousDateTimeFormat", "24 hrs");
						mSaveState.commit();
					}
					else
					{
						mIs24HourFormat=false;
						mSaveState.putString("mPreviousDateTimeFormat", "12 hrs");
						mSaveState.commit();
					}
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
					
				}
				
			});
			
			mDate_TimeAlignmentSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
			{

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,	int position, long id)
				{
					mDateTimeAlignment=(String)parent.getAdapter().getItem(position);
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
					
				}
				
			});
			
			mCameraSettingsOkButtonId.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View view) 
				{
					/* **********  Saving Latest Settings and accessing that while next launching of the Application   ******** */
					
					mSaveState.putString("mPreviousCustomEmbed", mCustomEmbedField.getText().toString());
				 	// Everything is saved before the source check, so the label text and
				 	// alignments persist even when the alert is shown instead of continuing.
				 	mSaveState.putString("mPreviousCustomEmbedAlignment",mCustomEmbedAlignment);
					mSaveState.putString("mPreviousDateTimeAlignment",mDateTimeAlignment);
					mSaveState.commit();
					
					
					/* ********  Handling of User's Choice and Sending that Data to Another Page with the Help of Intent  ******/
					
					if(mIsCameraChoosed==false && mIsGalleryChoosed==false)
					{
						mAlertBox = new AlertDialog.Builder(Camera_Settings.this);
						mAlertBox.setTitle("Alert");
						mAlertBox.setMessage("Select any option to Choose Image");
						mAlertBox.setPositiveButton("OK",null);
						mAlertBox.show();
					}
					else if(mIsCameraChoosed==true)
					{
						Intent mCameraPreviewCallIntent=new Intent(Camera_Settings.this,CameraActivity.class);
						mCameraPreviewCallIntent.putExtra("Label", mCustomEmbedField.getText().toString());
						mCameraPreviewCallIntent.putExtra("Is24HourFormat",mIs24HourFormat);
						mCameraPreviewCallIntent.putExtra("LabelAlignment",mCustomEmbedAlignment);
						mCameraPreviewCallIntent.putExtra("DateTimeAlignment",mDateTimeAlignment);
						// The colour is sent as a String, so the receiver has to parse it back
						// into an int.
						mCameraPreviewCallIntent.putExtra("TextColor", String.valueOf(mTextColor));
						System.out.println("text color------->"+mTextColor);
						// NO_HISTORY keeps the camera screen off the back stack once the user
						// leaves it.
						mCameraPreviewCallIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						startActivity(mCameraPreviewCallIntent);
					}
					else if(mIsGalleryChoosed==true)
					{
						// Request code 100 must match the check in onActivityResult, or the picked
						// image is ignored.
						final Intent mGalleryCallingIntent=new Intent(Intent.ACTION_PICK,Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(mGalleryCallingIntent, 100);
					}
					
				}
				
			});
			
			mCameraTextColor.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					colorpicker();
				}
			});
	}

		
	   /* ********  Whenever the Users Selected  image from Image Picker or Gallery or Album Etc (Any 3rd party app of gallery purpose hence result will be RESULT_OK)
	    *         Based on the Settings Choosed by User, the Selected Image will be Modified and Watermarked with user Choosed Alignment Etc...
	    */
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled picks and other request codes do nothing. The returned intent is read only
		// after a successful pick.
		if(resultCode==Activity.RESULT_OK && requestCode==100)
		{
			Uri muri=data.getData();
			
			/* Based on the URI mapping the file path of the image will be fetched */
			
			final String[] filePathColumn = {MediaStore.Images.Media.DATA};
			 
			// Get the cursor
			Cursor cursor = getContentResolver().query(muri,filePathColumn, null, null, null);
			// Without a cursor, a row or a path column the path stays empty, and the task reports a
			// picture it cannot get.
			String selected_file_path = "";
			if (cursor != null)
			{
				try
				{
					// Only the first row is read, since the URI names a single image.
					if (cursor.moveToFirst())
					{
						// Get the column index of MediaStore.Images.Media.DATA
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

						// Gets the file path of the selected image
						if (columnIndex >= 0)
							selected_file_path = cursor.getString(columnIndex);
					}
				}
				finally
				{
					// The cursor is closed in finally, so it is released even if reading the
					// column throws.
					cursor.close();
				}
			}
		    
		    /* Based on the Image Data and Settings Data, AsyncTask initialization and Processing will be done */ 
			
		   	AsyncProgressClass mAsyncProgress;
			// The task gets the current in-memory settings and the label text, not the values
			// saved in preferences.
			mAsyncProgress=new AsyncProgressClass(this,selected_file_path,mCustomEmbedField.getText().toString(),
			mCustomEmbedAlignment,mDateTimeAlignment,mIs24HourFormat,true);
			mAsyncProgress.execute();
			
		}
		
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	@Override
	protected void onStop() 
	{
		super.onStop();
		// System.gc only asks the runtime to collect. Nothing is freed here directly.
		System.gc();
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	/**
	 * Opens a colour dialog. Confirming stores the colour and tints the button's text as a
	 * preview, while cancelling keeps the earlier colour.
	 */
	public void colorpicker()
	{
		// Picker always opens with opaque blue preselected
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE,new OnAmbilWarnaListener() {
			
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				// The colour stays in memory only and is never written to preferences, so it
				// resets to 0 each time the screen is created.
				mTextColor = color;
				mCameraTextColor.setTextColor(mTextColor);
			}
			
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
				
			}
		});
		dialog.show();
	}
	
}
