/*
 * Shows and edits the stored user's profile, and keeps storage in step with what the server
 * accepts. onCreate fills the fields from the stored login and wires the date picker, the photo
 * picker, save and change-password buttons. Each button runs its own request against the same api
 * key. A profile update replaces the in-memory user with the edited copy, and a photo upload sets
 * the new image name. Each of these writes the user back as the stored login. Leaving always
 * recreates MainActivity on top.
 */
package com.valnonor.labs.secretbook.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.UploadResponse;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.model.UserResult;
import com.valnonor.labs.secretbook.utils.FileUtils;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import java.io.File;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the logged-in user's profile, photo and password; each success is stored as the login.
 */
public class ProfileActivity extends AppCompatActivity {

    private static final String TAG = "Profile";
    /**
     * The only request code here. onActivityResult checks it before uploading.
     */
    private int SELECT_FILE = 1;

    ImageView image;
    EditText name, mobile, dob, password;
    RadioButton male, female;
    LocalStorage localStorage;
    ProgressDialog progressDialog;
    Gson gson = new Gson();
    /**
     * The stored login as parsed in onCreate. It is replaced after a successful profile update and
     * given the new image name after a successful upload, and each time it is written back to
     * storage.
     */
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Edit Profile");
        localStorage = new LocalStorage(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        user = gson.fromJson(localStorage.getUserLogin(), User.class);

        image = findViewById(R.id.profile_image);
        name = findViewById(R.id.profile_name);
        mobile = findViewById(R.id.profile_mobile);
        dob = findViewById(R.id.profile_dob);
        password = findViewById(R.id.profile_password);
        male = findViewById(R.id.profile_male);
        female = findViewById(R.id.profile_female);

        ((TextView) findViewById(R.id.profile_email)).setText(user.getEmail());
        name.setText(user.getName());
        mobile.setText(user.getMobile());
        dob.setText(user.getDob());
        // The gender is matched ignoring case. Any other value, or none, leaves both buttons
        // unchecked.
        male.setChecked("Male".equalsIgnoreCase(user.getGender()));
        female.setChecked("Female".equalsIgnoreCase(user.getGender()));
        showImage();

        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at today's date, not at the stored date of birth.
                Calendar cal = Calendar.getInstance();
                new DatePickerDialog(ProfileActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The picker's month is zero-based, hence the +1. For example, day 5 with
                        // month index 2 is written as 5/3/ followed by the year.
                        dob.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        findViewById(R.id.profile_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
            }
        });

        findViewById(R.id.profile_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only name and mobile are required. The date of birth may be saved empty.
                if (name.getText().toString().trim().length() == 0) {
                    name.setError("Please Enter Name");
                    name.requestFocus();
                } else if (mobile.getText().toString().trim().length() == 0) {
                    mobile.setError("Please Enter Mobile");
                    mobile.requestFocus();
                } else {
                    updateUser();
                }
            }
        });

        findViewById(R.id.profile_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The password is not trimmed, so a single space is accepted and sent as the new
                // password.
                if (password.getText().toString().length() == 0) {
                    password.setError("Please Enter Password");
                    password.requestFocus();
                } else {
                    changePassword();
                }
            }
        });
    }

    private void showImage() {
        if (user.getImage() != null) {
            // The image URL is the REST base URL followed by "uploads/profile/" and the stored
            // file name. A failed load falls back to the not-available drawable.
            Picasso.with(getApplicationContext()).load(RestClient.getBaseUrl(getApplicationContext()) + "uploads/profile/" + user.getImage())
                    .error(R.drawable.not_available).into(image);
        } else {
            Picasso.with(getApplicationContext()).load(R.drawable.not_available).into(image);
        }
    }

    private void updateUser() {
        progressDialog.setMessage("Please Wait.....");
        progressDialog.show();
        // The JSON round trip makes an independent copy. Edits go into the copy, and user stays
        // unchanged unless the server answers 200.
        final User body = gson.fromJson(gson.toJson(user), User.class);
        body.setName(name.getText().toString().trim());
        body.setMobile(mobile.getText().toString().trim());
        body.setDob(dob.getText().toString());
        // If neither button is checked, the copy keeps the stored gender.
        if (male.isChecked()) body.setGender("Male");
        if (female.isChecked()) body.setGender("Female");
        RestClient.getRestService(getApplicationContext()).updateUser(user.getApi_key(), user.getId(), body).enqueue(new Callback<UserResult>() {
            @Override
            public void onResponse(Call<UserResult> call, Response<UserResult> response) {
                Log.d(TAG, "Response code : " + response.code());
                progressDialog.dismiss();
                if (response.code() == 200) {
                    // The accepted copy becomes the current user and the stored login.
                    user = body;
                    localStorage.setUserLogin(gson.toJson(user));
                    Toast.makeText(getApplicationContext(), "Profile Updated", Toast.LENGTH_LONG).show();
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

    private void changePassword() {
        progressDialog.setMessage("Please Wait.....");
        progressDialog.show();
        // Sends a fresh User carrying only the new password. The stored login is not changed by
        // this request.
        User body = new User();
        body.setPassword(password.getText().toString());
        RestClient.getRestService(getApplicationContext()).changePassword(user.getApi_key(), body).enqueue(new Callback<UserResult>() {
            @Override
            public void onResponse(Call<UserResult> call, Response<UserResult> response) {
                Log.d(TAG, "Response code : " + response.code());
                progressDialog.dismiss();
                if (response.code() == 200) {
                    // The field is cleared only on success, so a failed attempt keeps the typed
                    // password for a retry.
                    password.setText("");
                    Toast.makeText(getApplicationContext(), "Password Changed", Toast.LENGTH_LONG).show();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uploads only for a successful gallery pick that returned a uri.
        if (resultCode == RESULT_OK && requestCode == SELECT_FILE && data != null && data.getData() != null) {
            uploadImage(data.getData());
        }
    }

    private void uploadImage(Uri uri) {
        progressDialog.setMessage("Please Wait.....");
        progressDialog.show();
        File file = FileUtils.getFile(getApplicationContext(), uri);
        // The MIME type comes from the content resolver for the picked uri. The file itself comes
        // from FileUtils.
        RequestBody requestFile = RequestBody.create(MediaType.parse(getContentResolver().getType(uri)), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        RestClient.getRestService(getApplicationContext()).uploadImage(user.getApi_key(), part).enqueue(new Callback<UploadResponse>() {
            @Override
            public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                Log.d(TAG, "Response code : " + response.code());
                progressDialog.dismiss();
                // Both 200 and 201 count as success. The image name from the body is stored on the
                // user, saved, and shown at once through showImage.
                if (response.code() == 200 || response.code() == 201) {
                    user.setImage(response.body().getImage());
                    localStorage.setUserLogin(gson.toJson(user));
                    showImage();
                    Toast.makeText(getApplicationContext(), "Photo Updated", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<UploadResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Please Try After Sometime !!", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is routed through onBackPressed, so both ways out behave the same.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // MainActivity is recreated so that Home and the drawer header read the stored login again.
        Intent intent = new Intent(ProfileActivity.this, MainActivity.class);
        // CLEAR_TOP removes the activities above an existing MainActivity before it is brought to
        // the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
