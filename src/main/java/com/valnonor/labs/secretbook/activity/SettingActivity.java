/*
 * Shows one switch for each Setting flag and saves the whole set whenever any one changes.
 * onCreate parses the stored settings, sets every switch from them, and only then attaches a
 * single listener shared by all eight switches. That listener builds a new Setting from the
 * current state of all the switches and writes it to storage, where LoginActivity and
 * DocumentActivity read it.
 */
package com.valnonor.labs.secretbook.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.model.Setting;
import com.valnonor.labs.secretbook.utils.LocalStorage;

/**
 * One switch per Setting flag; every change is written back to LocalStorage at once.
 */
public class SettingActivity extends AppCompatActivity {

    Switch alwaysLogin, showCard, pinLock, medical, insurance, finance, household, documents;
    LocalStorage localStorage;
    Setting setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Settings");
        localStorage = new LocalStorage(getApplicationContext());
        // The stored settings give each switch its starting state.
        setting = new Gson().fromJson(localStorage.getUserSetting(), Setting.class);

        alwaysLogin = findViewById(R.id.setting_always_login);
        showCard = findViewById(R.id.setting_show_card);
        pinLock = findViewById(R.id.setting_pin_lock);
        medical = findViewById(R.id.setting_medical);
        insurance = findViewById(R.id.setting_insurance);
        finance = findViewById(R.id.setting_finance);
        household = findViewById(R.id.setting_household);
        documents = findViewById(R.id.setting_documents);

        // The switches are set before any listener is attached, so these calls do not trigger a
        // save.
        alwaysLogin.setChecked(setting.isAlwaysLogin());
        showCard.setChecked(setting.isShowOriginalData());
        pinLock.setChecked(setting.isPinLock());
        medical.setChecked(setting.isMedical());
        insurance.setChecked(setting.isInsurance());
        finance.setChecked(setting.isFinance());
        household.setChecked(setting.isHoushHold());
        documents.setChecked(setting.isDocuments());

        CompoundButton.OnCheckedChangeListener save = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The arguments follow the order of Setting's constructor, so a switch placed in
                // the wrong slot would save into the wrong flag. The show-card switch fills the
                // slot that isShowOriginalData reads back.
                setting = new Setting(alwaysLogin.isChecked(), showCard.isChecked(), pinLock.isChecked(), medical.isChecked(),
                        insurance.isChecked(), finance.isChecked(), household.isChecked(), documents.isChecked());
                localStorage.setUserSettings(new Gson().toJson(setting));
            }
        };
        // All eight switches share the one listener, so changing any of them saves all eight
        // values together.
        for (Switch s : new Switch[]{alwaysLogin, showCard, pinLock, medical, insurance, finance, household, documents}) {
            s.setOnCheckedChangeListener(save);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up simply finishes, returning to whatever screen opened this one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
