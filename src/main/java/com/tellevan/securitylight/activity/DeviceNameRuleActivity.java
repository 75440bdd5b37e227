/*
 * Lets the user edit a rule's name and returns the edited name to the activity that started it.
 * onCreate puts the "oldname" extra into the text field, or "At home" if that extra is missing or
 * empty, then sets up the toolbar. The back arrow finishes without setting a result. Save rereads
 * the field, rejects an empty name with a toast, and otherwise returns the name under the "name"
 * extra with result code 3.
 */
package com.tellevan.securitylight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.util.CustomToolBar;

public class DeviceNameRuleActivity extends BaseActivity {
    /**
     * Filled in by DeviceNameRuleActivity_ViewBinding, which looks the view up by this id.
     */
    @BindView(R.id.ruletoolbar)
    CustomToolBar deviceToolbar;
    @BindView(R.id.ruleName)
    EditText editText;

    /**
     * Starts as the incoming or default name and is overwritten with the field's text each time
     * Save is pressed.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_name_rule);
        // A null extra (key absent) and an empty string both reach the default below.
        name = getIntent().getStringExtra("oldname");
        if (TextUtils.isEmpty(name)) {
            name = "At home";
        }
        editText.setText(name);
        initToolbar();
    }

    private void initToolbar() {
        deviceToolbar.disableRightView();
        deviceToolbar.setTitle("Name this rule");
        deviceToolbar.disableLeftTextView();
        deviceToolbar.enableRightTextView();
        deviceToolbar.setRightTextView("Save");
        deviceToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back_back));
        deviceToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deviceToolbar.setRightTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so any edits the user made since onCreate are
                // picked up.
                name = editText.getText().toString();
                if(TextUtils.isEmpty(name)){
                    showToast("The name can't be null");
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    // The code is 3, not RESULT_OK, so the caller's onActivityResult has to
                    // compare against 3 to accept the name.
                    setResult(3, intent);
                    finish();
                }

            }
        });
    }
}
