/*
 * STAND-IN. On the phone this screen reads the car's plate through the camera with a plate
 * recognition library; neither a camera nor that library can be had here. This stand-in,
 * compiled with the app, keeps only what CheckMainFragment relies on: the plate is typed into a
 * field and returned as the extra "carNumber" with RESULT_OK.
 */
package com.draririo.vehiclecheck.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText plate = new EditText(this);
        plate.setHint("车牌号");
        plate.setSingleLine(true);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("carNumber", plate.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(plate);
        layout.addView(ok);
        setContentView(layout);
    }
}
