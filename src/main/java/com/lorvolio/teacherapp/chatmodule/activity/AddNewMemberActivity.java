/*
 * Lets a teacher pick extra teachers and students and add them to an existing chat group stored in
 * Firestore. onCreate reads the group, the current user and the ids of existing members from the
 * launching intent, then loads teachers from the API, and that callback in turn loads students;
 * anyone already in the group is dropped. Full-screen dialogs edit the shared selection id lists,
 * and the main screen shows the confirmed picks with a running count. On confirm,
 * addSelectedMembers turns the selection into member records and commitMembers writes user
 * documents, the group update, the member documents and a system message in one Firestore batch.
 */
package com.lorvolio.teacherapp.chatmodule.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.chatmodule.adapter.StudentSelectionAdapter;
import com.lorvolio.teacherapp.chatmodule.adapter.TeacherSelectionAdapter;
import com.lorvolio.teacherapp.chatmodule.adapter.ViewStudentSelectionAdapter;
import com.lorvolio.teacherapp.chatmodule.adapter.ViewTeacherSelectionAdapter;
import com.lorvolio.teacherapp.chatmodule.models.FSGroup;
import com.lorvolio.teacherapp.chatmodule.models.ModelStudent;
import com.lorvolio.teacherapp.chatmodule.models.ModelStudentMain;
import com.lorvolio.teacherapp.chatmodule.models.ModelTeacher;
import com.lorvolio.teacherapp.chatmodule.models.ModelTeacherMain;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.Member;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.MessageInfo;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.MessageItem;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.User;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state is kept in plain lists that the dialogs, adapters and Firestore write all read and
 * change; the loaded lists hold only candidates who are not already members.
 */
