/*
 * Screen showing the widget_1 layout under a top bar. The bar's left button opens MainActivity and
 * finishes this screen, and the right button does nothing.
 */
package com.elvavel.periodtracker.widget;

import android.content.Intent;
import android.os.Bundle;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.base.CommonActivity;
import com.elvavel.periodtracker.base.OnBarClickListener;
import com.elvavel.periodtracker.mainpage.MainActivity;

public class WidgetExplan extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_1);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        // bt_home is the left bar image. Finishing after starting MainActivity keeps this screen
        // off the back stack, so back does not return here.
        initBar(new OnBarClickListener() {
            @Override
            public void onClickRight() {
            }

            @Override
            public void onClickLeft() {
                Intent intent = new Intent(WidgetExplan.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, R.drawable.bt_home, -1);
    }
}
