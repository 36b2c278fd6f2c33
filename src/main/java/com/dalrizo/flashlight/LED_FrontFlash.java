package com.dalrizo.flashlight;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dalrizo.digitalcameraflashlight.R;

/**
 * LED_FrontFlash class uses the screen as a flash light.
 * <p/>
 * Screen brightness is set to maximum while this Activity is shown.
 * Press on the mobile screen will finish the activity.
 */
public class LED_FrontFlash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before findViewById, or the layout lookup returns null.
        setContentView(R.layout.activity_front_led);
        //Setting window parameters for this activity
        WindowManager.LayoutParams mLEDWindowParameters = getWindow().getAttributes();

        // Following statement sets maximum screen brightness
        mLEDWindowParameters.screenBrightness = 1;
        // Following statement keeps screen always ON state when this activity is on
        mLEDWindowParameters.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Changed attributes take effect only once passed back to the window; brightness 1 is the
        // top of the 0 to 1 range and applies to this window alone.
        getWindow().setAttributes(mLEDWindowParameters);

        //Receives onTouch event and calls exit activity when this activity touched on mobile screen
        LinearLayout mLEDlayout = (LinearLayout) findViewById(R.id.mLEDFrontFlash_Layout);
        mLEDlayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i("touch", "called");
                        finish();
                        break;
                    default:
                        break;
                }

                // Returning false leaves the touch unconsumed, so later events of the gesture are
                // not delivered here; only the first press matters, since it already finishes the
                // activity.
                return false;
            }
        });
    }

}