public class AddNewMemberActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton, addMembersButton;
    private TextView chooseTeacherText, chooseStudentsText, selectedCountText,
                           deselectAllTeacherText, deselectAllStudentText;
    private LinearLayout teachersLayout, studentsLayout;
    private RecyclerView teacherRecycler, studentRecycler;

    private User currentUser;
    private FSGroup group;
    /**
     * Ids of people already in the group, taken from the "members" extra; both load callbacks read
     * it, so the launching intent must carry that extra.
     */
    private ArrayList<String> existingMemberIds;

    private FirebaseFirestore firestore;
    private CollectionReference usersCollection;
    private CollectionReference groupsCollection;

    /**
     * Filled only by the load callbacks; the selection dialogs and the commit step read entries
     * from here and look up selected ids in them.
     */
    private List<ModelTeacher> teachers = new ArrayList<>();
    private List<ModelStudent> students = new ArrayList<>();
    private List<String> classNames = new ArrayList<>();
    /**
     * Selection is stored as ids (employee ids for teachers, register numbers for students), and
     * the same list objects are handed to the selection adapters, so this activity and the
     * adapters see one shared selection.
     */
    private List<String> selectedTeacherIds = new ArrayList<>();
    private List<String> selectedStudentIds = new ArrayList<>();
    /**
     * One map per selected person with uniqueId, name and userType; filled by addSelectedMembers
     * and written as user documents by commitMembers.
     */
    List<Map<String, String>> newMemberMaps=new ArrayList<>();
    /**
     * Builds the commit input by walking the loaded lists and keeping entries whose id is
     * selected, so an id that is selected but not in a loaded list is skipped and the output order
     * follows list order. For example, teachers [T1, T2] with selectedTeacherIds [T2] gives
     * members [T2]. One timestamp is shared by every member record and the group update.
     */
    private void addSelectedMembers() {
        final long timestamp = System.currentTimeMillis();

        HashMap<String, Member> membersMap = new HashMap<>();
        ArrayList<String> members = new ArrayList<>();

        // Teachers are given true as the fourth Member argument and students false; that is the
        // only difference between the two record types built here.
        for (int i = 0; i < teachers.size(); i++) {
            if (selectedTeacherIds.contains(teachers.get(i).getEmployeeId())) {
                membersMap.put(teachers.get(i).getEmployeeId(), new Member(teachers.get(i).getEmployeeId(), timestamp, 0L, true, true, false));
                members.add(teachers.get(i).getEmployeeId());

                Map<String, String> data = new HashMap<>();
                data.put("uniqueId", teachers.get(i).getEmployeeId());
                data.put("name", teachers.get(i).getFullName());
                data.put("userType", "teacher");
                newMemberMaps.add(data);
            }
        }

        // Same steps for students, keyed by register number and tagged "student" in the
        // user-document map.
        for (int i = 0; i < students.size(); i++) {
            if (selectedStudentIds.contains(students.get(i).getStudentRegisterNo())) {
                membersMap.put(students.get(i).getStudentRegisterNo(), new Member(students.get(i).getStudentRegisterNo(), timestamp, 0L, false, true, false));
                members.add(students.get(i).getStudentRegisterNo());

                Map<String, String> data = new HashMap<>();
                data.put("uniqueId", students.get(i).getStudentRegisterNo());
                data.put("name", students.get(i).getFullName());
                data.put("userType", "student");
                newMemberMaps.add(data);
            }
        }

        // With nothing selected the method stops here with a toast, before any Firestore write is
        // queued.
        if (members.size() == 0) {
            Toast.makeText(this, "Please select minimum 1 member.", Toast.LENGTH_SHORT).show();
            return;
        }

        // group must already be set from the intent extras; its id names the room whose documents
        // are updated.
        commitMembers(group.getGroupId(), members, membersMap, timestamp);
    }

    /**
     * The three extra keys must match the ones onCreate reads; the objects are read back with
     * getSerializableExtra, so they travel as Serializable extras.
     */
    public static Intent newIntent(Context context, FSGroup group, User currentUser,
                                   ArrayList<String> existingMemberIds) {
        Intent intent = new Intent(context, AddNewMemberActivity.class);
        intent.putExtra("user", currentUser);
        intent.putExtra("group", group);
        intent.putExtra("members", existingMemberIds);
        return intent;
    }

    /**
     * Every write goes into one WriteBatch, so the user documents, group fields, member documents
     * and message are stored together or not at all. The progress dialog shown here is hidden
     * again in both the success and the failure handler.
     */
    private void commitMembers(String roomId, ArrayList<String> members,
                               HashMap<String, Member> membersMap, long timestamp) {
        toggleProgressDialog(true);

        // The batch stays local until commit is called at the end of this method.
        WriteBatch batch = firestore.batch();

        // Merge a user document for every newly added member
        for (int i = 0; i < newMemberMaps.size(); i++) {
            // Merging writes only uniqueId, name and userType and keeps any other fields already
            // present on an existing user document.
            batch.set(usersCollection.document(newMemberMaps.get(i).get("uniqueId")), newMemberMaps.get(i), SetOptions.merge());
        }

        // The group document is merged, not replaced, so only these four fields change.
        HashMap<String, Object> updateData = new HashMap<>();
        // arrayUnion adds only ids not yet in members, and arrayRemove takes the same ids out of
        // removed_members, so someone who was once removed is listed as a current member again.
        updateData.put("members", FieldValue.arrayUnion(members.toArray()));
        updateData.put("removed_members", FieldValue.arrayRemove(members.toArray()));
        updateData.put("lastMessageTime", timestamp);
        updateData.put("modified_at", timestamp);
        // Writes into the same "test_groups" collection that groupsCollection points to, and
        // group.getGroupId() is the roomId passed in, so this is the same group document used
        // below.
        batch.set(firestore.collection("test_groups").document(group.getGroupId()), updateData, SetOptions.merge());

        // Each entry becomes a document in the room's "members" subcollection, with the member id
        // as the document id.
        Iterator<Map.Entry<String, Member>> iterator = membersMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Member> entry = iterator.next();
            batch.set(groupsCollection.document(roomId).collection("members").document(entry.getKey()), entry.getValue());
            // Removing through the iterator empties membersMap while it is walked; the map is
            // local to this commit, so nothing later reads it.
            iterator.remove();
        }

        // System message announcing the added members
        MessageItem messageItem = new MessageItem("Added", "added", currentUser.documentId,
                timestamp);
        // Records who made the change; the message's author and actionBy are both the current
        // user's document id.
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.actionBy = currentUser.documentId;
        // members is the same list that was written into the group update, so the message names
        // exactly the members added by this batch.
        messageInfo.members = members;
        // The message text "Added" and type "added" come from the MessageItem constructor above;
        // the member list lives in messageInfo.
        messageItem.messageInfo = messageInfo;


        batch.set(groupsCollection.document(roomId).collection("group_messages").document(), messageItem);
        // The listeners run on the main thread, so the handlers can touch views and call finish
        // directly.
        batch.commit()
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        onAddMembersSuccess(aVoid);
                    }
                })
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        onAddMembersFailure(e);
                    }
                });
    }


    /**
     * Called only from the teachers callback, so students load after teachers. Does nothing when
     * offline, leaving students empty. The progress dialog is local to each request and is closed
     * in both callbacks.
     */
    private void loadStudents() {
        if (isInternetConnected()) {
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            SweetAlertDialog progressDialog = Constants.createProgressDialog(this);
            progressDialog.show();

            Log.e("CreateGroupActivity", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId() + "    " + MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id() + "     " + MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            // The student list is requested with the teacher's employee id alone, sent as a
            // text/plain request part.
            ApiHelper.enqueue(apiInterface.getChatStudents(RequestBody.create(MediaType.parse("text/plain"), MyApp.getInstance().getTeacherDetails().getDetails().getEmployeeId())), new Callback<ModelStudentMain>() {
                @Override
                public void onFailure(Call<ModelStudentMain> call, Throwable t) {
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();

                    Log.e("TAG : Api Call Failed", t.toString());
                    if (!AddNewMemberActivity.this.isFinishing()) {
                        new SweetAlertDialog(AddNewMemberActivity.this)
                                 .setTitleText(AddNewMemberActivity.this.getString(R.string.app_name))
                                 .setContentText(AddNewMemberActivity.this.getString(R.string.NETWORK_ISSUE_MSG))
                                 .setConfirmText(AddNewMemberActivity.this.getString(R.string.button_ok))
                                 .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                     @Override
                                     public void onClick(SweetAlertDialog sDialog) {
                                         sDialog.dismiss();
                                     }
                                 }).show();
                    }
                }

                @Override
                public void onResponse(Call<ModelStudentMain> call, retrofit2.Response<ModelStudentMain> response) {
                    System.out.println(response);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    List<ModelStudent> studnetList=new ArrayList<>();
                    // A successful body with null data counts as an empty list, so the loop below
                    // runs zero times.
                    if(response.body() != null && response.body().isSuccess()) {
                        studnetList = response.body().getData();
                        if (studnetList == null)
                            studnetList = new ArrayList<>();

                        // Drops students who are already members, so they can't be picked again;
                        // results are appended to students, not replacing it.
                        for (int i = 0; i < studnetList.size(); i++) {
                            if(!existingMemberIds.contains(studnetList.get(i).getStudentRegisterNo()))
                                students.add(studnetList.get(i));
                        }

                        // Spinner entries are "All" followed by each distinct "class-section"
                        // pair, built only from students still listed after the member filter. For
                        // example, class "5" with section "A" gives "5-A"; a null section gives
                        // "5-null", which the filter matches because it uses String.valueOf as
                        // well.
                        classNames.clear();
                        classNames.add("All");
                        for (int i = 0; i < students.size(); i++) {
                            String className = students.get(i).getClassTitle() + "-" + students.get(i).getSectionTitle();
                            if(!classNames.contains(className))
                                classNames.add(className);
                        }
                    } else {
                        // Session expiry is recognised from HTTP code 101 or from a body status
                        // code "101" (case ignored); either way the list is reset just below.
                        if (response.code() == 101 || (response.body() != null && response.body().getStatusCode()!=null && response.body().getStatusCode().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(AddNewMemberActivity.this);
                        }
                        // Any unsuccessful response leaves no students; classNames stays as it
                        // was.
                        students = new ArrayList<>();
                    }

                }
            });
        }
    }

    /**
     * Entry point for loading data, called once from onCreate. Sends the branch id and employee id
     * as text/plain parts. Like loadStudents it does nothing when offline, and then students are
     * never loaded either.
     */
    private void loadTeachers() {
        if (isInternetConnected()) {
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            SweetAlertDialog progressDialog = Constants.createProgressDialog(this);
            progressDialog.show();

            Log.e("CreateGroupActivity", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId() + "    " + MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id() + "     " + MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            // ApiHelper.enqueue takes the call and callback; results arrive in onResponse or
            // onFailure below.
            ApiHelper.enqueue(apiInterface.getChatTeachers(RequestBody.create(MediaType.parse("text/plain"), MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id()),
                    RequestBody.create(MediaType.parse("text/plain"), MyApp.getInstance().getTeacherDetails().getDetails().getEmployeeId())), new Callback<ModelTeacherMain>() {
                @Override
                public void onFailure(Call<ModelTeacherMain> call, Throwable t) {
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();

                    Log.e("TAG : Api Call Failed", t.toString());
                    if (!AddNewMemberActivity.this.isFinishing()) {
                        new SweetAlertDialog(AddNewMemberActivity.this)
                                .setTitleText(AddNewMemberActivity.this.getString(R.string.app_name))
                                .setContentText(AddNewMemberActivity.this.getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(AddNewMemberActivity.this.getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                }).show();
                    }
                }

                @Override
                public void onResponse(Call<ModelTeacherMain> call, retrofit2.Response<ModelTeacherMain> response) {
                    System.out.println(response);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    List<ModelTeacher> teacherList=new ArrayList<>();
                    if(response.body() != null && response.body().isSuccess()){
                        teacherList = response.body().getData();
                        if(teacherList == null)
                            teacherList = new ArrayList<>();

                        // Existing members are filtered out by employee id, the same key used for
                        // the teacher selection.
                        for(int i = 0 ; i < teacherList.size() ; i++){
                            if(!existingMemberIds.contains(teacherList.get(i).getEmployeeId()))
                                teachers.add(teacherList.get(i));
                        }
                    } else {
                        if (response.code() == 101 || (response.body() != null && response.body().getStatusCode()!=null && response.body().getStatusCode().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(AddNewMemberActivity.this);
                        }
                        // An unsuccessful response leaves no teachers to choose from.
                        teachers = new ArrayList<>();
                    }
                    // Runs for both successful and unsuccessful responses, so students still load
                    // when teachers fail; only onFailure ends the chain without loading students.
                    loadStudents();

                }
            });
        }
    }
    /**
     * Must run before any commit, since commitMembers uses firestore, usersCollection and
     * groupsCollection.
     */
    private void initFirestore() {
        firestore = FirebaseFirestore.getInstance();
        usersCollection=firestore.collection("test_users");
        groupsCollection = firestore.collection("test_groups");
    }

    /**
     * RESULT_OK tells the calling screen that members were added, then this screen closes.
     */
    private void onAddMembersSuccess(Void aVoid) {
        toggleProgressDialog(false);
        Toast.makeText(this, "Add new members successfully!!!", Toast.LENGTH_SHORT).show();
        // Sent only after the whole batch is stored.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The screen stays open with its selection, so the user can press add again.
     */
    private void onAddMembersFailure(Exception e) {
        toggleProgressDialog(false);
        Toast.makeText(this, "Add new members failed!!!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Called by the view adapter when an item is removed from the confirmed list; only the count
     * needs refreshing.
     */
    private void onStudentSelectionChanged() {
        updateSelectedCount();
    }

    private void onTeacherSelectionChanged() {
        updateSelectedCount();
    }

    private void confirmStudentSelection(Dialog studentsDialog, View view) {
        showSelectedStudents();
        studentsDialog.dismiss();
    }

    /**
     * Rebuilds the confirmed list from the loaded students in their list order, keeping those
     * whose register number is selected, and sets a new adapter each time. Also used after
     * "deselect all", when it ends up showing an empty list.
     */
    private void showSelectedStudents() {
        List<ModelStudent> selected = new ArrayList<>();

        for (int i = 0; i < students.size(); i++) {
            if (selectedStudentIds.contains(students.get(i).getStudentRegisterNo())) {
                selected.add(students.get(i));
            }
        }

        updateSelectedCount();
        // The adapter gets the live selectedStudentIds list, so a removal it makes there is seen
        // by this activity and by the next commit.
        ViewStudentSelectionAdapter adapter = new ViewStudentSelectionAdapter(selected,
                selectedStudentIds, new ViewStudentSelectionAdapter.OnItemRemovedListener() {
            @Override
            public void onItemRemoved() {
                AddNewMemberActivity.this.onStudentSelectionChanged();
            }
        });
        studentRecycler.setAdapter(adapter);
    }

    private void showSelectedTeachers() {
        List<ModelTeacher> selected = new ArrayList<>();

        for (int i = 0; i < teachers.size(); i++) {
            if (selectedTeacherIds.contains(teachers.get(i).getEmployeeId())) {
                selected.add(teachers.get(i));
            }
        }

        updateSelectedCount();
        ViewTeacherSelectionAdapter adapter = new ViewTeacherSelectionAdapter(selected,
                selectedTeacherIds, new ViewTeacherSelectionAdapter.OnItemRemovedListener() {
            @Override
            public void onItemRemoved() {
                AddNewMemberActivity.this.onTeacherSelectionChanged();
            }
        });
        teacherRecycler.setAdapter(adapter);
    }

    /**
     * A new dialog and adapter are built on each open, but the adapter is given the shared
     * students and selectedStudentIds, so earlier picks show as selected. Search text and class
     * spinner both narrow the adapter's list; selection is kept only as ids.
     */
    private void showStudentSelectionDialog() {
        final Dialog studentsDialog = new Dialog(this, R.style.full_screen_dialog);
        studentsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        studentsDialog.setContentView(R.layout.student_selection_dialog);
        studentsDialog.setCancelable(true);

        RecyclerView recyclerView = studentsDialog.findViewById(R.id.chapterRecycler);
        EditText editText = studentsDialog.findViewById(R.id.edtSearch);
        LinearLayout selectAll = studentsDialog.findViewById(R.id.txtSelectAll);
        Spinner spinner=studentsDialog.findViewById(R.id.spinnerClass);

        // classNames is filled in loadStudents; if the dialog opens before that finishes, the
        // spinner has no entries.
        ArrayAdapter<String> classListAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, classNames);
        classListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(classListAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Starts with the full student list; the spinner and search box replace or filter what the
        // adapter shows.
        StudentSelectionAdapter adapter = new StudentSelectionAdapter(students, selectedStudentIds);
        recyclerView.setAdapter(adapter);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, within whatever list the spinner last set.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedClass=parent.getItemAtPosition(position).toString();
                Log.d("CreateGroupActivity", "spinnerClass : SelectionDialog: " + selectedClass);
                // "All" is matched case-insensitively and puts back the full student list.
                if(selectedClass.equalsIgnoreCase("all")){
                    // The current search text is applied again after each list swap, so switching
                    // class keeps the search active.
                    adapter.setStudents(students);
                    adapter.getFilter().filter(editText.getText().toString());
                } else {
                    // Splits "class-section" at "-". A class or section that itself contains "-"
                    // would not match here. The section is compared as text, matching how the
                    // spinner entries are built.
                    String[] classNamewithSection=selectedClass.split("-");
                    List<ModelStudent> filterStudentList=new ArrayList<>();
                    for(int i=0;i<students.size();i++){
                        if(students.get(i).getClassTitle()!=null && students.get(i).getClassTitle().equalsIgnoreCase(classNamewithSection[0]) && String.valueOf(students.get(i).getSectionTitle()).equalsIgnoreCase(classNamewithSection[1])) {
                            filterStudentList.add(students.get(i));
                        }
                    }
                    adapter.setStudents(filterStudentList);
                    adapter.getFilter().filter(editText.getText().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With "All", Select All replaces the selection with every loaded student,
                // whatever the search text; with a class, it adds only the missing students of
                // that class and keeps earlier picks from other classes.
                if(spinner.getSelectedItem().toString().equalsIgnoreCase("all")){
                    selectedStudentIds.clear();
                    for (int i = 0; i < students.size(); i++) {
                        selectedStudentIds.add(students.get(i).getStudentRegisterNo());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // The same "class-section" split and match rule as the spinner filter above.
                    String[] classNamewithSection=spinner.getSelectedItem().toString().split("-");
                    for(int i=0;i<students.size();i++){
                        if(students.get(i).getClassTitle()!=null && students.get(i).getClassTitle().equalsIgnoreCase(classNamewithSection[0]) && String.valueOf(students.get(i).getSectionTitle()).equalsIgnoreCase(classNamewithSection[1])) {
                            if(!selectedStudentIds.contains(students.get(i).getStudentRegisterNo()))
                                selectedStudentIds.add(students.get(i).getStudentRegisterNo());
                        }

                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Only OK copies the selection onto the main screen; closing the dialog another way skips
        // showSelectedStudents, so the on-screen list and count are not rebuilt.
        studentsDialog.findViewById(R.id.txtOk)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddNewMemberActivity.this.confirmStudentSelection(studentsDialog, v);
                    }
                });

        studentsDialog.show();
    }

    /**
     * Same flow as the student dialog with no class spinner; teachers are chosen by employee id.
     */
    private void showTeacherSelectionDialog() {

        final Dialog teachersDialog = new Dialog(this, R.style.full_screen_dialog);
        teachersDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        teachersDialog.setContentView(R.layout.teacher_selection_dialog);
        teachersDialog.setCancelable(true);

        RecyclerView recyclerView = teachersDialog.findViewById(R.id.chapterRecycler);
        EditText editText = teachersDialog.findViewById(R.id.edtSearch);
        LinearLayout selectAll = teachersDialog.findViewById(R.id.txtSelectAll);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Shares teachers and selectedTeacherIds with this activity, so picks persist between
        // openings.
        TeacherSelectionAdapter adapter = new TeacherSelectionAdapter(teachers, selectedTeacherIds);
        recyclerView.setAdapter(adapter);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Replaces the selection with every loaded teacher, ignoring any search text.
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTeacherIds.clear();
                for (int i = 0; i < teachers.size(); i++) {
                    selectedTeacherIds.add(teachers.get(i).getEmployeeId());
                }
                adapter.notifyDataSetChanged();
            }
        });

        // Rebuilds the confirmed teacher list and count before closing.
        teachersDialog.findViewById(R.id.txtOk)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddNewMemberActivity.this.showSelectedTeachers();
                        teachersDialog.dismiss();
                    }
                });

        teachersDialog.show();
    }

    /**
     * The count is teachers plus students selected; for example 2 teachers and 3 students gives
     * "(Selected : 5)". Locale.ENGLISH keeps the digits Western whatever the device locale.
     */
    private void updateSelectedCount() {
        selectedCountText.setText(String.format(Locale.ENGLISH, "(Selected : %d)", selectedTeacherIds.size() + selectedStudentIds.size()));
    }

    /**
     * One click handler for all six buttons, chosen by view id; unknown ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAddMembers:
                addSelectedMembers();
                return;
            case R.id.img_back:
                finish();
                return;
            case R.id.txtChooseStudents:
                showStudentSelectionDialog();
                return;
            case R.id.txtChooseTeacher:
                showTeacherSelectionDialog();
                return;
            // Clearing the shared list and rebuilding leaves an empty student list on screen and a
            // smaller count, and nothing is committed for students.
            case R.id.txtDeselectAllStudent:
                selectedStudentIds.clear();
                showSelectedStudents();

                return;
            case R.id.txtDeselectAllTeacher:
                selectedTeacherIds.clear();
                showSelectedTeachers();
                return;
            default:
                return;
        }
    }

    /**
     * Views and listeners are set up first, then the intent extras are read, then Firestore is
     * prepared and loading begins.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_members);

        backButton = findViewById(R.id.img_back);
        addMembersButton = findViewById(R.id.ivAddMembers);

        chooseTeacherText = findViewById(R.id.txtChooseTeacher);
        chooseStudentsText = findViewById(R.id.txtChooseStudents);
        selectedCountText = findViewById(R.id.txtSelectedCount);

        teachersLayout = findViewById(R.id.layoutTeachers);
        studentsLayout = findViewById(R.id.layoutStudents);

        deselectAllTeacherText = findViewById(R.id.txtDeselectAllTeacher);
        deselectAllStudentText = findViewById(R.id.txtDeselectAllStudent);

        teacherRecycler = findViewById(R.id.recyclerTeacher);
        studentRecycler = findViewById(R.id.recyclerStudent);

        backButton.setOnClickListener(this);
        addMembersButton.setOnClickListener(this);
        chooseTeacherText.setOnClickListener(this);
        chooseStudentsText.setOnClickListener(this);
        deselectAllTeacherText.setOnClickListener(this);
        deselectAllStudentText.setOnClickListener(this);

        // The confirmed-selection lists stay empty until a dialog's OK or a deselect button sets
        // an adapter.
        teacherRecycler.setLayoutManager(new LinearLayoutManager(this));
        studentRecycler.setLayoutManager(new LinearLayoutManager(this));

        // The keys match newIntent; these values are needed later by the load callbacks and by
        // commitMembers.
        currentUser = (User) getIntent().getSerializableExtra("user");
        group = (FSGroup) getIntent().getSerializableExtra("group");
        existingMemberIds = (ArrayList<String>) getIntent().getSerializableExtra("members");

        // initFirestore comes first so the Firestore references exist before any commit;
        // loadTeachers then chains to loadStudents.
        initFirestore();
        loadTeachers();
    }
}
