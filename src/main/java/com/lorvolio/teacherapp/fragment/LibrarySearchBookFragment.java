/*
 * Searches library books as the user types and lists the results. A text listener on the search
 * box waits until typing pauses for 500 ms, then searchBooks posts the teacher's ids and the typed
 * text to the server. showBooks puts the returned list into a fresh adapter on the RecyclerView.
 * The search handler and its pending runnable are fields so that each keystroke can cancel the
 * search queued by the one before. onCreateView must run first, because searchBooks uses the
 * loading dialog it creates.
 */
package com.lorvolio.teacherapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.adapter.SearchBookListAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.SearchBooks.Result;
import com.lorvolio.teacherapp.pojo.SearchBooks.SearchBook;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LibrarySearchBookFragment extends Fragment {

    RecyclerView libraryRecyclerView;
    List<Result> books;
    SweetAlertDialog loadingDialog;
    EditText searchEditText;
    SearchBookListAdapter adapter;
    /**
     * Holds at most one pending search; searchRunnable is replaced on each non-empty keystroke so
     * the next keystroke can cancel it.
     */
    Handler searchHandler;
    Runnable searchRunnable;

    /**
     * Shows the loading dialog, builds the JSON request and queues it through ApiHelper; the
     * dialog is closed in whichever callback runs.
     */
    private void searchBooks(String search_text) {
        loadingDialog.show();
        ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
        JsonObject obj = new JsonObject();
        // The teacher, school and branch ids come from the signed-in teacher details held by
        // MyApp, so these must be loaded before any search.
        obj.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
        obj.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        obj.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
        obj.addProperty("search_text", search_text);
        Call<SearchBook> call = apiService.searchBook(obj);
        ApiHelper.enqueue(call, new Callback<SearchBook>() {
            @Override
            public void onResponse(Call<SearchBook> call, Response<SearchBook> response) {
                // A response with no body is passed to onFailure, so it closes the dialog and
                // shows the network message; the return stops the code below from dereferencing
                // the null body.
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                // A true status shows the results; a false status keeps the current list and shows
                // the server's message instead.
                if (response.body().getStatus())
                    showBooks(response.body().getResults());
                else {
                    // The alert is built only while the activity exists and is not finishing,
                    // since SweetAlertDialog needs a live activity window.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(response.body().getMessage())
                                .setConfirmText(getString(R.string.button_ok))
                                .show();
                    }
                }
                // Placed after both branches so the loading dialog closes whether results or an
                // error message were shown.
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SearchBook> call, Throwable t) {
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    new SweetAlertDialog(getActivity())
                            .setTitleText(getString(R.string.app_name))
                            .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Builds a new adapter around the given list on each call instead of updating the old one.
     */
    public void showBooks(List<Result> books) {
        this.books = books;
        adapter = new SearchBookListAdapter(getActivity(), this.books, new SearchBookListAdapter.AttachmentListner() {
        });
        libraryRecyclerView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_search_book, container, false);
        books = new ArrayList<>();
        loadingDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                .setContentText(getString(R.string.title_loading))
                .setTitleText(getString(R.string.app_name));
        libraryRecyclerView = mView.findViewById(R.id.libraryRecycler);
        searchEditText = mView.findViewById(R.id.searchText);
        libraryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        libraryRecyclerView.setHasFixedSize(true);
        // The no-argument Handler binds to the current thread's looper; onCreateView runs on the
        // main thread, so queued searches run there too.
        searchHandler = new Handler();
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: only search once typing has paused for 500 ms
                if (searchHandler != null && searchRunnable != null)
                    searchHandler.removeCallbacks(searchRunnable);
                // Clearing the box shows an empty list at once and sends no request. The pending
                // search was already removed above, so none fires later. For example, typing "a"
                // then "ab" within 500 ms cancels the "a" search, and only one request with "ab"
                // is sent.
                if (!s.toString().equals("")) {
                    searchRunnable = new Runnable() {
                        @Override
                        public void run() {
                            searchBooks(s.toString());
                        }
                    };
                    searchHandler.postDelayed(searchRunnable, 500);
                } else
                    showBooks(new ArrayList<Result>());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        return mView;
    }

}
