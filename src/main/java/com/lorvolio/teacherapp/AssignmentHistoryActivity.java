/*
 * Shows the history entries of one assignment in a vertical list; tapping an attachment opens it
 * in the in-app web view. The assignment arrives serialized in the launching intent under the key
 * "assignment", which createIntent writes and onCreate reads.
 */
package com.lorvolio.teacherapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.chatmodule.activity.BaseActivity;
import com.lorvolio.teacherapp.adapter.AssignmentHistoryAdapter;
import com.lorvolio.teacherapp.pojo.assignments.AssignmentStudent;
import com.lorvolio.teacherapp.retrofit.NDKFiles;

public class AssignmentHistoryActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private AssignmentHistoryAdapter adapter;
    private AssignmentStudent assignment;

    /**
     * Builds the launch intent with the key that onCreate looks up.
     */
    public static Intent createIntent(Context context, AssignmentStudent assignment) {
        Intent intent = new Intent(context, AssignmentHistoryActivity.class);
        intent.putExtra("assignment", assignment);
        return intent;
    }

    private void openAttachment(String url) {
        // The attachment's stored path is appended to the base URL plus the "api/dl/ar/" prefix to
        // form the address. The raw path is also passed to the web view as its second argument.
        String actualURL = NDKFiles.getBaseUrl() + "api/dl/ar/";
        startActivity(WebviewActivity.createIntent(this, actualURL + url, url, ""));
    }

    private void goBack(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_history);
        View headerView = findViewById(R.id.headerView);
        TextView titleHeader = findViewById(R.id.titleHeader);
        TextView subtitleHeader = findViewById(R.id.subTitleHeader);
        ImageView drawerButton = findViewById(R.id.drawerButton);
        titleHeader.setText("Assignment History");
        subtitleHeader.setText("");
        subtitleHeader.setVisibility(View.GONE);
        drawerButton.setImageResource(R.drawable.ic_back);
        drawerButton.setOnClickListener(this::goBack);
        recyclerView = findViewById(R.id.recyclerAttachment);
        if (getIntent().hasExtra("assignment")) {
            this.assignment = ((AssignmentStudent) getIntent().getSerializableExtra("assignment"));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the assignment's history list and openAttachment as a callback.
        // Each tap passes an attachment path back here to be opened.
        adapter = new AssignmentHistoryAdapter(this, assignment.getHistory(), this::openAttachment);
        recyclerView.setAdapter(adapter);
    }
}
