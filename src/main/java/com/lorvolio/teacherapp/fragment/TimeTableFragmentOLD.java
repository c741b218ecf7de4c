/*
 * Builds a weekly timetable grid for the logged-in teacher: a header row of slot labels, then one
 * row per weekday, filled from a single server request. onCreateView inflates the layout and gives
 * the header row and the Sunday–Thursday rows horizontal layout managers. It then calls
 * setScrollSync so a scroll of any of those six rows is mirrored onto the others through
 * syncScroll, and sends the request with the teacher and school ids. On success, the
 * Sunday–Thursday lists are padded to one cell per slot by alignToSlots, while Friday and Saturday
 * are shown in ListViews in the order received, with a tap opening a detail dialog through
 * showDialog. Each day's container is set visible only after its adapter is attached.
 */
package com.lorvolio.teacherapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.adapter.DayAdapter;
import com.lorvolio.teacherapp.adapter.FridayAdapter;
import com.lorvolio.teacherapp.adapter.LectureListAdapter;
import com.lorvolio.teacherapp.adapter.SaturdayAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.timetable.Days;
import com.lorvolio.teacherapp.pojo.timetable.Friday;
import com.lorvolio.teacherapp.pojo.timetable.MainTimeTable;
import com.lorvolio.teacherapp.pojo.timetable.Saturday;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeTableFragmentOLD extends FragmentBase {

    /**
     * After a successful load each of these holds one element per slot index, with null where the
     * teacher has no lecture in that slot.
     */
    ArrayList<Days> sundayDays;
    ArrayList<Days> mondayDays;
    ArrayList<Days> tuesdayDays;
    ArrayList<Days> wednesdayDays;
    ArrayList<Days> thursdayDays;
    /**
     * Kept in the order the server sent them; the item-click listeners index these lists directly
     * by ListView position.
     */
    ArrayList<Friday> fridayLectures;
    ArrayList<Saturday> saturdayLectures;
    /**
     * Labels for the header row, one per slot; the same list object is reused on each load.
     */
    ArrayList<String> timeSlotLabels = new ArrayList<>();
    LectureListAdapter lectureAdapter;
    /**
     * The header row plus the five Sunday–Thursday rows; all six must be assigned before
     * setScrollSync runs, since it touches each one.
     */
    RecyclerView lectureRecycler,sundayRecycler,mondayRecycler,tuesdayRecycler,wednesdayRecycler,thursdayRecycler;
    /**
     * ListViews scroll vertically and are outside the horizontal scroll sync.
     */
    ListView fridayList,saturdayList;

    /**
     * Puts headerLabel into the tvHeader text view and picks a palette colour from position for
     * the child with id view; days use positions 0–6 and the corner cell uses 7.
     */
    private void styleHeader(String headerLabel, View aV, int position)
    {
        ((TextView) aV.findViewById(R.id.tvHeader)).setText(headerLabel);
        // The colour index wraps around the colorPalette array, so any position works. For
        // example, with 5 colours, position 7 uses colour 2.
        aV.findViewById(R.id.view).setBackgroundResource(MyApp.getInstance().colorPalette[position % MyApp.getInstance().colorPalette.length]);
    }

    /**
     * Shows a one-button dialog titled with the app name; used for the Friday and Saturday item
     * taps.
     */
    private void showDialog(String title) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                .setContentText(title)
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
    }

    // Places each entry at the index of its 1-based slot number; slots without an entry hold null.
    public ArrayList<Days> alignToSlots(ArrayList<Days> dayList, int slotCount) {

        // Built by inserting at index i on each outer pass, so the list grows in slot order.
        ArrayList<Days> sorted = new ArrayList<>();
        for (int i = 0; i < slotCount; i++) {
            // A null or empty input skips the search, so that day becomes slotCount nulls and the
            // method never returns null.
            if (dayList != null && dayList.size() > 0) {
                boolean isContain = false;
                for (int j = 0; j < dayList.size(); j++) {
                    // lectureNo is parsed as an int, so a non-numeric value throws
                    // NumberFormatException; entries whose number falls outside 1..slotCount are
                    // never matched and are dropped. For example, with slotCount 3 and entries
                    // numbered 3 and 1, i=0 takes entry 1, i=1 finds nothing and adds null, and
                    // i=2 takes entry 3, giving [entry1, null, entry3].
                    if ((i + 1) == Integer.parseInt(dayList.get(j).getLectureNo())) {
                        // The inner loop does not stop at a match, so two entries with the same
                        // lectureNo are both inserted at i. The later one pushes the earlier one
                        // to i+1, and the list ends up longer than slotCount.
                        sorted.add(i, dayList.get(j));
                        isContain = true;
                    }
                }
                if (!isContain)
                    sorted.add(i, null);
            } else {
                sorted.add(i, null);
            }

        }
        // Has exactly slotCount elements when every lectureNo is distinct.
        return sorted;
    }

    // Mirrors a scroll of one row onto all other rows; listeners are detached meanwhile to avoid recursion.
    public void syncScroll(final RecyclerView aV, int dx, int dy) {

        // Detaching comes first because scrollBy on another row fires that row's onScrolled. That
        // would call syncScroll again and bounce the scroll back and forth.
        setScrollSync(false);
        // The row that raised the event has already moved, so it is skipped; every other synced
        // row moves by the same dx and dy.
        if (aV != lectureRecycler)
            lectureRecycler.scrollBy(dx, dy);
        if (aV != sundayRecycler)
            sundayRecycler.scrollBy(dx, dy);
        if (aV != mondayRecycler)
            mondayRecycler.scrollBy(dx, dy);
        if (aV != tuesdayRecycler)
            tuesdayRecycler.scrollBy(dx, dy);
        if (aV != wednesdayRecycler)
            wednesdayRecycler.scrollBy(dx, dy);
        if (aV != thursdayRecycler)
            thursdayRecycler.scrollBy(dx, dy);
        // Re-attaching builds a fresh set of six listener objects after every mirrored scroll
        // event.
        setScrollSync(true);
    }

    /**
     * With true, each of the six rows gets a listener that passes its own deltas to syncScroll
     * with itself as the source. With false, all six listeners are cleared.
     */
    public void setScrollSync(final boolean isSync)
    {
        if (isSync) {
            // setOnScrollListener keeps a single listener per RecyclerView, so each call here
            // replaces the previous one instead of stacking.
            lectureRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    syncScroll(lectureRecycler, dx, dy);
                }

            });

            sundayRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    syncScroll(sundayRecycler, dx, dy);

                }
            });
            mondayRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    syncScroll(mondayRecycler, dx, dy);
                }
            });
            tuesdayRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    syncScroll(tuesdayRecycler, dx, dy);
                }
            });
            wednesdayRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    syncScroll(wednesdayRecycler, dx, dy);
                }
            });
            thursdayRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    syncScroll(thursdayRecycler, dx, dy);

                }
            });


        } else {
            // Clearing all six keeps the scrollBy calls in syncScroll from being reported back as
            // new scroll events.
            lectureRecycler.setOnScrollListener(null);
            sundayRecycler.setOnScrollListener(null);
            mondayRecycler.setOnScrollListener(null);
            tuesdayRecycler.setOnScrollListener(null);
            wednesdayRecycler.setOnScrollListener(null);
            thursdayRecycler.setOnScrollListener(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.timetable_fragment, container, false);
        // The corner cell uses position 7, so its colour comes after the seven day colours 0–6.
        styleHeader("Day/Slot", view.findViewById(R.id.tt_header8),7);
        lectureRecycler = view.findViewById(R.id.leturelist);
        // Fixed size is switched off again once the slot adapter is set in onResponse.
        lectureRecycler.setHasFixedSize(true);
        // Each row gets its own LinearLayoutManager, because a layout manager can be attached to
        // only one RecyclerView at a time.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        lectureRecycler.setLayoutManager(linearLayoutManager);

        sundayRecycler = view.findViewById(R.id.list1);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        sundayRecycler.setLayoutManager(linearLayoutManager2);

        mondayRecycler = view.findViewById(R.id.list2);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mondayRecycler.setLayoutManager(linearLayoutManager3);

        tuesdayRecycler = view.findViewById(R.id.list3);
        LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        tuesdayRecycler.setLayoutManager(linearLayoutManager4);

        wednesdayRecycler = view.findViewById(R.id.list4);
        LinearLayoutManager linearLayoutManager5 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        wednesdayRecycler.setLayoutManager(linearLayoutManager5);

        thursdayRecycler = view.findViewById(R.id.list5);
        LinearLayoutManager linearLayoutManager6 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        thursdayRecycler.setLayoutManager(linearLayoutManager6);

        fridayList = view.findViewById(R.id.list6);
        saturdayList = view.findViewById(R.id.list7);
        // Listeners go on before any adapter exists, so the rows stay aligned from the first
        // scroll once data arrives.
        setScrollSync(true);
        // The progress dialog is shown only when the request is sent. Both callbacks dismiss it
        // first thing.
        final SweetAlertDialog progress = Constants.createProgressDialog(getActivity());

        // With no network nothing is sent and no message is shown; the rows keep their state from
        // the layout.
        if(isNetworkAvailable()) {
            progress.show();
            ApiInterface service = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject jsonObject = new JsonObject();
            // Both ids come from the teacher details cached on the application object, which must
            // already be loaded when this view is created.
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            // The callbacks run after onCreateView has returned; they capture view and progress
            // and fill the rows in place.
            ApiHelper.enqueue(service.getTimetable(jsonObject), new Callback<MainTimeTable>() {
                @Override
                public void onFailure(Call<MainTimeTable> call, Throwable t) {
                    progress.dismiss();
                    Log.e("TAG", t.toString());
                    // The dialog needs a live activity, so it is skipped when the fragment has
                    // been detached or its activity is closing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getActivity().getString(R.string.app_name))
                                .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }

                @Override
                public void onResponse(Call<MainTimeTable> call,
                              Response<MainTimeTable> response) {
                    progress.dismiss();
                    // The response can arrive after the user has left the screen; then nothing is
                    // drawn.
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    if (response.body() == null) {
                        // A missing body, as Retrofit gives for a non-2xx status, goes through
                        // onFailure with the status code, so the user sees the generic network
                        // message.
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    if (response.body().isSuccess()) {
                        // totalSlots arrives as a string and sets the width of every row. For
                        // example, "6" gives six header labels, and each Sunday–Thursday list is
                        // aligned to six cells.
                        int slot = Integer.parseInt(response.body().getTotalSlots());
                        // timeSlotLabels is a field, so it is cleared before another load fills it.
                        timeSlotLabels.clear();
                        for (int i = 0; i < slot; i++)
                            timeSlotLabels.add(Constants.getLectureName(i));
                        lectureAdapter = new LectureListAdapter(getActivity(), timeSlotLabels);
                        lectureRecycler.setAdapter(lectureAdapter);
                        lectureRecycler.setHasFixedSize(false);
                        // These casts need the getters to return ArrayList instances; any other
                        // List type throws ClassCastException.
                        sundayDays = alignToSlots((ArrayList<Days>) response.body().getData().getSunday(), slot);
                        mondayDays = alignToSlots((ArrayList<Days>) response.body().getData().getMonday(), slot);
                        tuesdayDays = alignToSlots((ArrayList<Days>) response.body().getData().getTuesday(), slot);
                        wednesdayDays = alignToSlots((ArrayList<Days>) response.body().getData().getWednesday(), slot);
                        thursdayDays = alignToSlots((ArrayList<Days>) response.body().getData().getThursday(), slot);
                        fridayLectures = (ArrayList<Friday>) response.body().getData().getFriday();
                        saturdayLectures = (ArrayList<Saturday>) response.body().getData().getSaturday();

                        // alignToSlots never returns null, so the Sunday–Thursday rows are always
                        // filled and shown on a successful load.
                        if (sundayDays != null) {
                            DayAdapter dayAdapter = new DayAdapter(getActivity(), sundayDays);
                            sundayRecycler.setAdapter(dayAdapter);
                            // The colour index matches the day's place in the week, so each day
                            // keeps the same palette colour.
                            styleHeader("Sun", view.findViewById(R.id.tt_header1), 0);
                            view.findViewById(R.id.ll1).setVisibility(View.VISIBLE);
                        }

                        if (mondayDays != null) {
                            DayAdapter dayAdapter = new DayAdapter(getActivity(), mondayDays);
                            mondayRecycler.setAdapter(dayAdapter);
                            styleHeader("Mon", view.findViewById(R.id.tt_header2), 1);
                            view.findViewById(R.id.ll2).setVisibility(View.VISIBLE);
                        }

                        if (tuesdayDays != null) {
                            DayAdapter dayAdapter = new DayAdapter(getActivity(), tuesdayDays);
                            tuesdayRecycler.setAdapter(dayAdapter);
                            styleHeader("Tue", view.findViewById(R.id.tt_header3), 2);
                            view.findViewById(R.id.ll3).setVisibility(View.VISIBLE);
                        }

                        if (wednesdayDays != null) {
                            DayAdapter dayAdapter = new DayAdapter(getActivity(), wednesdayDays);
                            wednesdayRecycler.setAdapter(dayAdapter);
                            styleHeader("Wed", view.findViewById(R.id.tt_header4), 3);
                            view.findViewById(R.id.ll4).setVisibility(View.VISIBLE);
                        }

                        if (thursdayDays != null) {
                            DayAdapter dayAdapter = new DayAdapter(getActivity(), thursdayDays);
                            thursdayRecycler.setAdapter(dayAdapter);
                            styleHeader("Thu", view.findViewById(R.id.tt_header5), 4);
                            view.findViewById(R.id.ll5).setVisibility(View.VISIBLE);
                        }

                        // Friday may be null in the response; the row is then left as the layout
                        // declares it.
                        if (fridayLectures != null) {
                            FridayAdapter adapter = new FridayAdapter(getActivity(), fridayLectures);
                            fridayList.setAdapter(adapter);
                            styleHeader("Fri", view.findViewById(R.id.tt_header6), 5);
                            // Position i is used directly as an index into fridayLectures to build
                            // the detail text.
                            fridayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // The text lists start and end time on the first line, the
                                    // subject on the second, and class and section in brackets on
                                    // the third.
                                    showDialog("Time - " + fridayLectures.get(i).getTimetableStartTime() + " : " + fridayLectures.get(i).getTimetableEndTime() + "\nSubject-" + fridayLectures.get(i).getSubjectTitle() + "\n(" + fridayLectures.get(i).getClassTitle() + " - " + fridayLectures.get(i).getSectionTitle() + ")");
                                }
                            });
                            view.findViewById(R.id.ll6).setVisibility(View.VISIBLE);
                        }

                        if (saturdayLectures != null) {
                            SaturdayAdapter adapter = new SaturdayAdapter(getActivity(), saturdayLectures);
                            saturdayList.setAdapter(adapter);
                            styleHeader("Sat", view.findViewById(R.id.tt_header7), 6);
                            // Same tap-to-detail handling as Friday, reading from
                            // saturdayLectures.
                            saturdayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    showDialog("Time - " + saturdayLectures.get(i).getTimetableStartTime() + " : " + saturdayLectures.get(i).getTimetableEndTime() + "\nSubject-" + saturdayLectures.get(i).getSubjectTitle() + "\n(" + saturdayLectures.get(i).getClassTitle() + " - " + saturdayLectures.get(i).getSectionTitle() + ")");
                                }
                            });
                            view.findViewById(R.id.ll7).setVisibility(View.VISIBLE);
                        }
                    } else if(response.code() == 101){
                        Constants.handleSessionExpired(getActivity());
                    } else if(response.body().getCode() != null && response.body().getCode().equalsIgnoreCase("101")) {
                        Constants.handleSessionExpired(getActivity());
                    } else {
                        // Any other unsuccessful result shows the server's own message in an error
                        // dialog.
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                                .setContentText(response.body().getMessage())
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                }).show();
                    }
                }
            });
        }
        // Returned at once with empty rows; the timetable is filled in later when the request
        // completes.
        return view;
    }
}
