/*
 * Lets the user choose where a device is placed, either from three preset names or from a custom
 * name typed into a dialog, and passes the chosen name as the "name" extra to DeviceVideoActivity.
 * The back button only finishes this screen, while the back image goes through quitSetup instead.
 */
package com.tellevan.securitylight.activity.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.activity.BaseActivity;

public class DeviceGuideActivity extends BaseActivity implements View.OnClickListener {

    private Button backyardBtn, frontBtn, sideBtn, customBtn;
    private ImageButton imageButton;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_guide);

        backyardBtn = findViewById(R.id.Backyard);
        backyardBtn.setOnClickListener(this);

        frontBtn = findViewById(R.id.Front);
        frontBtn.setOnClickListener(this);

        sideBtn = findViewById(R.id.Side);
        sideBtn.setOnClickListener(this);

        customBtn = findViewById(R.id.Custom);
        customBtn.setOnClickListener(this);

        initToolBar();
    }

    /**
     * The two back controls differ: imageButton closes only this screen, while imageView hands the
     * activity to quitSetup.
     */
    public void initToolBar(){

        imageButton = findViewById(R.id.backBtnInTopLayout);
        imageView = findViewById(R.id.backImg);

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               quitSetup(DeviceGuideActivity.this);
            }
        });

    }

    /**
     * A new EditText is made for each dialog. An empty entry shows a toast and starts nothing,
     * while any non-empty text, even only spaces, is passed on as the name; the dialog closes
     * either way, so the user must tap Custom again to retry.
     */
    public void showDialog(){
        final EditText et = new EditText(this);
        new AlertDialog.Builder(this).setTitle("Custom name")//设置对话框标题

                .setMessage("Please give the device a name!")//设置显示的内容

                .setIcon(android.R.drawable.ic_dialog_info)

                .setView(et)

                .setPositiveButton("Yes",new DialogInterface.OnClickListener() {//添加确定按钮

                    @Override

                    public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件

                        String input = et.getText().toString();
                        if (input.equals("")) {

                            Toast.makeText(getApplicationContext(), "Name can't be null！" + input, Toast.LENGTH_SHORT).show();

                        } else {

                            startActivity(input);
                        }
                    }

                }).setNegativeButton("Cancel",null).show();//在按键响应事件中显示此对话框

    }

    @Override
    public void onClick(View v) {
        // Each preset button sends its fixed name, Custom asks for a name first, and any other id
        // is ignored.
        switch (v.getId()) {

            case R.id.Backyard:
                startActivity("Backyard");
                break;

            case R.id.Front:
                startActivity("Front");
                break;

            case R.id.Side:
                startActivity("Side");
                break;

            case R.id.Custom:
                showDialog();
                break;
            default:

                break;

        }
    }

    /**
     * Overloads Activity.startActivity with a String parameter; the call inside passes an Intent,
     * so it reaches the framework method and not this one.
     */
    public void startActivity(String name){

        Intent intent = new Intent(DeviceGuideActivity.this, DeviceVideoActivity.class);
        intent.putExtra("name", name);
        startActivity(intent);

    }
}
