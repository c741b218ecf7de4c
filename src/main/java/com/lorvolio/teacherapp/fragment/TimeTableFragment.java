/*
 * Shows the teacher's weekly timetable as seven horizontal day rows under a row of lecture-slot
 * headers, all filled from one timetable request made in onCreateView. The response's edit flag
 * sets canEdit, which shows or hides the edit button and is handed to every day adapter. The
 * adapters call back through addTimetable, editTimetable and deleteTimetable. Adding and editing
 * open EditTimeTableFragment on the back stack, while deleting asks for confirmation, sends a
 * remove request and, on success, rebuilds this fragment so the week is fetched again. The header
 * row and the Sunday to Thursday rows scroll together through setScrollSync and syncScroll.
 */
package com.lorvolio.teacherapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.MainActivity;
import com.lorvolio.teacherapp.adapter.DayAdapterNew;
import com.lorvolio.teacherapp.adapter.LectureListAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.timetablenew.DaysNew;
import com.lorvolio.teacherapp.pojo.timetablenew.EditTimetable;
import com.lorvolio.teacherapp.pojo.timetablenew.LectureData;
import com.lorvolio.teacherapp.pojo.timetablenew.MainTimeTableNew;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing DayAdapterNew.passEditTimetable lets every DayAdapterNew built in onCreateView take
 * this fragment as its callback for add, edit and delete actions on a slot.
 */
public class TimeTableFragment extends FragmentBase implements DayAdapterNew.passEditTimetable {

    /**
     * One of the six lists kept in horizontal step by syncScroll, together with lectureRecycler
     * and the Sunday to Wednesday lists.
     */
    RecyclerView thursdayList;
    LectureListAdapter lectureAdapter;
    ImageView editButton;
    RelativeLayout mainLayout;
    /**
     * Holds the Friday row; rightListView holds Saturday. Neither one takes part in scroll
     * syncing.
     */
    RecyclerView leftListView;
    RecyclerView rightListView;
    /**
     * Filled from the timetable response. A day whose list is null gets no adapter, and its row
     * container is never made visible.
     */
    ArrayList<LectureData> sundayLectures, mondayLectures, tuesdayLectures, wednesdayLectures, thursdayLectures, fridayLectures, saturdayLectures;
    /*To list all the recyclerviews in the
fragment*/
    RecyclerView lectureRecycler, sundayList, mondayList, tuesdayList, wednesdayList;
    /**
     * Column headers for the lecture slots, rebuilt on each successful load.
     */
    ArrayList<String> lectureNames = new ArrayList<>();
    /**
     * Set from the response before any day adapter is created, so every adapter built from one
     * response gets the same value.
     */
    private boolean canEdit = false;

