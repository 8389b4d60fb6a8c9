/*
 * Builds one screen entirely in onCreate: it reads the device id once, shows it, and makes a
 * button copy that same value to the clipboard with a short confirmation toast.
 */
package com.brilabex.aura.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brilabex.aura.utils.Utils;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Zobrazeni kodu zarizeni
 * nabízí možnost uložení do schránky
 */
public class DeviceCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_code);

        // Final so the click listener copies exactly the value shown, without reading the id
        // again.
        final String deviceCode = Utils.getDeviceId(this);
        TextView tv = (TextView) findViewById(R.id.deviceCodeTextView);
        tv.setText(deviceCode);

        findViewById(R.id.copyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // "deviceCode" is only the clip's label; the clip text is the code itself.
                ClipData clip = ClipData.newPlainText("deviceCode", deviceCode);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(DeviceCodeActivity.this, R.string.deviceCode_copied, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
