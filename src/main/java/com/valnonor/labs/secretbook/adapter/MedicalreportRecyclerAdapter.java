/*
 * Shows medical reports in a list: each row has the title, the date and the report's file name, a
 * popup menu to edit or delete, and a download button. Delete asks for confirmation, then calls
 * the REST delete with the stored user's API key; only a 200 reply removes the row locally.
 * Download builds the file URL from the REST base URL and runs BackTask, which posts a
 * notification and copies the file into a SecretBook folder on external storage. BackTask shares
 * fields with the adapter: the click handler sets storeDir before starting it, and onPreExecute
 * creates mBuilder and mNotificationManager, which the progress and finish callbacks reuse.
 */
package com.valnonor.labs.secretbook.adapter;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.activity.AddReportActivity;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.MedicalReport;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MedicalreportRecyclerAdapter extends RecyclerView.Adapter<MedicalreportRecyclerAdapter.MyViewHolder> {
    public static final int Progress_Dialog_Progress = 0;
    /**
     * The list rows are drawn from; setFilter swaps in a new list, and delete removes from
     * whichever list is current.
     */
    private List<MedicalReport> reportList;
    private Context context;
    FragmentManager fragmentManager;
    ProgressDialog progressDialog;
    String title;
    NotificationCompat.Builder mBuilder;
    NotificationManager mNotificationManager;
    int lastPosition = -1;
    String ImageURL;
    int FileSize;
    InputStream inputstream;
    OutputStream outputstream;
    URLConnection urlconnection;
    URL url;
    byte[] dataArray = new byte[1024];
    long totalSize = 0;
    String size;
    /**
     * Written on the UI thread by the download click just before BackTask starts, then read by
     * doInBackground on a worker thread.
     */
    String storeDir;
    String GetPath;

    /**
     * Stores the caller's list object itself, so a delete also removes the item from the caller's
     * list until setFilter replaces it.
     */
    public MedicalreportRecyclerAdapter(List<MedicalReport> reportList, Context context, FragmentManager fragmentManager) {
        this.reportList = reportList;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public MedicalreportRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_med_record, parent, false);

        return new MedicalreportRecyclerAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MedicalreportRecyclerAdapter.MyViewHolder holder, final int position) {
        // The listeners below capture this report object, not the position, so a delete still
        // targets the right report after earlier rows are removed and positions shift.
        final MedicalReport medicalReport = reportList.get(position);
        holder.title.setText(medicalReport.getTitle());
        holder.date.setText(medicalReport.getDate());
        // The report column shows the stored image file name, the same name used to build the
        // download URL.
        holder.report.setText(medicalReport.getImage());
        title = medicalReport.getTitle();

        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, holder.menu);
                popup.inflate(R.menu.context_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_custom_delete:
                                // Delete goes through a confirmation dialog first; nothing is sent
                                // to the server until the user taps Yes.
                                alertMessage(medicalReport);
                                break;

                            case R.id.menu_custom_edit:
                                // Edit passes the report's id, title and file name, plus args
                                // "edit", to AddReportActivity.
                                Intent intent = new Intent(context, AddReportActivity.class);
                                intent.putExtra("args", "edit");
                                intent.putExtra("id", medicalReport.getId());
                                intent.putExtra("title", medicalReport.getTitle());
                                intent.putExtra("document", medicalReport.getImage());
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(intent);
                                break;

                        }
                        // Returns false for both menu items, including the ones it handled.
                        return false;
                    }
                });
                popup.show();
            }
        });

        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is the REST base URL + "uploads/reports/" + the file name; with file
                // name "scan.pdf" the task later saves it as "scan.pdf" under storeDir/SecretBook.
                ImageURL = RestClient.getBaseUrl(context) + "uploads/reports/" + medicalReport.getImage();
                storeDir = Environment.getExternalStorageDirectory().toString();
                // Each click starts its own task, but all tasks share the adapter's notification
                // fields and notification id 0.
                new BackTask().execute(ImageURL);
            }
        });
    }

    /**
     * Shows a Yes/No dialog; Yes shows a progress dialog and sends the delete, and No only shows a
     * "Cancelled" toast.
     */
    private void alertMessage(final MedicalReport medicalReport) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("Please Wait...");
                        progressDialog.show();
                        // The API key comes from the login JSON kept in LocalStorage, parsed into
                        // a User on every delete.
                        String userLogin = new LocalStorage(context).getUserLogin();
                        User user = new Gson().fromJson(userLogin, User.class);
                        RestClient.getRestService(context)
                                .deleteReport(user.getApi_key(),
                                        medicalReport.getId()
                                ).enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                // Only status 200 counts as success; any other code, including
                                // other 2xx codes, takes the retry-message branch and leaves the
                                // list unchanged.
                                if (response.code() == 200) {
                                    Toast.makeText(context, "Report Deleted Successfully !!", Toast.LENGTH_LONG).show();
                                    // Removes by object, so the first element equal to this report
                                    // goes, whatever its position is now.
                                    reportList.remove(medicalReport);
                                    notifyDataSetChanged();
                                    // Every outcome (success, error code or network failure)
                                    // dismisses the progress dialog it opened.
                                    progressDialog.dismiss();
                                } else {
                                    Log.d("ContentValues", "Response code : " + response.code());
                                    Toast.makeText(context, "Please Try Again ", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Log.d("ContentValues", String.valueOf(t.getMessage()));
                                Toast.makeText(context, "Please Try Again ", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        });
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        Toast.makeText(context, "Cancelled", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure to delete this ?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    /**
     * Copies newList into a fresh list, so later deletes change neither newList nor the list given
     * to the constructor.
     */
    public void setFilter(ArrayList<MedicalReport> newList) {
        reportList = new ArrayList<>();
        reportList.addAll(newList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return reportList.size();
    }

    /**
     * Looks up the row's three text fields and two buttons once per inflated view;
     * onBindViewHolder only fills them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title, date, report;
        Button menu, download;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.limr_title);
            date = view.findViewById(R.id.limr_date);
            report = view.findViewById(R.id.limr_report);
            menu = view.findViewById(R.id.limr_menu);
            download = view.findViewById(R.id.limr_download);
        }
    }

    /**
     * Takes the file URL, publishes percent progress as Integer and returns nothing; saved becomes
     * true only when the whole copy finishes.
     */
    private class BackTask extends AsyncTask<String, Integer, Void> {
        boolean saved;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Channel id "notify_001" must match the channel created below; on Android 8 and later
            // the notification is posted to that channel.
            mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), "notify_001");
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, viewIntent, 0);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setSound(null);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
            mBuilder.setContentTitle("Downloading File");
            mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
            mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Notification channels exist only from API 26; older versions use the builder's low
            // priority instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("notify_001",
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_LOW);
                channel.setSound(null, null);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.enableVibration(false);
                mNotificationManager.createNotificationChannel(channel);
            }
            Toast.makeText(context, "Downloading the file... The download progress" +
                            " is on notification bar." + "",
                    Toast.LENGTH_LONG).show();
            // Id 0 is reused by onProgressUpdate and onPostExecute, so each update replaces this
            // one notification.
            mNotificationManager.notify(0, mBuilder.build());
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                try {
                    // mkdir makes one level and returns false if the folder already exists, so the
                    // exists check covers both new and existing folders.
                    File myDir = new File(storeDir + "/SecretBook/");
                    myDir.mkdir();
                    if (myDir.exists()) {
                        HttpURLConnection c = (HttpURLConnection) url.openConnection();
                        try (InputStream in = c.getInputStream()) {
                            String fileName = url.getPath();
                            // Keeps only the last path segment, for example
                            // "/uploads/reports/scan.pdf" gives "scan.pdf"; a file of the same
                            // name is overwritten.
                            fileName = fileName.substring(fileName.lastIndexOf('/') + 1);

                            String path = storeDir + "/SecretBook/" + fileName;

                            try (FileOutputStream fos = new FileOutputStream(path)) {

                                byte[] buffer = new byte[1024];
                                long total = 0;
                                // Percent is total * 100 / length, with total a long so the
                                // product does not overflow int; for a 4096-byte file, the first
                                // 1024-byte chunk gives 102400 / 4096 = 25.
                                int fileLength = c.getContentLength();
                                int len1 = 0;
                                while ((len1 = in.read(buffer)) != -1) {
                                    total += len1;
                                    int u = (int) ((total * 100) / fileLength);
                                    // Sends one progress value per chunk read; onProgressUpdate
                                    // applies it on the UI thread.
                                    publishProgress(u);
                                    fos.write(buffer, 0, len1);
                                }
                                fos.flush();
                            }
                            // Set only after the output stream has closed without error, so a
                            // partial copy leaves saved false.
                            saved = true;
                        } finally {
                            // Runs whether the copy succeeds or throws, freeing the connection
                            // before the outer catch logs anything.
                            c.disconnect();
                        }
                    } else {
                        Log.e("Error", "Not found: " + storeDir);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (MalformedURLException mURLe) {
                mURLe.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            // The maximum is 100 to match the percent values that doInBackground publishes.
            mBuilder.setProgress(100, values[0], false);
            mNotificationManager.notify(0, mBuilder.build());

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Shows the result in the same notification as the progress bar.
            mBuilder.setContentText(saved ? "Download complete" : "Download failed");
            // Removes the progress bar
            mBuilder.setProgress(0, 0, false);
            mNotificationManager.notify(0, mBuilder.build());
        }
    }
}
