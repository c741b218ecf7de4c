/*
 * Shows one section of the student-corner data as an expandable list of subjects, each group
 * opening onto that subject's items. newInstance packs the page position, the CornerSubject and
 * the attachment base URL into arguments; onCreateView unpacks them, builds the loading dialog,
 * keeps only one group open at a time and calls populateList. populateList picks the syllabus,
 * question-paper, answer-key or question-pattern lists by pageIndex and fills the shared subjects
 * list and subjectData map. It then binds CornerAdapter, or CornerAnswerKeyAdapter for page 2.
 * Tapping an attachment opens WebviewActivity on the base URL joined to the item's path.
 */
package com.lorvolio.teacherapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.WebviewActivity;
import com.lorvolio.teacherapp.adapter.CornerAdapter;
import com.lorvolio.teacherapp.adapter.CornerAnswerKeyAdapter;
import com.lorvolio.teacherapp.pojo.student_corner.CornerAnswerKeyMeta;
import com.lorvolio.teacherapp.pojo.student_corner.CornerData;
import com.lorvolio.teacherapp.pojo.student_corner.CornerQuesPaperMeta;
import com.lorvolio.teacherapp.pojo.student_corner.CornerQuesPatternMeta;
import com.lorvolio.teacherapp.pojo.student_corner.CornerSubject;
import com.lorvolio.teacherapp.pojo.student_corner.CornerSyllabusMeta;
import com.lorvolio.teacherapp.pojo.student_corner.Subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StudentCornerMetaFragment extends FragmentBase {

    RecyclerView recyclerView;
    CornerAdapter cornerAdapter;
    CornerAnswerKeyAdapter answerKeyAdapter;
    /**
     * Which section to show, 0 to 3, set from the "position" argument in onCreateView.
     */
    public int pageIndex = 0;
    /**
     * Prefix for attachment paths, set from the "URL" argument and joined to each item's path by
     * plain string concatenation.
     */
    public String baseUrl = "";
    SweetAlertDialog loadingDialog11;

    ExpandableListView expandableList;


    public CornerSubject cornerSubject;
    LinearLayoutManager layoutManager;
    /**
     * -1 means no group has been expanded yet; otherwise it holds the group the expand listener
     * last opened.
     */
    private int expandedGroup = -1;    // Last expanded group


    /**
     * Group order for the adapters; populateList clears and rebuilds it.
     */
    List<Subject> subjects = new ArrayList<>();
    /**
     * Each subject's items, keyed by the Subject object. Subjects that are equal by Subject.equals
     * share one entry, and the later list replaces the earlier.
     */
    HashMap<Subject, List<CornerData>> subjectData =  new HashMap<>();


    // newInstance constructor for creating fragment with arguments
    public static StudentCornerMetaFragment newInstance(int pagePosition, CornerSubject lastData, String url) {
        // The CornerSubject travels through the arguments Bundle with putSerializable, so it must
        // be Serializable to be stored there.
        StudentCornerMetaFragment fragmentFirst = new StudentCornerMetaFragment();
        Bundle args = new Bundle();
        args.putInt("position", pagePosition);
        args.putSerializable("StudentCorner", lastData);
        args.putString("URL", url);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }


    /**
     * Must run after onCreateView has set loadingDialog11, expandableList, cornerSubject and
     * pageIndex. Both collections are cleared first, so a repeated call does not mix old and new
     * groups. The dialog is shown and dismissed within this same call.
     */
    public void populateList() {
        Log.d("Page Position => ", String.valueOf(pageIndex));
        if(!loadingDialog11.isShowing())
            loadingDialog11.show();

        String title = "";
        subjects.clear();
        subjectData.clear();

        if(pageIndex ==0) {
            title = "Syllabus";
            // An absent or empty section leaves both collections empty, so the list shows no
            // groups.
            if(cornerSubject.getDivided() != null && cornerSubject.getDivided().size() > 0){
                List<CornerSyllabusMeta> cornerSyllabusData = cornerSubject.getDivided();

                for(int i=0; i<cornerSyllabusData.size();i++) {
                    Subject subject = cornerSyllabusData.get(i).getSubject();
                    List<CornerData> baseDataList = cornerSubject.getDivided().get(i).getData();
                    // Because the list was just cleared, adding at index i is the same as
                    // appending, so subjects.get(i) is the subject just added. For example, two
                    // entries give subjects [s0, s1] with subjectData s0 to data0 and s1 to data1.
                    subjects.add(i,subject);
                    subjectData.put(subjects.get(i), baseDataList);
                }
            }
        }
        else if (pageIndex == 1) {
            title = "Question Paper";
            if(cornerSubject.getQuePaper() != null && cornerSubject.getQuePaper().size() > 0){
                List<CornerQuesPaperMeta> cornerSyllabusData = cornerSubject.getQuePaper();

                for(int i=0; i<cornerSyllabusData.size();i++) {
                    Subject subject = cornerSyllabusData.get(i).getSubject();
                    List<CornerData> baseDataList = cornerSubject.getQuePaper().get(i).getData();
                    subjects.add(i,subject);
                    subjectData.put(subjects.get(i), baseDataList);
                }
            }
        }
        else if(pageIndex == 2){
            // Page 2 reads the answer-key lists; the title is set here, but the answer-key adapter
            // used below takes no title.
            title = "Question Pattern";
            if(cornerSubject.getAnswer() != null && cornerSubject.getAnswer().size() > 0){
                List<CornerAnswerKeyMeta> cornerSyllabusData = cornerSubject.getAnswer();

                for(int i=0; i<cornerSyllabusData.size();i++) {
                    Subject subject = cornerSyllabusData.get(i).getSubject();
                    List<CornerData> baseDataList = cornerSubject.getAnswer().get(i).getData();
                    subjects.add(i,subject);
                    subjectData.put(subjects.get(i), baseDataList);
                }
            }
        } else if (pageIndex == 3){
            // Page 3 passes an empty title to CornerAdapter. A pageIndex outside 0 to 3 matches no
            // branch and also ends with an empty title and no groups.
            title = "";
            if(cornerSubject.getQuePattern() != null && cornerSubject.getQuePattern().size() > 0){
                List<CornerQuesPatternMeta> cornerSyllabusData = cornerSubject.getQuePattern();

                for(int i=0; i<cornerSyllabusData.size();i++) {
                    Subject subject = cornerSyllabusData.get(i).getSubject();
                    List<CornerData> baseDataList = cornerSubject.getQuePattern().get(i).getData();
                    subjects.add(i,subject);
                    subjectData.put(subjects.get(i), baseDataList);
                }
            }
        }
        // Every page except 2 uses CornerAdapter with a title. Page 2 uses CornerAnswerKeyAdapter,
        // which takes no title. Both get the same attachment handling.
        if(pageIndex !=2) {
            cornerAdapter = new CornerAdapter(getActivity(), subjects, subjectData, title, new CornerAdapter.AttachmentListner() {

                @Override
                public void onAttachmentClick(String url, String fileName) {
                    // A null or empty path shows an "Invalid Url" toast instead. Otherwise the web
                    // view opens baseUrl plus the path, so "docs/" and "a.pdf" give "docs/a.pdf",
                    // with "sc" as the fourth argument to createIntent.
                    if(url != null && !url.isEmpty()) {
                        Log.e("Attachment URL :: ", url);
                        Log.e("Attachment FileName :: ", fileName);

                        startActivity(WebviewActivity.createIntent(getActivity(), (baseUrl + url), fileName, "sc"));
                    } else {
                        Toast.makeText(getContext(), "Invalid Url",Toast.LENGTH_LONG).show();
                    }
                }
            });
            expandableList.setAdapter(cornerAdapter);
            cornerAdapter.notifyDataSetChanged();
        }
        else {
            answerKeyAdapter = new CornerAnswerKeyAdapter(getActivity(), subjects, subjectData, new CornerAnswerKeyAdapter.AttachmentListner() {

                @Override
                public void onAttachmentClick(String url, String fileName) {
                    if(url != null && !url.isEmpty()) {
                        Log.e("Attachment URL :: ", url);
                        Log.e("Attachment FileName :: ", fileName);

                        startActivity(WebviewActivity.createIntent(getActivity(), (baseUrl + url), fileName, "sc"));
                    } else {
                        Toast.makeText(getContext(), "Invalid Url",Toast.LENGTH_LONG).show();
                    }
                }
            });
            expandableList.setAdapter(answerKeyAdapter);
            answerKeyAdapter.notifyDataSetChanged();
        }

        if(loadingDialog11.isShowing())
            loadingDialog11.dismiss();
    }

    @RequiresApi
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_corner, container, false);

        // Created before populateList, which shows and dismisses it.
        loadingDialog11 = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                .setContentText(getString(R.string.title_loading)).setTitleText(getString(R.string.app_name));

        recyclerView = view.findViewById(R.id.recycle_stydent_corner);
        expandableList = view.findViewById(R.id.lvExp);
        layoutManager = new LinearLayoutManager(getActivity());

        // Arguments are expected from newInstance; without them getArguments returns null and the
        // reads below fail.
        Bundle bundle = getArguments();
        cornerSubject = (CornerSubject) bundle.getSerializable("StudentCorner");
        baseUrl = bundle.getString("URL");
        pageIndex = bundle.getInt("position");
        // Turns off change animations on the recycler view, so an item update does not cross-fade.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        if(cornerSubject == null)
            Log.d("On Creeate View Student Corner", "Not null");

        // Keep only one group expanded at a time
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses the previously opened group when a different one opens. For example,
                // with group 1 open, expanding group 3 collapses 1 and records 3; re-expanding the
                // recorded group leaves nothing to collapse.
                if (expandedGroup != -1 && groupPosition != expandedGroup) {
                    expandableList.collapseGroup(expandedGroup);
                }
                expandedGroup = groupPosition;
            }
        });

        // Fills the list before the view is returned, using the arguments read above.
        populateList();
        return view;
    }
}
