/*
 * Stamps a date-time string and a custom text onto a picture in the background and saves the
 * result as a JPEG, with a blocking progress dialog shown meanwhile. onPreExecute shows the
 * dialog. doInBackground decodes the image at a sample size chosen from free heap, scales it into
 * an editable bitmap, draws the texts at the chosen corners and writes the file. onPostExecute
 * then dismisses the dialog and opens MenuActivity or a warning. The steps share state through
 * fields: the scaling helper fills mEditedBitmap from mPreviewImageBitmap, and the position
 * helpers read mEditedBitmap, mPaint and the label texts, so those must be set before the helpers
 * run.
 */
package com.dalrizo.digitalcamera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import com.dalrizo.digitalcameraflashlight.MenuActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AsyncProgressClass extends AsyncTask<Void,Void,String> {
    
    private Context mContext;
    /**
     * The alignment strings are matched case-insensitively against Top Left, Top Right, Bottom
     * Left and Bottom Right. Any other value leaves the matching position fields as they were,
     * which is 0 on a fresh task.
     */
    private String mImagePath,mCustomEmbed,mCustomEmbedAlignment,mDateTimeAlignment;
    String TAG = "AsynchProgressClass";
    private Paint mPaint;
    /**
     * mSampleSize holds the decode sample factor picked from free memory. Later it only decides
     * which scaling path doInBackground takes.
     */
    private int mSampleSize,mOriginalImageWidth,mOriginalImageHeight;
    private Bitmap mEditedBitmap,mPreviewImageBitmap;
    private Matrix matrix;
    /**
     * Text baselines in edited-bitmap pixels. The two position helpers write them and drawText
     * reads them.
     */
    private float mLabelXposition,mLabelYposition,mDateTimeXPosition,mDateTimeYPosition;
    private boolean mIs24HourFormat,mIsAlignmentSame,mIsFromGallery;
    /**
     * Time patterns for android.text.format.DateFormat.format: a 24-hour pattern, or a 12-hour
     * pattern with an AM/PM marker.
     */
    static final String m24HourFormat="k:mm:ss",m12HourFormat="h:mm:ss aa";
    private FileInputStream mInputStream;
    /**
     * mSuccess starts empty, so a run that saves nothing returns "" and onPostExecute shows the
     * warning.
     */
    private String mDateTime,mSuccess="",mLabel;
    private  ProgressDialog mProgressView;
    private File mEditedFile;
    public static BroadcastReceiver mReceiver1 = null;
    FileOutputStream mOutputStream;

    /**
     * Only stores the arguments and builds the progress dialog. Nothing is decoded until the task
     * is executed.
     */
    public AsyncProgressClass(Context context,String ImagePath,String customEmbed,String customEmbedAlignment,String dateTimeAlignment,boolean is24HourFormat,boolean isFromGallery){

        mContext  = context;

        mImagePath = ImagePath;
        mCustomEmbed = customEmbed;
        mCustomEmbedAlignment = customEmbedAlignment;
        mDateTimeAlignment = dateTimeAlignment;
        mIs24HourFormat = is24HourFormat;
        mIsFromGallery = isFromGallery;
        mProgressView = new ProgressDialog(mContext);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressView.setMessage("Saving Please Wait!!!");
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        mProgressView.setCancelable(false);
        mProgressView.show();
    }

    @SuppressWarnings("deprecation")
	@Override
    protected String doInBackground(Void... params) {

        try {

            // An empty path skips all work and returns the empty mSuccess.
            if(!mImagePath.equals("")) {

//      get current date and Time

//        get the Calendar instance
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTimeInMillis(System.currentTimeMillis());

                if (mIs24HourFormat){
                    // The date uses the context's locale date format, followed by a space and the
                    // time in the chosen pattern.
                    mDateTime = DateFormat.getDateFormat(mContext).format(new Date())+" "+DateFormat.format(m24HourFormat, mCalendar);
                }else {
                    mDateTime = DateFormat.getDateFormat(mContext).format(new Date())+" "+DateFormat.format(m12HourFormat, mCalendar);
                }
                Log.i(TAG, "DateTime:" + mDateTime);

//      get the image width and height
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With bounds only, decodeFile returns no pixels but fills outWidth and outHeight.
                options.inJustDecodeBounds = true;
                options.inDither = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // A mutable preview is never handed back as its own same-size copy, so the copy can be
                // drawn on after the preview is recycled.
                options.inMutable = true;

                Log.i(TAG, "Path:" + Environment.getExternalStorageDirectory()+mImagePath);
                Log.i(TAG, "Path1:" + mImagePath);
                BitmapFactory.decodeFile(mImagePath,options);

                mOriginalImageWidth = options.outWidth;
                mOriginalImageHeight = options.outHeight;

                Log.i(TAG, "Image width:" + mOriginalImageWidth);
                Log.i(TAG, "Image Height:" + mOriginalImageHeight);

                Log.i(TAG, "Runtime Maximum memory:" + Runtime.getRuntime().maxMemory());
                Log.i(TAG, "Debug native heap allocated size:" + Debug.getNativeHeapAllocatedSize());

                // Memory is estimated at 2 bytes per pixel and compared against maxMemory minus
                // the allocated native heap. For example, 2000×1500 needs 6,000,000 bytes to take
                // factor 1. Each later branch halves both sides and compares in KB, so factor 2
                // turns that into 1000×750, about 1464 KB.
                if ((mOriginalImageWidth * mOriginalImageHeight ) * 2 < (Runtime.getRuntime().maxMemory()-Debug.getNativeHeapAllocatedSize())){
                    Log.i(TAG,"Sample Size 1");
                    mSampleSize = 1;
                } else if (((mOriginalImageWidth/2) * (mOriginalImageHeight/2))*2/1024 < (Runtime.getRuntime().maxMemory()-Debug.getNativeHeapAllocatedSize())/1024 ) {
                    options.inSampleSize = 2;
                    Log.i(TAG,"Sample Size 2");
                    mSampleSize = 2;
                } else if (((mOriginalImageWidth/4) * (mOriginalImageHeight/4))*2/1024 < (Runtime.getRuntime().maxMemory()-Debug.getNativeHeapAllocatedSize())/1024) {
                    options.inSampleSize = 4;
                    Log.i(TAG, "Sample Size 4");
                    mSampleSize = 4;
                }else if (((mOriginalImageWidth/8) * (mOriginalImageHeight/8))*2/1024 < (Runtime.getRuntime().maxMemory()-Debug.getNativeHeapAllocatedSize())/1024) {
                    options.inSampleSize = 8;
                    Log.i(TAG, "Sample Size 8");
                    mSampleSize = 8;
                }else {
                    Log.i(TAG, "Sample Size 16");
                    // Factor 16 is used when no smaller factor fits.
                    options.inSampleSize = 16;
                    mSampleSize = 16;
                }

                // Turns bounds-only off so that the next decode returns pixels.
                options.inJustDecodeBounds = false;

                // An image 2500 px or more on either side is not decoded. The preview stays null,
                // nothing is saved and the result is "".
                if(mOriginalImageWidth<2500 && mOriginalImageHeight<2500 ) {
                    mPreviewImageBitmap = BitmapFactory.decodeFile(mImagePath, options);
                }

                // The preview is also null when decoding fails, which leads to the same empty
                // result.
                if (mPreviewImageBitmap != null) {

                    if (mSampleSize == 1) {
                        Log.i(TAG, "1.Runtime Maximum memory:" + Runtime.getRuntime().maxMemory());
                        Log.i(TAG, "Debug native heap allocated size:" + Debug.getNativeHeapAllocatedSize());
                        // This branch needs both dimensions to differ from the original. If either
                        // one matches, control moves to the else-if below.
                        if (mOriginalImageWidth != mPreviewImageBitmap.getWidth() && mOriginalImageHeight != mPreviewImageBitmap.getHeight()) {
                            if (((mOriginalImageWidth ) * (mOriginalImageHeight ))*2/1024 < (Runtime.getRuntime().maxMemory() - Debug.getNativeHeapAllocatedSize())/1024) {
                                mEditedBitmap = Bitmap.createScaledBitmap(mPreviewImageBitmap, mOriginalImageWidth, mOriginalImageHeight, true);
                            }else {
                                // Half the original size is the upper bound that mGetMaximumSize
                                // shrinks from.
                                mGetMaximumSize(true, (mOriginalImageWidth / 2), (mOriginalImageHeight / 2));
                            }
                        }else if (((mOriginalImageWidth + 1) * (mOriginalImageHeight + 1))*2/1024 < (Runtime.getRuntime().maxMemory() - Debug.getNativeHeapAllocatedSize())/1024) {
                            Log.i(TAG,"Same");
                            mEditedBitmap = Bitmap.createScaledBitmap(mPreviewImageBitmap, mOriginalImageWidth + 1, mOriginalImageHeight + 1, true);
                        }else {
                            Log.i(TAG,"Get EditedBitmap");
                            mGetMaximumSize(true, (mOriginalImageWidth / 2), (mOriginalImageHeight / 2));
                        }

                    }else {
                        Log.i(TAG, ">1.Runtime Maximum memory:" + Runtime.getRuntime().maxMemory());
                        Log.i(TAG, "Debug native heap allocated size:" + Debug.getNativeHeapAllocatedSize());
                        // For a sampled preview, scaling starts from its full size if that fits in
                        // memory, and from half its size otherwise.
                        if (((mPreviewImageBitmap.getWidth() ) * (mPreviewImageBitmap.getHeight()))*2/1024 < (Runtime.getRuntime().maxMemory() - Debug.getNativeHeapAllocatedSize())/1024) {
                            mGetMaximumSize(true, (mPreviewImageBitmap.getWidth() ), (mPreviewImageBitmap.getHeight()));
                        }else {
                            mGetMaximumSize(true, (mPreviewImageBitmap.getWidth() / 2), (mPreviewImageBitmap.getHeight()/ 2));
                        }
                    }

                    Log.i(TAG, "Preview Image Width:" + mPreviewImageBitmap.getWidth());
                    Log.i(TAG, "Preview image height:" + mPreviewImageBitmap.getHeight());

                    // Recycling frees the preview's pixels. By this point mEditedBitmap must
                    // already be a separate bitmap.
                    mPreviewImageBitmap.recycle();
                    mPreviewImageBitmap = null;

                    // A gallery pick gets a new file in a folder under external storage. Otherwise
                    // the source file at mImagePath is overwritten.
                    if(mIsFromGallery) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        File mFile = new File(Environment.getExternalStorageDirectory(), "Digicam_Flash_App");
                        if (!mFile.exists()) {
                            mFile.mkdirs();
                        }
                        // The name is dcfl_pic plus a yyyyMMddHHmmss timestamp, so the name
                        // changes once per second.
                        mEditedFile = new File(mFile, "dcfl_pic" + simpleDateFormat.format(new Date()) + ".jpg");
                    }else {
                        mEditedFile = new File(mImagePath);
                    }

                    Log.i(TAG, "Image width:" + mOriginalImageWidth);

                    if(mEditedBitmap!=null) {
                        Log.i(TAG, "Edited Bitmap available");
                    }else {
                        Log.i(TAG,"Edited Bitmap Null");
                    }

                    Canvas mEditCanvas = new Canvas(mEditedBitmap);

                    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    mPaint.setColor(Color.YELLOW);
                    // Text size is width/25. For example, a width of 2000 gives 80 px text, and
                    // top placements put the baseline at 100.
                    mPaint.setTextSize(mEditedBitmap.getWidth() / 25);

                    // When both texts share a corner, they are drawn once as a single line:
                    // date-time, two spaces, then the custom text. mLabel and mIsAlignmentSame
                    // must be set before getLabelXYPosition measures them.
                    if (mCustomEmbedAlignment.equalsIgnoreCase(mDateTimeAlignment)) {
                        mIsAlignmentSame = true;
                        mLabel = mDateTime + "  " + mCustomEmbed;
                        getLabelXYPosition(mCustomEmbedAlignment);
                        mEditCanvas.drawText(mLabel, mLabelXposition, mLabelYposition, mPaint);

                    } else {
                        getLabelXYPosition(mCustomEmbedAlignment);
                        getDateTimeXYPosition(mDateTimeAlignment);
                        mEditCanvas.drawText(mCustomEmbed, mLabelXposition, mLabelYposition, mPaint);
                        mEditCanvas.drawText(mDateTime, mDateTimeXPosition, mDateTimeYPosition, mPaint);
                    }

                    // JPEG quality is 80 of 100. This overwrites the file at mEditedFile, which is
                    // opened only now, so a failure above leaves it as it was.
                    mOutputStream = new FileOutputStream(mEditedFile);
                    mEditedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, mOutputStream);
                    mOutputStream.flush();
                    mOutputStream.close();

                    // Recycled only after compress, because the JPEG is encoded from these pixels.
                    mEditedBitmap.recycle();
                    mEditedBitmap = null;

//      Now refresh the album
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(mEditedFile);
                        mediaScanIntent.setData(contentUri);
                        mContext.sendBroadcast(mediaScanIntent);
                    } else {
                        Uri uri = Uri.fromFile(Environment.getExternalStorageDirectory());
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
                    }

                    // This is reached only after the file has been written and the scan has been
                    // requested.
                    mSuccess = "Success";
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Returns an error label. onPostExecute treats it like any result other than Success.
            return "IOException";
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("Exception--->"+e.toString());
            return "Exception";
        } finally {
            // On success the stream is already closed, and a second close of a FileOutputStream
            // has no effect. If the stream was never opened, the field is null and this is
            // skipped.
            try {
                if (mOutputStream != null) {
                    mOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return mSuccess;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        Log.i(TAG,"Result:"+result);
        mProgressView.dismiss();

        // The check is case-insensitive. "", "IOException" and "Exception" all lead to the
        // warning.
        if(result.equalsIgnoreCase("Success")) {
            Intent mMainMenuCallIntent = new Intent(mContext, MenuActivity.class);
            // CLEAR_TOP reuses an existing MenuActivity in the back stack and drops the activities
            // above it.
            mMainMenuCallIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(mMainMenuCallIntent);
        }else {
            showAlert();
        }

    }

    /**
     * Tries 100% of the given size, then 99%, and so on down to 1%, truncating each side to int.
     * The first size whose 2-byte-per-pixel estimate fits the free heap is built. For example,
     * 1000×800 with 1200 KB free fails at 100% (1562 KB) and succeeds at 87%, giving 870×696,
     * about 1182 KB. If nothing fits, mEditedBitmap keeps its previous value.
     */
    private void mGetMaximumSize(boolean isForScaled,int mAvailableWidth, int mAvailableHeight) {

        float percent = 100F;

        while (percent > 0) {
            int mMaximunScaledWidth = (int) (mAvailableWidth * (percent / 100));
            int mMaximunScaledHeight = (int) (mAvailableHeight * (percent / 100));

            if(((mMaximunScaledWidth) * (mMaximunScaledHeight))*2/1024 < ((Runtime.getRuntime().maxMemory() - Debug.getNativeHeapAllocatedSize())/1024)) {
                if (isForScaled) {
                    mEditedBitmap = Bitmap.createScaledBitmap(mPreviewImageBitmap,mMaximunScaledWidth,mMaximunScaledHeight, true);
                } else {
                    mPreviewImageBitmap = Bitmap.createBitmap(mPreviewImageBitmap, 0, 0, mMaximunScaledWidth, mMaximunScaledHeight, matrix, true);
                }
                // Setting 0 here and decrementing below makes percent -1, which ends the loop
                // after the first fit.
                percent = 0;
            }
            percent-- ;
        }
    }

    /**
     * Right-aligned text starts at the width minus the measured width of mDateTime, so it ends at
     * the right edge. Top baselines sit at width/20, measured from the width rather than the
     * height, and bottom baselines sit 10 px above the bottom edge. mPaint's text size must
     * already be set.
     */
    private void  getDateTimeXYPosition(String mAlignment){

            if(mAlignment.equalsIgnoreCase("Top Left")){
                mDateTimeXPosition = 0 ;
                mDateTimeYPosition = mEditedBitmap.getWidth() / 20;
            }else if(mAlignment.equalsIgnoreCase("Top Right")){
                mDateTimeXPosition = (mEditedBitmap.getWidth()) - mPaint.measureText(mDateTime) ;
                mDateTimeYPosition = mEditedBitmap.getWidth() / 20;
            }else if(mAlignment.equalsIgnoreCase("Bottom Left")){
                mDateTimeXPosition = 0 ;
                mDateTimeYPosition = (mEditedBitmap.getHeight()) - 10 ;
            }else if(mAlignment.equalsIgnoreCase("Bottom Right")){
                mDateTimeXPosition = mEditedBitmap.getWidth() - mPaint.measureText(mDateTime);
                mDateTimeYPosition = (mEditedBitmap.getHeight()) - 10 ;
            }
    }

    /**
     * Uses the same placement rules as getDateTimeXYPosition. For right alignment it measures the
     * combined mLabel when both texts share the corner, and only mCustomEmbed otherwise.
     */
    private void getLabelXYPosition(String Position) {

        if (Position.equalsIgnoreCase("Top Left")) {
            mLabelXposition = 0;
            mLabelYposition = mEditedBitmap.getWidth() / 20;
        } else if (Position.equalsIgnoreCase("Top Right")) {
            if (mIsAlignmentSame) {
                mLabelXposition = (mEditedBitmap.getWidth()) - mPaint.measureText(mLabel);
            } else {
                mLabelXposition = (mEditedBitmap.getWidth()) - mPaint.measureText(mCustomEmbed);
            }
            mLabelYposition = mEditedBitmap.getWidth() / 20;
        } else if (Position.equalsIgnoreCase("Bottom Left")) {
            mLabelXposition = 0;
            mLabelYposition = (mEditedBitmap.getHeight()) - 10;
        } else if (Position.equalsIgnoreCase("Bottom Right")) {
            if (mIsAlignmentSame) {
                mLabelXposition = mEditedBitmap.getWidth() - mPaint.measureText(mLabel);
            } else {
                mLabelXposition = mEditedBitmap.getWidth() - mPaint.measureText(mCustomEmbed);
            }
            mLabelYposition = (mEditedBitmap.getHeight()) - 10;
        }
    }

    /**
     * Called from onPostExecute on the UI thread. The only button, OK, returns to MenuActivity the
     * same way a successful save does.
     */
    private void showAlert() {

        AlertDialog.Builder mAlertBox = new AlertDialog.Builder(mContext);
        mAlertBox.setTitle("Warning");
        mAlertBox.setMessage("Cannot get the picture,please select another picture");
        mAlertBox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent mMainMenuCallIntent = new Intent(mContext, MenuActivity.class);
                mMainMenuCallIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(mMainMenuCallIntent);
            }
        });
        mAlertBox.show();
    }
}
