/*
 * Lists the logged-in user's documents from the server, uploads a new one from the gallery or the
 * camera, and deletes one after a confirmation. onCreate reads the stored user and settings, wires
 * the two pick buttons and starts the first load through prepareData. It shows a PIN dialog over
 * the list when the settings ask for one. Picked images come back through onActivityResult into
 * uploadFile. A successful upload or delete calls prepareData again, which rebuilds the list.
 * Every request carries the stored user's api key.
 */
package com.valnonor.labs.secretbook.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.adapter.DocumentAdapter;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.DocumentResult;
import com.valnonor.labs.secretbook.model.Setting;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.pinlock.IndicatorDots;
import com.valnonor.labs.secretbook.pinlock.PinLockListener;
import com.valnonor.labs.secretbook.pinlock.PinLockView;
import com.valnonor.labs.secretbook.utils.Constants;
import com.valnonor.labs.secretbook.utils.FileUtils;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists, uploads (gallery or camera) and deletes the user's documents, behind the PIN lock.
 */
public class DocumentActivity extends AppCompatActivity {

    private static final String TAG = "Document";
    /**
     * Request codes that tell onActivityResult which picker returned: the camera uses 0 and the
     * gallery uses 1.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;

    /**
     * Starts empty and is replaced as a whole by prepareData when the server answers 200 or 404.
     * It is then handed to a new adapter in setRecyclerview.
     */
    List<DocumentResult.Document> documentList = new ArrayList<>();
    RecyclerView recyclerView;
    LinearLayout noData;
    LocalStorage localStorage;
    ProgressDialog progressDialog;
    /**
     * Created only in pinLock. mPinLockListener dismisses it, and that listener is attached only
     * inside pinLock, so the dialog exists whenever the listener fires.
     */
    Dialog dialog;
    User user;
    Setting setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Documents");
        localStorage = new LocalStorage(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        recyclerView = findViewById(R.id.doc_recyclerView);
        noData = findViewById(R.id.doc_nodata);
        Gson gson = new Gson();
        // The user is parsed from the stored login JSON. Its api key goes with every request here,
        // and its secret code is what the PIN dialog checks against.
        user = gson.fromJson(localStorage.getUserLogin(), User.class);
        setting = gson.fromJson(localStorage.getUserSetting(), Setting.class);

        findViewById(R.id.doc_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
            }
        });
        findViewById(R.id.doc_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            }
        });

        // The list loads before the PIN check, so it fills in behind the dialog while the PIN is
        // being entered.
        prepareData();
        // The lock is shown only when the pin-lock and documents settings are both on and the
        // shared unlock flag is still false. Once the flag is set, later visits skip the dialog
        // for as long as it stays true.
        if (setting.isPinLock() && setting.isDocuments() && !Constants.documents_unlock) {
            pinLock();
        }
    }

    /**
     * A correct PIN is compared with the stored secret code, ignoring case. It sets the shared
     * unlock flag and closes the dialog. A wrong PIN only shows a toast, and the dialog stays open
     * for another try.
     */
    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            if (user.getSecretCode().equalsIgnoreCase(pin)) {
                Constants.documents_unlock = true;
                dialog.dismiss();
            } else {
                Toast.makeText(getApplicationContext(), "Plaese Enter Correct pin", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onEmpty() {
            Log.d(TAG, "Pin empty");
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            Log.d(TAG, "Pin changed, new length " + pinLength);
        }
    };

    /**
     * Builds the PIN dialog, which expects six digits, the same length PinChangeActivity requires
     * when the PIN is set.
     */
    private void pinLock() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lock_fragment);
        // A touch outside cannot close the dialog. The only way out without the PIN is cancelling
        // it, for example with Back, and that leaves the screen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling returns to MainActivity, so the list behind the dialog is never left
                // usable without the PIN.
                goBack();
            }
        });
        PinLockView mPinLockView = dialog.findViewById(R.id.pin_lock_view);
        IndicatorDots mIndicatorDots = dialog.findViewById(R.id.indicator_dots);
        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setPinLockListener(mPinLockListener);
        mPinLockView.setPinLength(6);
        mPinLockView.setTextColor(ContextCompat.getColor(this, R.color.white));
        mIndicatorDots.setIndicatorType(2);
        dialog.show();
    }

    private void prepareData() {
        progressDialog.setMessage("Loading....");
        progressDialog.show();
        // Fetches all documents for the user's api key. The progress dialog is shown before the
        // call and dismissed in both callbacks.
        RestClient.getRestService(getApplicationContext()).getAllDocuments(user.getApi_key()).enqueue(new Callback<DocumentResult>() {
            @Override
            public void onResponse(Call<DocumentResult> call, Response<DocumentResult> response) {
                Log.d(TAG, "Response code : " + response.code());
                progressDialog.dismiss();
                // A 200 takes the list from the body. A 404 is treated as having no documents and
                // shows the empty view. Any other code only shows a toast and leaves the current
                // list as it is.
                if (response.code() == 200) {
                    documentList = response.body().getDocumentList();
                    setRecyclerview();
                } else if (response.code() == 404) {
                    documentList = new ArrayList<>();
                    setRecyclerview();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<DocumentResult> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Please Try After Sometime", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sets a new layout manager and adapter on every load, so each refresh redraws from the new
     * documentList. The empty-state view is shown exactly when the list is empty.
     */
    private void setRecyclerview() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given this activity as well as the list.
        recyclerView.setAdapter(new DocumentAdapter(documentList, this));
        noData.setVisibility(documentList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks for confirmation, then deletes the document with this id. It is public, and this
     * activity is handed to DocumentAdapter. A 200 reloads the whole list. No progress dialog is
     * shown while this request runs.
     */
    public void deleteDocument(final String id) {
        new AlertDialog.Builder(this)
                .setMessage("Are you sure to delete this ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        RestClient.getRestService(getApplicationContext()).deleteDocument(user.getApi_key(), id).enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                if (response.code() == 200) {
                                    Toast.makeText(getApplicationContext(), "Document Deleted", Toast.LENGTH_SHORT).show();
                                    prepareData();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Toast.makeText(getApplicationContext(), "Please Try After Sometime", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no Intent, leaves without uploading.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == SELECT_FILE && data.getData() != null) {
            // The gallery uri is turned into a File by FileUtils. Its MIME type comes from the
            // content resolver and may be null, which uploadFile handles.
            uploadFile(FileUtils.getFile(getApplicationContext(), data.getData()), getContentResolver().getType(data.getData()));
        } else if (requestCode == REQUEST_CAMERA) {
            // The camera returns only a thumbnail; it is saved as a JPEG in the cache dir.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            // The file is named after the current time in milliseconds, so each capture gets a new
            // name in the cache directory.
            File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                // Written as JPEG at quality 90.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } catch (IOException e) {
                // A write failure is only logged. The upload below still runs with whatever was
                // written to the file.
                e.printStackTrace();
            }
            uploadFile(file, "image/jpeg");
        }
    }

    /**
     * Sends the file as a multipart part named "image", under the file's own name.
     */
    private void uploadFile(File file, String type) {
        progressDialog.setMessage("Please Wait.....");
        progressDialog.show();
        // A pick whose type the resolver does not know (a file:// uri, say) goes untyped.
        RequestBody requestFile = RequestBody.create(type == null ? null : MediaType.parse(type), file);
        // The part name "image" is the form field the upload endpoint reads.
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        RestClient.getRestService(getApplicationContext()).uplodDocument(user.getApi_key(), part).enqueue(new Callback<DocumentResult>() {
            @Override
            public void onResponse(Call<DocumentResult> call, Response<DocumentResult> response) {
                Log.d(TAG, "Response code : " + response.code());
                progressDialog.dismiss();
                // Only 201 counts as success here. A 200 shows the retry toast.
                if (response.code() == 201) {
                    Toast.makeText(getApplicationContext(), "Document Added", Toast.LENGTH_SHORT).show();
                    prepareData();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<DocumentResult> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Please Try After Sometime !!", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow leaves through goBack, the same way a cancelled PIN dialog does.
        if (item.getItemId() == android.R.id.home) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * CLEAR_TOP brings an existing MainActivity to the front and removes the activities above it.
     * finish then closes this screen as well.
     */
    private void goBack() {
        Intent intent = new Intent(DocumentActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