    /**
     * Does nothing at all when the network is unavailable. The body carries school, teacher and
     * branch ids from the cached teacher details plus the slot's timetable id.
     */
    private void sendDeleteTimetable(String timetable_id){
        if (isNetworkAvailable()) {
            SweetAlertDialog pDialog = Constants.createProgressDialog(getActivity());
            pDialog.show();
            ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject jsonBody = new JsonObject();
            jsonBody.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonBody.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonBody.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonBody.addProperty("timetable_id", timetable_id);

            ApiHelper.enqueue(apiService.removeTimeslot(jsonBody), new Callback<EditTimetable>() {
                @Override
                public void onFailure(Call<EditTimetable> call, Throwable t) {
                    // The progress dialog is dismissed first; the network alert is shown only
                    // while the activity exists and is not finishing, because a dialog needs a
                    // live window.
                    pDialog.dismiss();
                    Log.e("TAG", t.toString());
                    if (getActivity() != null) {
                        if (!getActivity().isFinishing()) {
                            new SweetAlertDialog(
                                    getActivity())
                                    .setTitleText(getActivity().getString(R.string.app_name))
                                    .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                }
                @Override
                public void onResponse(Call<EditTimetable> call, Response<EditTimetable> response) {
                    // The dialog is dismissed before the activity check so it never stays up after
                    // a late response.
                    pDialog.dismiss();
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    if (response.body() == null) {
                        // A response with no parsed body, for example an error HTTP status, is
                        // treated as a failure, so the user sees the network message.
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    // On success the server's own message is shown, and the reload waits until the
                    // user confirms it.
                    if (response.body().getStatus()) {
                        new SweetAlertDialog(getActivity(),SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText(""+getActivity().getResources().getString(R.string.app_name))
                                .setContentText(response.body().getMessage())
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismissWithAnimation();
                                    // After the user confirms a successful delete, this fragment
                                    // is detached and attached again, in two transactions (one
                                    // would leave its view as it is), so the week is reloaded in
                                    // place.
                                    getParentFragmentManager()
                                            .beginTransaction()
                                            .detach(TimeTableFragment.this)
                                            .commit();
                                    getParentFragmentManager()
                                            .beginTransaction()
                                            .attach(TimeTableFragment.this)
                                            .commit();
                                }).show();
                    } else {
                        // Session expiry is recognised by either HTTP code 101 or a status key of
                        // "101" in any letter case, and it is handed to
                        // Constants.handleSessionExpired in place of an error dialog.
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101")))
                            Constants.handleSessionExpired(getActivity());
                        else {
                            // Any other refusal shows the server's message as an error.
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(""+getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets a header's text, colours its bar and forces its height in pixels so it lines up with
     * the row next to it. The view must already have layout params, which it has because it comes
     * from the inflated layout.
     */
    private void setHeaderContent(String s, View view, int position, int height) {
        Log.d("TAG", "headerSet() called with: s = [" + s + "], height = [" + height + "]");
        ((TextView) view.findViewById(R.id.tvHeader)).setText(s);
        // The palette is indexed modulo its length, so any position maps to a colour; with five
        // colours, position 7 would use index 2.
        view.findViewById(R.id.view).setBackgroundResource(MyApp.getInstance().colorPalette[position % MyApp.getInstance().colorPalette.length]);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Returns a row height in pixels: one _13sdp step for each session in the fullest LectureData
     * entry, plus one extra step, never less than _40sdp. Every entry's getData() must be
     * non-null. If _13sdp were 13 px and _40sdp 40 px, four sessions give 13*4+13 = 65, which is
     * returned. One session gives 26, so 40 is returned. An empty day gives 13, so 40 is returned.
     */
    public int getDayHeight(ArrayList<LectureData> dayLectures) {
        int maxSessions = 0;
        for (LectureData data : dayLectures) {
            if (maxSessions < data.getData().size())
                maxSessions = data.getData().size();
        }
        int noOfSessions = Math.round(getResources().getDimension(R.dimen._13sdp) * maxSessions) + Math.round(getResources().getDimension(R.dimen._13sdp));
        // The int sum is compared against the unrounded float dimension, and only the floor value
        // is rounded when it is returned.
        if (noOfSessions >= getResources().getDimension(R.dimen._40sdp)) {
            return noOfSessions;
        } else {
            return Math.round(getResources().getDimension(R.dimen._40sdp));
        }
    }

    /**
     * Opens the editor with no arguments. The back-stack entry lets Back return here. The title
     * cast requires the host activity to be MainActivity.
     */
    public void openEditTimetable() {
        EditTimeTableFragment fragment = new EditTimeTableFragment();
        getParentFragmentManager().beginTransaction().replace(R.id.container_body, fragment).addToBackStack("EditTimeTableFragment").commit();
        ((MainActivity)getActivity()).setTitle(getString(R.string.timetable_title_edit_timetable));
    }
    /**
     * Applies the delta from the list the user moved to the five other synced lists. For example,
     * dragging Monday by dx=30 calls scrollBy(30, 0) on the lecture header and on Sunday, Tuesday,
     * Wednesday and Thursday.
     */
    public void syncScroll(RecyclerView recyclerView, int dx, int dy) {
        // Listeners are removed first because scrollBy on another list fires its onScrolled.
        // Otherwise that list would forward the same delta back, and the lists would keep pushing
        // one another.
        setScrollSync(false);
        // The source list has already moved by dx, so it is skipped.
        if (recyclerView != lectureRecycler) {
            lectureRecycler.scrollBy(dx, dy);
        }
        if (recyclerView != sundayList) {
            sundayList.scrollBy(dx, dy);
        }
        if (recyclerView != mondayList) {
            mondayList.scrollBy(dx, dy);
        }
        if (recyclerView != tuesdayList) {
            tuesdayList.scrollBy(dx, dy);
        }
        if (recyclerView != wednesdayList) {
            wednesdayList.scrollBy(dx, dy);
        }
        if (recyclerView != thursdayList) {
            thursdayList.scrollBy(dx, dy);
        }
        // Listeners are put back only after all five lists have moved.
        setScrollSync(true);
    }
    /**
     * Each list gets a fresh listener that forwards its own scroll delta to the others, so the
     * lecture header row and the Sunday to Thursday rows stay at the same horizontal offset.
     * Friday and Saturday take no part in syncing.
     */
    public void setScrollSync(boolean enable) {
        // setOnScrollListener keeps a single listener per list, so each call replaces the previous
        // one. Toggling on and off therefore never stacks listeners.
        if (enable) {
            lectureRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    syncScroll(lectureRecycler, dx, dy);
                }
            });
            sundayList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    syncScroll(sundayList, dx, dy);
                }
            });
            mondayList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    syncScroll(mondayList, dx, dy);
                }
            });
            tuesdayList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    syncScroll(tuesdayList, dx, dy);
                }
            });
            wednesdayList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    syncScroll(wednesdayList, dx, dy);
                }
            });
            thursdayList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    syncScroll(thursdayList, dx, dy);
                }
            });

        } else {
            // Passing null removes the single listener, which is what syncScroll relies on while
            // it moves the lists.
            lectureRecycler.setOnScrollListener(null);
            sundayList.setOnScrollListener(null);
            mondayList.setOnScrollListener(null);
            tuesdayList.setOnScrollListener(null);
            wednesdayList.setOnScrollListener(null);
            thursdayList.setOnScrollListener(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each row and header view below is looked up in this inflated layout, and the same view
        // is captured by the response callback.
        View v = inflater.inflate(R.layout.timetable_fragment, container, false);
        editButton = v.findViewById(R.id.timetable_edit);
        mainLayout = v.findViewById(R.id.rel_main);


        /*Handling Timetable Edit Button Onclick
         * Events*/
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button only becomes visible once the response grants editing, so this click
                // path is reachable only in that case.
                openEditTimetable();
            }
        });

        // The corner header uses palette position 7, after the seven days at 0 to 6, and the fixed
        // minimum row height.
        setHeaderContent(getString(R.string.timetable_title_day_slot), v.findViewById(R.id.tt_header8), 7, Math.round(getResources().getDimension(R.dimen._40sdp)));
        /*To create the timetable horizontally */

        lectureRecycler = v.findViewById(R.id.leturelist);
        // Every row is a horizontal LinearLayoutManager, so scrollBy deltas in syncScroll move
        // along the slot axis.
        lectureRecycler.setHasFixedSize(true);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        lectureRecycler.setLayoutManager(horizontalLayoutManagaer);

        sundayList = v.findViewById(R.id.list1);
        LinearLayoutManager sundayLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        sundayList.setLayoutManager(sundayLayoutManager);
        lectureRecycler.setHasFixedSize(true);

        mondayList = v.findViewById(R.id.list2);
        LinearLayoutManager mondayLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mondayList.setLayoutManager(mondayLayoutManager);
        lectureRecycler.setHasFixedSize(true);

        tuesdayList = v.findViewById(R.id.list3);
        LinearLayoutManager tuesdayLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        tuesdayList.setLayoutManager(tuesdayLayoutManager);
        lectureRecycler.setHasFixedSize(true);

        wednesdayList = v.findViewById(R.id.list4);
        LinearLayoutManager wednesdayLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        wednesdayList.setLayoutManager(wednesdayLayoutManager);
        lectureRecycler.setHasFixedSize(true);

        thursdayList = v.findViewById(R.id.list5);
        LinearLayoutManager thursdayLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        thursdayList.setLayoutManager(thursdayLayoutManager);
        lectureRecycler.setHasFixedSize(true);

        leftListView = v.findViewById(R.id.list6);
        leftListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        rightListView = v.findViewById(R.id.list7);
        rightListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // Called only after all six synced lists are assigned, because each listener refers to
        // them by field.
        setScrollSync(true);

        // The dialog is created even when offline but is shown only when a request is sent. With
        // no network, nothing is loaded and no message appears.
        SweetAlertDialog pDialog = Constants.createProgressDialog(getActivity());
        if (isNetworkAvailable()) {
            pDialog.show();
            ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject jsonBody = new JsonObject();
            // Same teacher, school and branch ids as in the delete request, read from the cached
            // teacher details.
            jsonBody.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonBody.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonBody.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());

            ApiHelper.enqueue(apiService.getTimetableNew(jsonBody), new Callback<MainTimeTableNew>() {
                @Override
                public void onResponse(Call<MainTimeTableNew> call, Response<MainTimeTableNew> response) {
                    // If the activity is gone, only the dialog is dismissed and nothing touches
                    // the views.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        pDialog.dismiss();
                        return;
                    }

                    // Editing is granted only when edit_timetable equals "1" in any letter case. A
                    // null body or a null flag hides the button and clears canEdit.
                    if (response.body() != null) {
                        if (response.body().getEdit_timetable() != null) {
                            if (response.body().getEdit_timetable().equalsIgnoreCase("1")){
                                editButton.setVisibility(View.VISIBLE);
                                canEdit = true;
                            }else{
                                editButton.setVisibility(View.GONE);
                                canEdit = false;
                            }
                        }else{
                            editButton.setVisibility(View.GONE);
                            canEdit = false;
                        }
                    }else{
                        editButton.setVisibility(View.GONE);
                        canEdit = false;
                    }


                    // This check comes after the edit-flag block so the button is already hidden
                    // when the call is routed to onFailure.
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    if (response.body().getStatus()) {
                        /*To store and set the content for Lecture List*/
                        int totalSlots = 8;
                        // lectureNames is a field, so it is cleared before another load fills it.
                        lectureNames.clear();
                        for (int count = 0; count < totalSlots; count++)
                            lectureNames.add(Constants.getLectureName(count));
                        Log.e("Lecture List size :", "" + lectureNames.size());

                        lectureAdapter = new LectureListAdapter(getActivity(), lectureNames);
                        lectureRecycler.setAdapter(lectureAdapter);

                        Log.e("Lecture Adapter size :", "" + lectureAdapter.getItemCount());
                        // Fixed size is turned off once the adapter is in place.
                        lectureRecycler.setHasFixedSize(false);

                        /*Loading the lectures of each day*/
                        sundayLectures = (ArrayList<LectureData>) response.body().getDetails().getSunday();
                        // Each day's list is cast to ArrayList and kept in its field. A null list
                        // skips that day's block below.
                        mondayLectures = (ArrayList<LectureData>) response.body().getDetails().getMonday();
                        tuesdayLectures = (ArrayList<LectureData>) response.body().getDetails().getTuesday();
                        wednesdayLectures = (ArrayList<LectureData>) response.body().getDetails().getWednesday();
                        thursdayLectures = (ArrayList<LectureData>) response.body().getDetails().getThursday();
                        fridayLectures = (ArrayList<LectureData>) response.body().getDetails().getFriday();
                        saturdayLectures = (ArrayList<LectureData>) response.body().getDetails().getSaturday();

                        /*Loading content for Sunday Lectures*/
                        if (sundayLectures != null) {
                            // The adapter receives the day name, the row height from getDayHeight,
                            // this fragment as callback and the canEdit value from this response.
                            DayAdapterNew sundayAdapter = new DayAdapterNew(getActivity(), "Sunday", sundayLectures, getDayHeight(sundayLectures), TimeTableFragment.this, canEdit);
                            sundayList.setAdapter(sundayAdapter);
                            // UNSPECIFIED in both directions lets the list report its natural
                            // height, which then sizes the Sunday header so it lines up with the
                            // row.
                            sundayList.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            setHeaderContent(getString(R.string.timetable_title_sun), v.findViewById(R.id.tt_header1), 0, sundayList.getMeasuredHeight());
                            // The row container is made visible only once it has data.
                            v.findViewById(R.id.ll1).setVisibility(View.VISIBLE);
                        }
                        /*Loading content for Monday Lectures*/
                        if (mondayLectures != null) {
                            DayAdapterNew mondayAdapter = new DayAdapterNew(getActivity(), "Monday", mondayLectures, getDayHeight(mondayLectures), TimeTableFragment.this, canEdit);
                            mondayList.setAdapter(mondayAdapter);
                            mondayList.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            // Same sequence as Sunday, with palette position 1 for Monday.
                            setHeaderContent(getString(R.string.timetable_title_mon), v.findViewById(R.id.tt_header2), 1, mondayList.getMeasuredHeight());
                            v.findViewById(R.id.ll2).setVisibility(View.VISIBLE);
                        }

                        /*Loading content for tuesday Lectures*/
                        if (tuesdayLectures != null) {
                            DayAdapterNew tuesdayAdapter = new DayAdapterNew(getActivity(), "Tuesday", tuesdayLectures, getDayHeight(tuesdayLectures), TimeTableFragment.this, canEdit);
                            tuesdayList.setAdapter(tuesdayAdapter);
                            tuesdayList.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            // Same sequence for Tuesday, with palette position 2.
                            setHeaderContent(getString(R.string.timetable_title_tue), v.findViewById(R.id.tt_header3), 2, tuesdayList.getMeasuredHeight());
                            v.findViewById(R.id.ll3).setVisibility(View.VISIBLE);
                        }
                        /*Loading content for Wednesday Lectures*/
                        if (wednesdayLectures != null) {
                            DayAdapterNew wednesdayAdapter = new DayAdapterNew(getActivity(), "Wednesday", wednesdayLectures, getDayHeight(wednesdayLectures), TimeTableFragment.this, canEdit);
                            wednesdayList.setAdapter(wednesdayAdapter);
                            wednesdayList.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            // Same sequence for Wednesday, with palette position 3.
                            setHeaderContent(getString(R.string.timetable_title_wed), v.findViewById(R.id.tt_header4), 3, wednesdayList.getMeasuredHeight());
                            v.findViewById(R.id.ll4).setVisibility(View.VISIBLE);
                        }

                        /*Loading content for Thursday Lectures*/
                        if (thursdayLectures != null) {
                            DayAdapterNew thursdayAdapter = new DayAdapterNew(getActivity(), "Thursday", thursdayLectures, getDayHeight(thursdayLectures), TimeTableFragment.this, canEdit);
                            thursdayList.setAdapter(thursdayAdapter);
                            thursdayList.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            // Same sequence for Thursday, with palette position 4, the last of the
                            // scroll-synced rows.
                            setHeaderContent(getString(R.string.timetable_title_thu), v.findViewById(R.id.tt_header5), 4, thursdayList.getMeasuredHeight());
                            v.findViewById(R.id.ll5).setVisibility(View.VISIBLE);
                        }

                        if (fridayLectures != null) {
                            DayAdapterNew fridayAdapter = new DayAdapterNew(getActivity(), "Friday", fridayLectures, getDayHeight(fridayLectures), TimeTableFragment.this, canEdit);
                            // Friday goes into leftListView, which is neither scroll-synced nor
                            // measured.
                            leftListView.setAdapter(fridayAdapter);
                            // Friday and Saturday lists are not measured, so their header height
                            // comes straight from getDayHeight.
                            setHeaderContent("Fri", v.findViewById(R.id.tt_header6), 5, getDayHeight(fridayLectures));
                            v.findViewById(R.id.ll6).setVisibility(View.VISIBLE);
                        }

                        if (saturdayLectures != null) {
                            DayAdapterNew saturdayAdapter = new DayAdapterNew(getActivity(), "Saturday", saturdayLectures, getDayHeight(saturdayLectures), TimeTableFragment.this, canEdit);
                            rightListView.setAdapter(saturdayAdapter);
                            // Saturday uses rightListView, palette position 6 and a height from
                            // getDayHeight, the same as Friday.
                            setHeaderContent("Sat", v.findViewById(R.id.tt_header7), 6, getDayHeight(saturdayLectures));
                            v.findViewById(R.id.ll7).setVisibility(View.VISIBLE);
                        }

                    } else {
                        // The same session-expiry test as in the delete response.
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101")))
                            Constants.handleSessionExpired(getActivity());
                        else {
                            // Any other refusal shows the server's message, and mainLayout is
                            // later hidden by the delayed task.
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(""+ getActivity().getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }).show();
                        }
                    }
                    // The progress dialog stays up for one more second on a Handler bound to the
                    // calling thread's looper. After that, the whole timetable is shown when the
                    // status is true and hidden otherwise. The body is known to be non-null here
                    // because the null case returned earlier.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("Handler", "Running Handler");
                            pDialog.dismiss();
                            if (response.body().getStatus())
                                mainLayout.setVisibility(View.VISIBLE);
                            else
                                mainLayout.setVisibility(View.GONE);
                        }
                    }, 1000);
                }

                @Override
                public void onFailure(Call<MainTimeTableNew> call, Throwable t) {
                    // Same failure handling as in the delete call: dismiss the dialog, log the
                    // error, and alert only while the activity is alive.
                    pDialog.dismiss();
                    Log.e("TAG", t.toString());
                    if (getActivity() != null) {
                        if (!getActivity().isFinishing()) {
                            new SweetAlertDialog(
                                    getActivity())
                                    .setTitleText(getActivity().getString(R.string.app_name))
                                    .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                }
            });
        }
        return v;
    }

    /**
     * Called by a day adapter. A Yes/No dialog guards the delete: Yes sends the request and closes
     * the dialog, and No only closes it.
     */
    @Override
    public void deleteTimetable(String timetable_id) {
        new SweetAlertDialog(getActivity()).setTitleText(""+getActivity().getResources().getString(R.string.app_name))
                .setContentText(getString(R.string.timetable_delete_timetable))
                .setConfirmText(getString(R.string.button_yes))
                .setCancelText(getString(R.string.button_no))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sendDeleteTimetable(timetable_id);
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
    }

    /**
     * Opens the editor for an empty slot. The DaysNew is passed as the Serializable argument
     * "empty_slot" so the editor can tell which slot was picked.
     */
    @Override
    public void addTimetable(DaysNew dn) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        bundle.putSerializable("empty_slot", dn);
        fragment = new EditTimeTableFragment();
        fragment.setArguments(bundle);
        getParentFragmentManager().beginTransaction().replace(R.id.container_body, fragment).addToBackStack("EditTimeTableFragment").commit();
        ((MainActivity)getActivity()).setTitle(getString(R.string.timetable_title_edit_timetable));
    }

    /**
     * Opens the editor for an existing slot with its LectureData under "data" and its id under
     * "timetable_id". A null LectureData does nothing.
     */
    @Override
    public void editTimetable(String timetable_id, LectureData ld) {
        Fragment fragment;
        if (ld != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", ld);
            bundle.putString("timetable_id", timetable_id);
            fragment = new EditTimeTableFragment();
            fragment.setArguments(bundle);
            getParentFragmentManager().beginTransaction().replace(R.id.container_body, fragment).addToBackStack("EditTimeTableFragment").commit();
            ((MainActivity)getActivity()).setTitle(getString(R.string.timetable_title_edit_timetable));

        }
    }


}
