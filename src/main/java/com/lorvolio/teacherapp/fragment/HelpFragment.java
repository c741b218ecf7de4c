/*
 * Loads help tutorials from the server and shows them in an expandable list, one group per Detail
 * with its videos as children. onCreateView creates the list and map, then starts the request in
 * the background through NetworkRequestNew. The subscription is kept in the base class's
 * subscriptions collection. Success and failure both end by building a new adapter over the same
 * list and map. Tapping a video opens it through an intent, and tapping a link shows its URL as a
 * message.
 */
package com.lorvolio.teacherapp.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.adapter.HalpExpandableAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.Help.Detail;
import com.lorvolio.teacherapp.pojo.Help.HelpTutorials;
import com.lorvolio.teacherapp.pojo.Help.Video;
import com.lorvolio.teacherapp.retrofit.NetworkRequestNew;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

import rx.Subscription;

public class HelpFragment extends FragmentBase {

    HalpExpandableAdapter helpAdapter;

    ExpandableListView expandableList;

    /**
     * Each Detail maps to its own video list; the adapter gets this map together with the ordered
     * details list.
     */
    HashMap<Detail, List<Video>> videosByDetail;
    List<Detail> details;

    private void loadTutorials() {

        showLoading(true);
        // Both collections are cleared before the request, so any outcome other than a good
        // response leaves an empty list.
        videosByDetail.clear();
        details.clear();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
        jsonObject.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
        jsonObject.addProperty("selected_year", "2018_19");
        jsonObject.addProperty("device_type", Constants.deviceType);
        jsonObject.addProperty("version", Constants.getAppVersion(getActivity()));
        // The response and error lambdas are the only places where loading stops and the adapter
        // is rebuilt.
        Subscription subscription = NetworkRequestNew.subscribeInBackground(apiInterfaceNew.getHelpTutorials(jsonObject), (v) -> onTutorialsResponse(v), (e) -> onTutorialsFailure(e));
        subscriptions.add(subscription);
    }

    private void onTutorialsResponse(Response response) {
        showLoading(false);
        if (response.isSuccessful()) {
            // The raw Response is cast to HelpTutorials, the type returned by getHelpTutorials.
            HelpTutorials res = (HelpTutorials) response.body();
            if (res.getStatus()) {
                // A null or empty details list leaves the collections empty, but an adapter is
                // still set below.
                if (res.getDetails() != null && res.getDetails().size() > 0) {

                    for (Detail d : res.getDetails()) {
                        details.add(d);
                        videosByDetail.put(d, d.getVideos());
                    }
                }
            } else {
                showMessage(res.getMessage());
            }
        } else
            showNetworkIssueDialog();


        // Runs on every outcome, including a server-side error, so the list always gets an adapter
        // after a load.
        setupAdapter();
    }

    private void onTutorialsFailure(Throwable e) {
        showLoading(false);
        showNetworkIssueDialog();
        setupAdapter();
    }

    public void setupAdapter() {

        helpAdapter = new HalpExpandableAdapter(getActivity(), details, videosByDetail, new HalpExpandableAdapter.onChildClickListner() {
            @Override
            public void onLinkClick(String url) {
                showMessage(url);
            }

            @Override
            public void onPlayVideo(String url) {
                // Prefer the YouTube app, fall back to the browser
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + url));
                Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + url));
                try {
                    getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    getActivity().startActivity(intent2);
                }
            }
        });
        expandableList.setAdapter(helpAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_help, container, false);
        videosByDetail = new HashMap<>();
        details = new ArrayList<>();
        expandableList = v.findViewById(R.id.list_tutorials);
        // Must come after the list and map are created above, because loadTutorials clears them at
        // once.
        loadTutorials();
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves the child click unconsumed.
                return false;
            }
        });

        return v;
    }


}
