/*
 * Shows help images in a SliderLayout and closes on a tap on skip, lay1 or lay2. If
 * Values.isFromMap is set, the slides come from Values.helpList, an opening transition is applied,
 * and the flag is cleared. Otherwise the slides are seven jpg images from the app's help assets
 * folder. Auto-cycling is stopped on resume and on stop, so the slides change only when the user
 * swipes.
 */
package com.alritia.psd.tracupdate;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.objects.Values;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelpNewActivity extends AppCompatActivity {
    private SliderLayout mDemoSlider;
    List<String> imList = new ArrayList<String>();
    String path = "file:///android_asset/help/";
    LinearLayout lay1, lay2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, so the custom transition applies as this screen opens.
        if (Values.isFromMap) {
            overridePendingTransition(R.anim.activity_open_translate,
                    R.anim.activity_close_scale);
        }
        setContentView(R.layout.activity_help_new);
        mDemoSlider = (SliderLayout) findViewById(R.id.slider);
        imList.add(path + "help1.jpg");
        imList.add(path + "help2.jpg");
        imList.add(path + "help3.jpg");
        imList.add(path + "help4.jpg");
        imList.add(path + "help5.jpg");
        imList.add(path + "help6.jpg");
        imList.add(path + "help7.jpg");

        HashMap<String, String> file_maps = new HashMap<String, String>();
        file_maps.put("1", path + "help1.png");
        file_maps.put("2", path + "help2.png");
        file_maps.put("3", path + "help3.png");
        file_maps.put("4", path + "help4.png");
        file_maps.put("5", path + "help5.png");
        file_maps.put("6", path + "help6.png");
        file_maps.put("7", path + "help7.png");

        findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both branches set up the slider the same way; only the image source differs.
        if (Values.isFromMap) {
            for (String name : Values.helpList) {
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView.image(name)
                        .setScaleType(BaseSliderView.ScaleType.Fit);
                mDemoSlider.addSlider(textSliderView);
            }
            mDemoSlider
                    .setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            // 60000 ms is the delay between automatic slide changes.
            mDemoSlider.setDuration(60000);// 60s
            mDemoSlider.setCurrentPosition(0);
            // Clears the flag so that the next launch uses the asset images unless the flag is set
            // again.
            Values.isFromMap = false;
        } else {
            for (String name : imList) {
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView.image(name)
                        .setScaleType(BaseSliderView.ScaleType.Fit);
                mDemoSlider.addSlider(textSliderView);
            }
            mDemoSlider
                    .setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mDemoSlider.setDuration(60000);// 60s
            mDemoSlider.setCurrentPosition(0);
        }
        findViewById(R.id.lay1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.lay2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate on every return to the screen, so auto-cycling is stopped
        // each time the screen becomes visible.
        mDemoSlider.stopAutoCycle();
    }

    @Override
    protected void onStop() {
        // Stops cycling before super.onStop, while the slider is still attached.
        mDemoSlider.stopAutoCycle();
        super.onStop();
    }
}
