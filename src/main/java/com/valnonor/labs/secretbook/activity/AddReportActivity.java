/*
 * Lets the user attach a medical report image, picked from the gallery or taken with the camera,
 * and then give it a title, sending both to the server through RestClient. In add mode the title
 * field stays hidden until an image upload returns 201, which stores the new report id in _id;
 * saving then sends the title for that id. In edit mode the id, title and document name arrive as
 * intent extras, a picked image replaces the report's file, and saving renames it. A successful
 * title save prepends an entry to the recently-saved history kept in LocalStorage and returns to
 * MainActivity.
 */
package com.valnonor.labs.secretbook.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.MedicalReport;
import com.valnonor.labs.secretbook.model.MedicalReportResult;
import com.valnonor.labs.secretbook.model.RecentlyAdded;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.FileUtils;
import com.valnonor.labs.secretbook.utils.LocalStorage;
import com.valnonor.labs.secretbook.utils.NetworkCheck;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddReportActivity extends AppCompatActivity {

    private static final String TAG = "AddReport";

    /**
     * _title holds the text sent on save; document is the file name shown in the history entry.
     */
    String name, _title, document;
    Uri fileUri;
    String args;
    /**
     * Server id of the report being edited or just uploaded; in add mode it stays null until
     * uploadFile gets a 201, and saving sends nothing while it is null.
     */
    String _id = null;


    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * gallery pick (1) from a camera capture (0).
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    private int PICK_PDF_REQUEST = 102;

    private ImageView ivImage;
    private String userChoosenTask;
    private Button btnSelect;

    EditText title;

    FragmentManager fragmentManager;
    CardView report, scan;

    TextView changePassword;

    /**
     * Built from _id and the typed title just before addMedicalReport, which sends it and reads
     * its title back for the history text.
     */
    MedicalReport mediacalReport;
    ProgressDialog progressDialog;

    /**
     * Loaded from LocalStorage in onCreate; addMedicalReport prepends to it and writes it back.
     */
    List<RecentlyAdded> historyList;

    RecentlyAdded history;

    LocalStorage localStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Add Report");
        // Shared by all three network calls; each of their callbacks dismisses it on every
        // success, error and failure path.
        progressDialog = new ProgressDialog(this);
        localStorage = new LocalStorage(getApplicationContext());

        // Runs before the save button exists, which matters because addMedicalReport adds to
        // historyList without a null check.
        getRecentlySaved();

        title = findViewById(R.id.ard_title);
        Button update_submit = findViewById(R.id.ard_btn_save);

        Intent intent = getIntent();
        args = intent.getStringExtra("args");

        report = findViewById(R.id.ard_report);
        scan = findViewById(R.id.ard_scan);

        // The "args" extra chooses the mode: "edit" prefills the title from the extras and shows
        // it, while any other value hides the title until an upload succeeds.
        if (args.equalsIgnoreCase("edit")) {
            name = "Edit Doctor";
            _id = intent.getStringExtra("id");
            _title = intent.getStringExtra("title");
            document = intent.getStringExtra("document");
            title.setText(_title);
        } else {
            title.setVisibility(View.GONE);
        }


        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryIntent();
            }
        });


        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraIntent();
            }
        });


        update_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _title = title.getText().toString();
                if (_title.length() == 0) {
                    title.setError("Please Enter Title");
                    title.requestFocus();
                } else {
                    // In edit mode the id came from the extras; in add mode a save is only sent
                    // once an upload has set _id. With no network, or in add mode before any
                    // upload, the click does nothing past the empty-title check.
                    if (args.equalsIgnoreCase("edit")) {
                        if (NetworkCheck.isNetworkAvailable(getApplicationContext())) {
                            mediacalReport = new MedicalReport(_id, _title);
                            addMedicalReport();
                        }
                    } else if (args.equalsIgnoreCase("add")) {
                        if (_id != null) {
                            if (NetworkCheck.isNetworkAvailable(getApplicationContext())) {
                                mediacalReport = new MedicalReport(_id, _title);
                                addMedicalReport();
                            }
                        }
                    }
                }
            }
        });


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up returns to MainActivity with "backIntent" set to "MedicalReport";
                // FLAG_ACTIVITY_CLEAR_TOP lets an existing MainActivity in the task be reused,
                // closing the activities above it.
                Intent intent = new Intent(AddReportActivity.this, MainActivity.class);
                intent.putExtra("backIntent", "MedicalReport");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void galleryIntent() {
        Intent intent = new Intent();
        // Show only images, no videos or anything else
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Always show the chooser (if there are multiple options available)
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    private void cameraIntent() {
        // No output URI is given, so the camera result carries only a small bitmap under the
        // "data" extra, which onCaptureImageResult reads.
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so nothing is uploaded and no progress dialog
        // appears.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }

    }

    private void onCaptureImageResult(Intent data) {

        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        // The JPEG at quality 90 is written to external storage under a name built from
        // System.currentTimeMillis(); write errors are only printed.
        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");

        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The URI that gets uploaded comes from inserting the bitmap into MediaStore, not from the
        // file written above; when the insert fails it is null and no upload starts.
        fileUri = getImageUri(getApplicationContext(), bitmap);
        if (fileUri != null) {
            // Edit mode replaces the file of report _id, while any other mode creates a new
            // report.
            if (args.equalsIgnoreCase("edit")) {
                updateFile(fileUri);
            } else {
                uploadFile(fileUri);
            }
        }

    }

    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The picked content URI itself is sent; with no result data nothing is uploaded.
        fileUri = data != null ? data.getData() : null;
        if (fileUri != null) {
            if (args.equalsIgnoreCase("edit")) {
                updateFile(fileUri);
            } else {
                uploadFile(fileUri);
            }
        }

    }

    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        // insertImage returns null when the insert fails, and so does this, so nothing is sent.
        // The bytes compressed above are not used by the insert.
        return path != null ? Uri.parse(path) : null;
    }


    private void addMedicalReport() {
        progressDialog.setMessage("Please Wait.....");
        progressDialog.show();
        final Gson gson = new Gson();
        // The stored login JSON is parsed on each call to get the api key sent with the request.
        User user = gson.fromJson(localStorage.getUserLogin(), User.class);
        Log.d(TAG, "Register Request: " + gson.toJson(mediacalReport));
        // Only the title is sent here, for report _id, whether that report was just uploaded or is
        // being edited.
        Call<MedicalReportResult> call = RestClient.getRestService(getApplicationContext()).updateReportTitle(user.getApi_key(), _id, mediacalReport);
        call.enqueue(new Callback<MedicalReportResult>() {
            @Override
            public void onResponse(Call<MedicalReportResult> call, Response<MedicalReportResult> response) {
                Log.d(TAG, "Response code : " + response.code());
                if (response.code() == 200) {
                    Toast.makeText(getApplicationContext(), "Report added Successfully", Toast.LENGTH_LONG).show();
                    Log.d("Recently Saved ", localStorage.getRecentlySaved());
                    // document is set by a 201 from uploadFile, or in edit mode from the "document"
                    // extra that the report list puts.
                    String str = " Title :" + mediacalReport.getTitle() + "\n Documents :" + document;
                    history = new RecentlyAdded("Mediacal Report", "Added", "Mediacal Report", str);
                    // The newest entry goes first. Once the list grows past 10 the last, oldest
                    // entry is dropped: for example, 10 stored entries plus this one make 11,
                    // index 10 is removed, and 10 remain.
                    historyList.add(0, history);
                    if (historyList.size() > 10) {
                        historyList.remove(historyList.size() - 1);
                    }
                    // The whole list is serialized back to JSON and replaces the stored history,
                    // which getRecentlySaved reads the next time this screen opens.
                    String str1 = gson.toJson(historyList);
                    localStorage.recentlySaved(str1);
                    Log.d("Recently Saved ", str1);
                    // Goes back to MainActivity's report section through the same "backIntent"
                    // extra the Up button uses.
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("backIntent", "MedicalReport");
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<MedicalReportResult> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Please Try After Sometime !!", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    private void uploadFile(final Uri fileUri) {
        progressDialog.setMessage("Please Wait.....");
        progressDialog.show();

        User user = new Gson().fromJson(localStorage.getUserLogin(), User.class);
        // FileUtils.getFile turns the content URI into a File for the request body, and the MIME
        // type comes from the content resolver for that same URI.
        final File file = FileUtils.getFile(getApplicationContext(), fileUri);
        RequestBody requestFile = RequestBody.create(MediaType.parse(getApplicationContext().getContentResolver().getType(fileUri)), file);
        // The multipart field is named "image" and carries the file's own name.
        MultipartBody.Part file1 = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        Call<MedicalReportResult> call = RestClient.getRestService(getApplicationContext()).addReport(user.getApi_key(), file1);
        call.enqueue(new Callback<MedicalReportResult>() {
            @Override
            public void onResponse(Call<MedicalReportResult> call, Response<MedicalReportResult> response) {
                Log.d(TAG, "Response code : " + response.code());
                // Only 201 counts as created. The body's id becomes _id, so the later title save
                // targets this report.
                if (response.code() == 201) {
                    _id = response.body().getId();
                    Toast.makeText(getApplicationContext(), "File Added", Toast.LENGTH_SHORT).show();
                    document = file.getName();
                    progressDialog.dismiss();
                    // Showing the title and hiding both pickers moves the screen to its second
                    // step, which is entering a title and saving.
                    title.setVisibility(View.VISIBLE);
                    report.setVisibility(View.GONE);
                    scan.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<MedicalReportResult> call, Throwable t) {
                Log.d(TAG, String.valueOf(t.getMessage()));
                Toast.makeText(getApplicationContext(), "Please try after sometime", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    private void updateFile(Uri fileUri) {
        progressDialog.setMessage("Please Wait.....");
        progressDialog.show();

        User user = new Gson().fromJson(localStorage.getUserLogin(), User.class);
        final File file = FileUtils.getFile(getApplicationContext(), fileUri);
        RequestBody requestFile = RequestBody.create(MediaType.parse(getApplicationContext().getContentResolver().getType(fileUri)), file);
        MultipartBody.Part file1 = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        // Sends the new file for the existing report _id, which came from the edit extras.
        Call<MedicalReportResult> call = RestClient.getRestService(getApplicationContext()).updateReport(user.getApi_key(), _id, file1);
        call.enqueue(new Callback<MedicalReportResult>() {
            @Override
            public void onResponse(Call<MedicalReportResult> call, Response<MedicalReportResult> response) {
                Log.d(TAG, "Response code : " + response.code());
                if (response.code() == 200) {
                    Toast.makeText(getApplicationContext(), "File Updated", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    // On success this opens a new AddReportActivity in add mode with no id, rather
                    // than going back to the list.
                    Intent backToReport = new Intent(getApplicationContext(), AddReportActivity.class);
                    backToReport.putExtra("args", "add");
                    startActivity(backToReport);
                } else {
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<MedicalReportResult> call, Throwable t) {
                Log.d(TAG, String.valueOf(t.getMessage()));
                Toast.makeText(getApplicationContext(), "Please try after sometime", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    private void getRecentlySaved() {
        String s = localStorage.getRecentlySaved();
        Type type = new TypeToken<List<RecentlyAdded>>() {
        }.getType();
        Gson gson = new Gson();
        // Gson yields null when the stored text is absent or empty, so an empty list takes its
        // place.
        historyList = gson.fromJson(s, type);
        if (historyList == null) {
            historyList = new ArrayList<>();
        }

    }
}
