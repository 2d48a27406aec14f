/*
 * Lists the user's saved lawyers fetched from the REST service and links to the add-lawyer screen.
 * onCreateView wires the views and shows a progress dialog, then prepareDate enqueues the request
 * with the stored API key. The callback fills the RecyclerView on 200, shows the no-data view on
 * 404 and a red error toast otherwise. onDestroyView dismisses the progress dialog so that it does
 * not outlive the view.
 */
package com.valnonor.labs.secretbook.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valnonor.labs.secretbook.R;
import com.valnonor.labs.secretbook.adapter.LawyerRecyclerAdapter;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.Lawyer;
import com.valnonor.labs.secretbook.model.LawyerResult;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

public class LegalLawyerFragment extends Fragment {

    LawyerRecyclerAdapter adapter;
    LocalStorage localStorage;
    FragmentManager fragmentManager;
    List<Lawyer> lawyerList = new ArrayList<>();
    Button add;
    LinearLayout nodata;
    private RecyclerView recyclerView;
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_legal_lawyer, container, false);

        localStorage = new LocalStorage(getActivity());

        fragmentManager = getActivity().getSupportFragmentManager();
        recyclerView = view.findViewById(R.id.lawyerF_recyclerView);
        add = view.findViewById(R.id.lawyerF_add);
        nodata = view.findViewById(R.id.fl_nodata);

        // Stays hidden until a 404 response says there are no lawyers.
        nodata.setVisibility(View.GONE);
        // The progress dialog is shown here, before the request starts. Each response branch,
        // onFailure or onDestroyView dismisses it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading....");
        progressDialog.show();

        prepareDate();

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add screen with args "add" on the back stack, so Back returns to this
                // list.
                Fragment fragment = new AddLawyerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("args", "add");
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
            }
        });

        return view;
    }

    private void prepareDate() {
        // A stored login must be present, since its API key is the only argument of the request.
        User user = new Gson().fromJson(localStorage.getUserLogin(), User.class);
        RestClient.getRestService(getContext()).getAllLawers(user.getApi_key()).enqueue(new Callback<LawyerResult>() {
            @Override
            public void onResponse(Call<LawyerResult> call, Response<LawyerResult> response) {
                // A response that arrives after the fragment is detached is dropped, since its
                // views and context may no longer be usable.
                if (!isAdded()) return;
                Log.d(TAG, "Response code : " + response.code());
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    // Round-trips the body through Gson to build a LawyerResult, whose list
                    // replaces lawyerList before the adapter is built; a 200 with an empty list
                    // shows no rows and leaves the no-data view hidden.
                    LawyerResult result = gson.fromJson(gson.toJson(response.body()), LawyerResult.class);
                    lawyerList = result.getLawyerList();
                    setRecyclerView();
                    progressDialog.dismiss();
                } else if (response.code() == 404) {
                    nodata.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                } else {
                    Log.d(TAG, "Response code : " + response.code());
                    errorTost("Please Try Again");
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<LawyerResult> call, Throwable t) {
                // Uses the same detachment guard as onResponse; otherwise it logs the error and
                // shows a generic retry toast.
                if (!isAdded()) return;
                Log.d(TAG, "Error : " + t.getMessage());
                errorTost("Please Try After Sometime");
                progressDialog.dismiss();
            }
        });

    }

    private void setRecyclerView() {
        // Builds a fresh adapter and layout manager each time, bound to the current lawyerList.
        adapter = new LawyerRecyclerAdapter(lawyerList, getActivity(), fragmentManager);
        RecyclerView.LayoutManager recyce_laptop = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyce_laptop);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Legal Lawyers");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the progress dialog when the view goes, so it does not stay on screen if the
        // request is still pending.
        progressDialog.dismiss();
    }

    /**
     * Shows the message in a long, centred toast built from the red_toast layout, with the text
     * placed in its textView1.
     */
    private void errorTost(String message) {
        Context context = getContext();
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.red_toast, null);
        TextView text = layout.findViewById(R.id.textView1);
        text.setText(message);
        Toast aToast = new Toast(context);
        aToast.setView(layout);
        aToast.setGravity(Gravity.CENTER, 0, 0);
        aToast.setDuration(Toast.LENGTH_LONG);
        aToast.show();
    }
}
