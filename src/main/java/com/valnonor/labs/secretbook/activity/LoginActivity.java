/*
 * Entry screen that either skips straight to MainActivity or shows one form used for both login
 * and registration. When a login is stored and the "Always LogIn" setting is off, it opens
 * MainActivity without drawing anything. Otherwise a toggle switches the form between login and
 * register mode by showing or hiding the name and mobile fields. Submit checks the visible fields,
 * builds a User and calls send. send picks the endpoint from the same register flag, and on
 * success stores the returned user as the login JSON that the other screens parse.
 */
package com.valnonor.labs.secretbook.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.Setting;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.model.UserResult;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher: logs in with email and password, or registers a new user, then opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "Login";

    EditText name, email, mobile, password;
    Button submit, switchMode;
    TextView title;
    /**
     * Starts false, so the form opens in login mode. Only the switch button flips it, and send
     * reads it to choose the endpoint and which response codes count as success.
     */
    boolean register;
    LocalStorage localStorage;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localStorage = new LocalStorage(getApplicationContext());
        // Settings may not be stored yet. A null setting is treated as "Always LogIn" off, so a
        // stored login is enough to skip the form.
        Setting setting = new Gson().fromJson(localStorage.getUserSetting(), Setting.class);
        // A stored login skips the form unless "Always LogIn" is on.
        if (localStorage.isUserLoggedIn() && (setting == null || !setting.isAlwaysLogin())) {
            openMain();
            // Returns before setContentView, so no view fields are bound on this path.
            return;
        }
        setContentView(R.layout.activity_login);
        progressDialog = new ProgressDialog(this);
        title = findViewById(R.id.login_title);
        name = findViewById(R.id.login_name);
        email = findViewById(R.id.login_email);
        mobile = findViewById(R.id.login_mobile);
        password = findViewById(R.id.login_password);
        submit = findViewById(R.id.login_submit);
        switchMode = findViewById(R.id.login_switch);

        switchMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name and mobile are visible only in register mode. All three labels follow the
                // same flag.
                register = !register;
                int visibility = register ? View.VISIBLE : View.GONE;
                name.setVisibility(visibility);
                mobile.setVisibility(visibility);
                title.setText(register ? "Register" : "Log In");
                submit.setText(register ? "Register" : "Log In");
                switchMode.setText(register ? "Already registered? Log In" : "New user? Register");
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in form order and stop at the first blank field, which gets the error
                // and the focus. Name and mobile are checked only in register mode.
                if (register && isEmpty(name, "Please Enter Name")) return;
                if (isEmpty(email, "Please Enter Email")) return;
                if (register && isEmpty(mobile, "Please Enter Mobile")) return;
                if (isEmpty(password, "Please Enter Password")) return;
                User user = new User();
                user.setEmail(email.getText().toString().trim());
                // The password is sent as typed, while email, name and mobile are trimmed. Leading
                // or trailing spaces stay part of the password.
                user.setPassword(password.getText().toString());
                if (register) {
                    user.setName(name.getText().toString().trim());
                    user.setMobile(mobile.getText().toString().trim());
                }
                send(user);
            }
        });
    }

    /**
     * Returns true for a blank field after trimming, so "   " counts as empty. It also sets the
     * error and focus on that field.
     */
    private boolean isEmpty(EditText field, String error) {
        if (field.getText().toString().trim().length() == 0) {
            field.setError(error);
            field.requestFocus();
            return true;
        }
        return false;
    }

    private void send(User user) {
        progressDialog.setMessage("Please Wait.....");
        progressDialog.show();
        // The register flag at the moment of sending decides between the register and login
        // endpoints.
        Call<UserResult> call = register
                ? RestClient.getRestService(getApplicationContext()).register(user)
                : RestClient.getRestService(getApplicationContext()).login(user);
        call.enqueue(new Callback<UserResult>() {
            @Override
            public void onResponse(Call<UserResult> call, Response<UserResult> response) {
                Log.d(TAG, "Response code : " + response.code());
                progressDialog.dismiss();
                // Login accepts only 200, and registration accepts 200 or 201. The user in the
                // body is stored as JSON, and other screens read the api key, id and secret code
                // from it.
                if (response.code() == 200 || (register && response.code() == 201)) {
                    localStorage.setUserLogin(new Gson().toJson(response.body().getUser()));
                    openMain();
                } else if (register) {
                    Toast.makeText(getApplicationContext(), "Registration failed, please try again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Invalid email or password", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<UserResult> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Please Try After Sometime !!", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void openMain() {
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        // Finishing removes this screen, so Back from MainActivity does not return to the form.
        finish();
    }
}
