/*
 * Loads the teacher's issued books and shows them in a list that can be filtered by title as the
 * user types. loadBooks posts the teacher, school and branch ids and, on a true status, fills two
 * lists from the result: allBooks as the full set and displayedBooks as the list the adapter
 * shows. Each text change calls filterBooks, which refills displayedBooks in place from allBooks
 * and tells the adapter to redraw. The back link only hides the detail layout.
 */
package com.lorvolio.teacherapp.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.adapter.LibraryListAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.library.Book;
import com.lorvolio.teacherapp.pojo.library.Library;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LibraryManagementFragment extends Fragment {
    RecyclerView bookRecycler;
    SweetAlertDialog loadingDialog;
    /**
     * The full result of the last successful load, used as the source for every filter.
     */
    ArrayList<Book> allBooks;
    /**
     * The list object held by the adapter; filterBooks clears and refills it rather than replacing
     * it, so the adapter keeps seeing the current contents.
     */
    ArrayList<Book> displayedBooks;
    LibraryListAdapter bookAdapter;
    EditText searchText;
    LinearLayout detailLayout;
    TextView bookTitle, bookAuthor, bookEdition, bookDepartment, backToList;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.library_fragment, container, false);
        loadingDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                .setContentText(getString(R.string.title_loading))
                .setTitleText(getString(R.string.app_name));

        bookRecycler = v.findViewById(R.id.libraryRecycler);
        searchText = v.findViewById(R.id.searchText);
        bookTitle = v.findViewById(R.id.bookTitle);
        bookAuthor = v.findViewById(R.id.bookAuthor);
        bookEdition = v.findViewById(R.id.bookEdition);
        bookDepartment = v.findViewById(R.id.bookDepertment);
        backToList = v.findViewById(R.id.backToList);
        detailLayout = v.findViewById(R.id.detailLay);
        backToList.setOnClickListener(view -> hideDetails(view));

        bookRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Row changes do not resize the RecyclerView itself.
        bookRecycler.setHasFixedSize(true);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // No filtering happens until books have loaded, and none when the result was
                // empty.
                if (allBooks != null && allBooks.size() > 0)
                    filterBooks(editable.toString(), 0);
            }
        });

        loadBooks();
        return v;
    }

    /**
     * Unlike the leave screen, no network check runs here; the spinner shows at once and the
     * request is always sent.
     */
    private void loadBooks() {
        loadingDialog.show();

        ApiInterface ai = ApiClientNew.getRetrofit().create(ApiInterface.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
        jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        jsonObject.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
        ApiHelper.enqueue(ai.getIssuedBooks(jsonObject), new Callback<Library>() {
            @Override
            public void onFailure(Call<Library> call, Throwable t) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (getActivity() == null || getActivity().isFinishing())
                    return;

                new SweetAlertDialog(getActivity())
                        .setTitleText(getString(R.string.app_name))
                        .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                        .setConfirmText(getString(R.string.button_ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .show();
            }

            @Override
            public void onResponse(Call<Library> call, Response<Library> resp) {
                // A missing body (error status or a response that failed to parse) is handled
                // like a failed request.
                Library resp1 = resp.body();
                if (resp1 == null) {
                    // onFailure dismisses the spinner, so this path needs no dismiss of its own.
                    onFailure(call, new IllegalStateException());
                    return;
                }
                if (resp1.getStatus()) {
                    // Two separate copies are made, so clearing the displayed list while filtering
                    // never empties the full set.
                    displayedBooks = new ArrayList<>(resp1.getBooks());
                    allBooks = new ArrayList<>(resp1.getBooks());
                    bookAdapter = new LibraryListAdapter(LibraryManagementFragment.this, displayedBooks,
                            new LibraryListAdapter.AttachmentListner() {

                            });
                    bookRecycler.setAdapter(bookAdapter);
                }
                else if (getActivity() != null && !getActivity().isFinishing()) {
                    // The server's message is shown only while the host activity is still alive,
                    // and this alert has no confirm listener of its own.
                    new SweetAlertDialog(getActivity())
                            .setTitleText(getString(R.string.app_name))
                            .setContentText(resp1.getMessage())
                            .setConfirmText(getString(R.string.button_ok))
                            .show();
                }
                // Dismissed after both the success and the error branch.
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });
    }

    private void hideDetails(View view) {
        detailLayout.setVisibility(View.GONE);
    }

    /**
     * Rebuilds displayedBooks from allBooks by case-insensitive substring match on the title;
     * allBooks must be loaded first, which the text watcher checks. Searching "math" keeps a book
     * titled "Applied Mathematics", and an empty search keeps every book because every title
     * contains "".
     */
    public void filterBooks(String searchName, int filterType) {
        if (displayedBooks != null) {
            displayedBooks.clear();
        } else {
            displayedBooks = new ArrayList<>();
        }
        if (filterType == 0) {
            for (int i = 0; i < allBooks.size(); i++) {
                if (allBooks.get(i).getTitle().toLowerCase().contains(searchName.toLowerCase())) {
                    displayedBooks.add(allBooks.get(i));
                }
            }
        } else {
            // For any type other than 0, the word "all" (any letter case) returns every book; any
            // other text is matched like type 0.
            if (searchName.toLowerCase().equals("all")) {
                displayedBooks.addAll(allBooks);
            } else {
                for (int i = 0; i < allBooks.size(); i++) {
                    if (allBooks.get(i).getTitle().toLowerCase().contains(searchName.toLowerCase())) {
                        displayedBooks.add(allBooks.get(i));
                    }
                }
            }
        }

        // The adapter already holds displayedBooks, so a change notice is enough; if no load has
        // built an adapter yet, one is created here around the filtered list.
        if (bookAdapter != null) {
            bookAdapter.notifyDataSetChanged();
        } else {
            bookAdapter = new LibraryListAdapter(LibraryManagementFragment.this, displayedBooks,
                    new LibraryListAdapter.AttachmentListner() {
                    });
            bookRecycler.setAdapter(bookAdapter);
        }
    }
}
