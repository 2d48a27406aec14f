/*
 * Lets the logged-in user set the six-character secret PIN that DocumentActivity checks. Save
 * checks the length and calls updateSecretCode, which reloads the stored user, sets the new code
 * and sends it to the server. Only a 200 answer writes the user back to storage and moves on to
 * MainActivity.
 */
package com.valnonor.labs.secretbook.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.model.UserResult;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sets the 6-digit secret PIN of the logged-in user, then opens MainActivity.
 */
public class PinChangeActivity extends AppCompatActivity {

    EditText pin;
    LocalStorage localStorage;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_change);
        localStorage = new LocalStorage(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        pin = findViewById(R.id.pin_code);
        Button save = findViewById(R.id.pin_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = pin.getText().toString();
                // Only the length is checked here: "12345" is rejected and any six characters
                // pass.
                if (code.length() != 6) {
                    pin.setError("Please Enter 6 digit PIN");
                    pin.requestFocus();
                } else {
                    updateSecretCode(code);
                }
            }
        });
    }

    private void updateSecretCode(String code) {
        progressDialog.setMessage("Please Wait.....");
        progressDialog.show();
        final Gson gson = new Gson();
        // The user is read from storage again on each save. The new code is set on it before it is
        // sent as the request body, with the api key and id taken from the same object.
        final User user = gson.fromJson(localStorage.getUserLogin(), User.class);
        user.setSecretCode(code);
        RestClient.getRestService(getApplicationContext()).updateSecretCode(user.getApi_key(), user.getId(), user).enqueue(new Callback<UserResult>() {
            @Override
            public void onResponse(Call<UserResult> call, Response<UserResult> response) {
                Log.d("PinChange", "Response code : " + response.code());
                progressDialog.dismiss();
                // Storage is updated only on 200, so a failed request leaves the old PIN in place
                // for DocumentActivity's check.
                if (response.code() == 200) {
                    localStorage.setUserLogin(gson.toJson(user));
                    startActivity(new Intent(PinChangeActivity.this, MainActivity.class));
                    // Finishing removes this screen from the back stack once the PIN is saved.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<UserResult> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Please Try After Sometime !!", Toast.LENGTH_LONG).show();
            }
        });
    }
}
