/*
 * Offers preset device names plus a free-text option, and returns the chosen name to the caller.
 * onCreate sets up the toolbar and registers this activity as click listener on the four buttons.
 * onClick returns "Backyard", "Front" or "Side" at once under the "name" extra with result code 2.
 * The custom button opens a dialog whose Yes button returns the typed text the same way. The back
 * arrow finishes without setting a result, and the dialog's Cancel only closes the dialog.
 */
package com.tellevan.securitylight.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.util.CustomToolBar;

public class DeviceRenameActivity extends BaseActivity implements View.OnClickListener {
    private CustomToolBar deviceToolbar;
    /**
     * Kept as fields only so that each one can be given this activity as its click listener.
     */
    private Button backyardBtn, frontBtn, sideBtn, customBtn;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_rename);
        setToolbar();
        backyardBtn = findViewById(R.id.Backyard_rename);
        backyardBtn.setOnClickListener(this);
        frontBtn = findViewById(R.id.Front_rename);
        frontBtn.setOnClickListener(this);
        sideBtn = findViewById(R.id.Side_rename);
        sideBtn.setOnClickListener(this);
        customBtn = findViewById(R.id.Custom_rename);
        customBtn.setOnClickListener(this);
    }

    private void setToolbar() {
        deviceToolbar = findViewById(R.id.rename_toolbar);
        deviceToolbar.disableRightView();
        deviceToolbar.setTitle("Device Name");
        deviceToolbar.disableLeftTextView();
        deviceToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back_back));
        deviceToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by view id; any other id falls through to default and does
        // nothing.
        switch (view.getId()) {
            case R.id.Backyard_rename:
                // The intent variable is declared in this first case and reused by the later
                // cases, which share the switch block's scope; each case assigns a fresh Intent
                // before using it.
                Intent intent = new Intent();
                intent.putExtra("name", "Backyard");
                // Every preset and the custom path use result code 2, so the caller can tell them
                // apart only by the "name" extra.
                setResult(2, intent);
                finish();
                break;
            case R.id.Front_rename:
                intent = new Intent();
                intent.putExtra("name", "Front");
                setResult(2, intent);
                finish();
                break;
            case R.id.Side_rename:
                intent = new Intent();
                intent.putExtra("name", "Side");
                setResult(2, intent);
                finish();
                break;
            case R.id.Custom_rename:
                // The activity stays open here; it finishes only if the dialog returns a non-empty
                // name.
                showDialog();
                break;
            default:
                break;
        }
    }

    public void showDialog() {
        // Created in code and made final so that the positive button's listener can read its text
        // when clicked.
        final EditText et = new EditText(this);
        new AlertDialog.Builder(this).setTitle("Custom").setMessage("Please give the device a name!").
                setIcon(android.R.drawable.ic_dialog_info).setView(et).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String input = et.getText().toString();
                // Only an exactly empty string is rejected; a name of spaces only passes and is
                // returned as typed.
                if (input.equals("")) {
                    // In this branch input is always empty, so appending it adds nothing to the
                    // message.
                    Toast.makeText(getApplicationContext(), "Name can't be null！" + input, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("name", input);
                    setResult(2, intent);
                    finish();
                }
            }
        }).setNegativeButton("Cancel", null).show();
    }
}
