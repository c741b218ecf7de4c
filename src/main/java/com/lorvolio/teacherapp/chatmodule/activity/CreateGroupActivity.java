/*
 * Screen where a teacher names a chat group, picks teachers and students from lists fetched over
 * Retrofit, and saves the group to Firestore. On start the signed-in teacher becomes currentUser.
 * The teacher list is loaded first, and only once that response arrives are the student list and
 * its class-section filter names loaded. Full-screen selection dialogs fill selectedTeacherIds and
 * selectedStudentIds, and the summary recyclers and the selected count read those lists back.
 * Pressing create turns the ids into member records and commits the group, its first message, its
 * member entries and the member user documents in one Firestore batch, closing the screen on
 * success.
 */
package com.lorvolio.teacherapp.chatmodule.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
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

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles every click for the back, create, choose and deselect-all views itself through onClick,
 * dispatching on the view id.
 */
public class CreateGroupActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CreateGroupActivity";

    private ImageView backButton;
    private ImageView createGroupButton;
    private EditText groupNameInput;
    private TextView chooseTeacherText;
    private TextView chooseStudentsText;
    private TextView selectedCountText;
    private LinearLayout teachersLayout;
    private LinearLayout studentsLayout;
    private TextView deselectAllTeacherText;
    private TextView deselectAllStudentText;
    private RecyclerView teacherRecycler;
    private RecyclerView studentRecycler;

    /**
     * Full lists from the last API responses; after a response they are never null. They are
     * replaced rather than edited, so reassigning a field does not change a list already handed to
     * an adapter.
     */
    private List<ModelTeacher> teachers = new ArrayList<>();
    private List<ModelStudent> students = new ArrayList<>();
    /**
     * Spinner entries for the student dialog: "All" first, then each distinct class-section pair,
     * such as 5-A, in the order students arrive.
     */
    private List<String> classNames = new ArrayList<>();

    /**
     * Ids of picked members: teacher employee ids and student register numbers. These list objects
     * are passed to the adapters and are only cleared or added to in place, never reassigned, so
     * every holder works on the same selection.
     */
    private List<String> selectedTeacherIds = new ArrayList<>();
    private List<String> selectedStudentIds = new ArrayList<>();
    /**
     * Rows of uniqueId, name and userType filled by createGroup and read by writeGroupBatch to
     * merge into the user documents.
     */
    List<Map<String, String>> selectedMembers = new ArrayList<>();

    /**
     * Built from the stored teacher details in onCreate; its documentId is the employee id and
     * serves as the creator id for the group and its first message.
     */
    private User currentUser;
    /**
     * Firestore handles, set once by initFirestore, which onCreate runs before any list is fetched
     * or any group can be written.
     */
    private FirebaseFirestore firestore;
    private CollectionReference usersCollection;
    private CollectionReference groupsCollection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_group);

        backButton = findViewById(R.id.img_back);
        createGroupButton = findViewById(R.id.ivCreateGroup);
        groupNameInput = findViewById(R.id.edtCreateGroup);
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
        createGroupButton.setOnClickListener(this);
        chooseTeacherText.setOnClickListener(this);
        chooseStudentsText.setOnClickListener(this);
        deselectAllTeacherText.setOnClickListener(this);
        deselectAllStudentText.setOnClickListener(this);

        teacherRecycler.setLayoutManager(new LinearLayoutManager(this));
        studentRecycler.setLayoutManager(new LinearLayoutManager(this));

        // The current teacher's employee id is used both as document id and unique id, matching
        // the uniqueId keys used for the other members' user documents.
        currentUser = new User();
        currentUser.documentId = MyApp.getInstance().getTeacherDetails().getDetails().getEmployeeId();
        currentUser.uniqueId = MyApp.getInstance().getTeacherDetails().getDetails().getEmployeeId();
        currentUser.name = MyApp.getInstance().getTeacherDetails().getDetails().getFull_name();
        currentUser.userType = "teacher";

        initFirestore();
        // Only the teacher list is requested here; its response callback starts the student
        // request, so the two loads run one after the other.
        fetchTeachers();
    }

    /**
     * Users and groups live in the collections named here; every use of usersCollection and
     * groupsCollection in this class depends on this having run.
     */
    private void initFirestore() {
        firestore = FirebaseFirestore.getInstance();
        usersCollection = firestore.collection("test_users");
        groupsCollection = firestore.collection("test_groups");
    }

    /**
     * Validates the name, turns the selected ids into Member records and user rows, adds the
     * creator, and hands everything to writeGroupBatch under a new group id. Nothing is written if
     * the name is blank or no teacher or student is selected.
     */
    private void createGroup() {
        String groupName = groupNameInput.getText().toString().trim();

        // The name is trimmed first, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(groupName)) {
            Toast.makeText(this, "Enter Group name", Toast.LENGTH_SHORT).show();
            return;
        }

        // The stored name is Java-escaped: a name typed as Class "A" is saved as Class \"A\", and
        // the completion toasts unescape it back for display.
        groupName = StringEscapeUtils.escapeJava(groupNameInput.getText().toString().trim());

        // One timestamp is shared by every member, the group document and its first message, so
        // they all carry the same creation time.
        long changedTime = System.currentTimeMillis();
        HashMap<String, Member> groupMembers = new HashMap<>();
        ArrayList<String> groupMembersId = new ArrayList<>();

        // Walks the full teacher list rather than the id list, so a selected id with no matching
        // teacher adds nothing. Teachers get true as the fourth Member argument; students below
        // get false.
        for (int i = 0; i < teachers.size(); i++) {
            if (selectedTeacherIds.contains(teachers.get(i).getEmployeeId())) {
                Member member = new Member(teachers.get(i).getEmployeeId(), changedTime, 0, true, true, false);
                groupMembers.put(teachers.get(i).getEmployeeId(), member);
                groupMembersId.add(teachers.get(i).getEmployeeId());

                Map<String, String> user = new HashMap<>();
                user.put("uniqueId", teachers.get(i).getEmployeeId());
                user.put("name", teachers.get(i).getFullName());
                user.put("userType", "teacher");

                selectedMembers.add(user);
            }

        }

        // Students are matched by register number; each match becomes a Member keyed by that
        // number and a user row with userType "student".
        for (int i = 0; i < students.size(); i++) {
            if (selectedStudentIds.contains(students.get(i).getStudentRegisterNo())) {
                Member member = new Member(students.get(i).getStudentRegisterNo(), changedTime, 0, false, true, false);
                groupMembers.put(students.get(i).getStudentRegisterNo(), member);
                groupMembersId.add(students.get(i).getStudentRegisterNo());

                Map<String, String> user = new HashMap<>();
                user.put("uniqueId", students.get(i).getStudentRegisterNo());
                user.put("name", students.get(i).getFullName());
                user.put("userType", "student");


                selectedMembers.add(user);
            }
        }

        // Counted before the creator is added, so the creator alone is never enough to make a
        // group.
        if (groupMembers.size() == 0) {
            Toast.makeText(this, "Please select minimum 1 member.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The creator is added last and is the only Member built with true as the sixth argument;
        // as a HashMap key, this id replaces any earlier entry with the same id.
        groupMembers.put(currentUser.documentId, new Member(currentUser.documentId, changedTime, 0, true, true, true));
        groupMembersId.add(currentUser.documentId);

        // The group document gets the escaped name, the creator id in two places, a welcome text
        // built from the escaped name, the shared timestamp three times and the full member id
        // list including the creator.
        FSGroup fsGroupModel = new FSGroup(
                groupName,
                currentUser.documentId,
                "Welcome to " + groupName,
                currentUser.documentId,
                changedTime,
                changedTime,
                changedTime,
                groupMembersId
        );

        // The group starts enabled, with an empty disabled-by value.
        fsGroupModel.setGroupDisabled(false);
        fsGroupModel.setGroupDisabledBy("");

        // A new document reference supplies a fresh group id
        writeGroupBatch(
                fsGroupModel,
                groupName,
                groupsCollection.document().getId(),
                groupMembers,
                groupMembersId,
                changedTime
        );
    }

    /**
     * Queues every write into one WriteBatch, so the user merges, group document, first message
     * and member entries are committed together; Firestore applies a batch entirely or not at all.
     * groupId names the group document and is the parent of both subcollections.
     */
    private void writeGroupBatch(
            FSGroup fsGroupModel,
            String selectedName,
            String groupId,
            HashMap<String, Member> groupMembers,
            ArrayList<String> groupMembersId,
            long changedTime
    ) {

        // Turned on before any write is queued and turned off first thing in the completion
        // listener, whatever the outcome.
        toggleProgressDialog(true);

        WriteBatch writeBatch = firestore.batch();

        // Each user row is written to usersCollection under its uniqueId with merge, so only these
        // three fields are set and other fields already on that user document are left as they
        // are.
        for (int i = 0; i < selectedMembers.size(); i++) {
            DocumentReference usersRef = usersCollection.document(selectedMembers.get(i).get("uniqueId"));
            writeBatch.set(usersRef, selectedMembers.get(i), SetOptions.merge());
        }

        // The group document is written without merge, so it replaces whatever might sit at that
        // id.
        DocumentReference fsGroupsRef = groupsCollection.document(groupId);
        writeBatch.set(fsGroupsRef, fsGroupModel);

        // The first message is a create_group entry from the creator carrying the escaped name;
        // its messageInfo records who acted and the full member id list.
        MessageItem createGroupMessageObj = new MessageItem(
                selectedName,
                "create_group",
                currentUser.documentId,
                changedTime
        );
        MessageInfo messageInfoObj = new MessageInfo();
        messageInfoObj.actionBy = currentUser.documentId;
        messageInfoObj.members = groupMembersId;
        createGroupMessageObj.messageInfo = messageInfoObj;


        DocumentReference subCollectionFsGroupsReference = groupsCollection.document(groupId);
        DocumentReference fsGroupMessageReference = subCollectionFsGroupsReference.collection("group_messages").document();
        writeBatch.set(fsGroupMessageReference, createGroupMessageObj);

        // One document per map entry in the members subcollection, keyed by the member id and
        // holding that member's Member object.
        Iterator<Map.Entry<String, Member>> groupMemberIterator = groupMembers.entrySet().iterator();
        while (groupMemberIterator.hasNext()) {
            Map.Entry<String, Member> groupMemberEntry = groupMemberIterator.next();
            DocumentReference collectionSubMemberReference = subCollectionFsGroupsReference.collection("members").document(groupMemberEntry.getKey());
            writeBatch.set(collectionSubMemberReference, groupMemberEntry.getValue());
            // Removing each entry after queuing its write leaves groupMembers empty when the loop
            // ends.
            groupMemberIterator.remove();
        }

        // Runs once the batch either commits or fails; on success the screen closes, on failure it
        // stays open with the name and selections still in place.
        writeBatch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                toggleProgressDialog(false);
                if (task.isSuccessful()) {
                    Toast.makeText(CreateGroupActivity.this, "Group " + StringEscapeUtils.unescapeJava(selectedName) + " created successfully.", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(CreateGroupActivity.this, "Group " + StringEscapeUtils.unescapeJava(selectedName) + " creation failed!!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads the students for the current employee id, replaces students and, on success, rebuilds
     * classNames from them. It is started only from the teacher response handler.
     */
    private void fetchStudents() {

        // When isInternetConnected returns false, no request is sent, no message is shown here and
        // the earlier lists stay as they were.
        if (isInternetConnected()) {

            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            SweetAlertDialog progressDialog = Constants.createProgressDialog(CreateGroupActivity.this);
            progressDialog.show();

            Log.e(TAG, MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId() + "    " +
                    MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id() + "     " + MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());


            // The employee id is sent as a single text/plain request body.
            Call<ModelStudentMain> call = apiInterface.getChatStudents(
                    RequestBody.create(MediaType.parse("text/plain"), MyApp.getInstance().getTeacherDetails().getDetails().getEmployeeId()));

            ApiHelper.enqueue(call, new Callback<ModelStudentMain>() {
                @Override
                public void onResponse(Call<ModelStudentMain> call, Response<ModelStudentMain> response) {
                    System.out.println(response);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A null data list is treated as an empty one, so the loops here and in the
                    // dialogs never see null.
                    if (response.body() != null && response.body().isSuccess()) {
                        students = response.body().getData();
                        if (students == null)
                            students = new ArrayList<>();

                        // Rebuilt from scratch on each success: with students in 5-A, 5-A and 6-B
                        // the spinner gets All, 5-A, 6-B. A null section title concatenates as
                        // null, giving 5-null, which the dialog's filter matches the same way
                        // through String.valueOf.
                        classNames.clear();
                        classNames.add("All");
                        for (int i = 0; i < students.size(); i++) {
                            String className = students.get(i).getClassTitle() + "-" + students.get(i).getSectionTitle();
                            if (!classNames.contains(className))
                                classNames.add(className);
                        }
                    } else {
                        // Either an HTTP code of 101 or a body status code of "101", compared
                        // ignoring case, goes to Constants.handleSessionExpired; any other
                        // unsuccessful response only empties the list.
                        if ((response.code() == 101)) {
                            Constants.handleSessionExpired(CreateGroupActivity.this);
                        } else if (response.body() != null && response.body().getStatusCode() != null) {
                            if (response.body().getStatusCode().equalsIgnoreCase("101")) {
                                Constants.handleSessionExpired(CreateGroupActivity.this);
                            }
                        }

                        // On an unsuccessful response students is reset, but classNames keeps
                        // whatever it held before.
                        students = new ArrayList<>();
                    }

                }

                @Override
                public void onFailure(Call<ModelStudentMain> call, Throwable t) {

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    // The error dialog is skipped when the activity is already finishing, so no
                    // dialog is shown for a screen that is closing.
                    if (!isFinishing()) {
                        new SweetAlertDialog(CreateGroupActivity.this)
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
    }

    /**
     * Loads teachers for the current branch and employee, then chains into fetchStudents from the
     * response handler. A network failure shows the error dialog and stops there, so students are
     * not requested.
     */
    private void fetchTeachers() {

        if (isInternetConnected()) {

            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            SweetAlertDialog progressDialog = Constants.createProgressDialog(CreateGroupActivity.this);
            progressDialog.show();

            Log.e(TAG, MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId() + "    " +
                    MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id() + "     " + MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());


            // Branch id and employee id go as two text/plain request bodies, in that order.
            Call<ModelTeacherMain> call = apiInterface.getChatTeachers(
                    RequestBody.create(MediaType.parse("text/plain"), MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id()),
                    RequestBody.create(MediaType.parse("text/plain"), MyApp.getInstance().getTeacherDetails().getDetails().getEmployeeId()));

            ApiHelper.enqueue(call, new Callback<ModelTeacherMain>() {
                @Override
                public void onResponse(Call<ModelTeacherMain> call, Response<ModelTeacherMain> response) {
                    System.out.println(response);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // As with students, a null data list becomes an empty one.
                    if (response.body() != null && response.body().isSuccess()) {
                        teachers = response.body().getData();
                        if (teachers == null)
                            teachers = new ArrayList<>();
                    } else {
                        if (response.code() == 101) {
                            Constants.handleSessionExpired(CreateGroupActivity.this);
                        } else if (response.body() != null && response.body().getStatusCode() != null) {
                            if (response.body().getStatusCode().equalsIgnoreCase("101")) {
                                Constants.handleSessionExpired(CreateGroupActivity.this);
                            }
                        }
                        teachers = new ArrayList<>();
                    }
                    // Runs after both the success and the error branch, so the student request
                    // follows any teacher response, even a session-expired one.
                    fetchStudents();
                }

                @Override
                public void onFailure(Call<ModelTeacherMain> call, Throwable t) {

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (!isFinishing()) {
                        new SweetAlertDialog(CreateGroupActivity.this)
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
    }

    /**
     * Callbacks handed to the summary adapters; they only refresh the count shown in
     * selectedCountText.
     */
    private void onStudentSelectionChanged() {
        updateSelectedCount();
    }

    private void onTeacherSelectionChanged() {
        updateSelectedCount();
    }

    /**
     * Runs from the student dialog's OK button: redraws the student summary from the current ids,
     * then closes the dialog.
     */
    private void onStudentDialogConfirmed(Dialog dialog, View view) {
        refreshSelectedStudents();
        dialog.dismiss();
    }

    /**
     * Rebuilds the student summary from scratch: keeps the students whose register number is
     * selected, in the order of the full list, refreshes the count and sets a new adapter on
     * studentRecycler. Ids with no matching student are counted but not shown.
     */
    private void refreshSelectedStudents() {
        List<ModelStudent> selected = new ArrayList<>();
        for (int i = 0; i < students.size(); i++) {
            if (selectedStudentIds.contains(students.get(i).getStudentRegisterNo())) {
                selected.add(students.get(i));
            }
        }

        updateSelectedCount();

        ViewStudentSelectionAdapter viewStudentSelectionAdapter = new ViewStudentSelectionAdapter(
                selected,
                selectedStudentIds,
                this::onStudentSelectionChanged);

        studentRecycler.setAdapter(viewStudentSelectionAdapter);
    }

    /**
     * Same steps as refreshSelectedStudents, but for teachers: it matches on employee id and sets
     * the result on teacherRecycler.
     */
    private void refreshSelectedTeachers() {
        List<ModelTeacher> selected = new ArrayList<>();
        for (int i = 0; i < teachers.size(); i++) {
            if (selectedTeacherIds.contains(teachers.get(i).getEmployeeId())) {
                selected.add(teachers.get(i));
            }
        }

        updateSelectedCount();

        ViewTeacherSelectionAdapter viewTeacherSelectionAdapter = new ViewTeacherSelectionAdapter(
                selected,
                selectedTeacherIds,
                this::onTeacherSelectionChanged
        );

        teacherRecycler.setAdapter(viewTeacherSelectionAdapter);
    }

    /**
     * Opens a full-screen dialog listing students, with a search box, a class-section spinner and
     * a select-all control; the adapter receives the full list and the shared selectedStudentIds.
     * Only OK redraws the summary; cancelling leaves any ids changed by select-all in place
     * without redrawing.
     */
    private void showStudentSelectionDialog() {

        Dialog dialog = new Dialog(this, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.student_selection_dialog);
        dialog.setCancelable(true);

        RecyclerView recycler = dialog.findViewById(R.id.chapterRecycler);
        EditText edtSearch = dialog.findViewById(R.id.edtSearch);
        LinearLayout txtSelectAll = dialog.findViewById(R.id.txtSelectAll);
        Spinner spinnerClass = dialog.findViewById(R.id.spinnerClass);

        // Entries come from classNames as built by the last successful student load.
        ArrayAdapter classAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, classNames);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClass.setAdapter(classAdapter);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);

        StudentSelectionAdapter studentSelectionAdapter = new StudentSelectionAdapter(students, selectedStudentIds);
        recycler.setAdapter(studentSelectionAdapter);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke re-filters the adapter's current list by the whole search text.
                studentSelectionAdapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        spinnerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                String selectedItem = adapterView.getItemAtPosition(i).toString();
                Log.d(TAG, "spinnerClass : SelectionDialog: " + selectedItem);

                // All restores the full list. Any other entry is split at "-" into class and
                // section, so 5-A gives 5 and A, and only students matching both parts, ignoring
                // case, are kept. The search text is reapplied after either change so the filter
                // survives a class switch.
                if (selectedItem.equalsIgnoreCase("all")) {
                    studentSelectionAdapter.setStudents(students);
                    studentSelectionAdapter.getFilter().filter(edtSearch.getText().toString());
                } else {
                    String[] classAndSection = selectedItem.split("-");
                    List<ModelStudent> sList = new ArrayList<>();
                    for (int i11 = 0; i11 < students.size(); i11++) {
                        if (students.get(i11).getClassTitle() != null && students.get(i11).getClassTitle().equalsIgnoreCase(classAndSection[0])
                                && String.valueOf(students.get(i11).getSectionTitle()).equalsIgnoreCase(classAndSection[1]))
                            sList.add(students.get(i11));
                    }
                    studentSelectionAdapter.setStudents(sList);
                    studentSelectionAdapter.getFilter().filter(edtSearch.getText().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // With All chosen, the selection is replaced by every student. Otherwise the chosen
        // class-section's students are added without clearing: with S1 of 5-A picked and 6-B
        // holding S2 and S3, select-all under 6-B leaves S1, S2 and S3 selected. Neither branch
        // looks at the search text.
        txtSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinnerClass.getSelectedItem().toString().equalsIgnoreCase("all")) {
                    selectedStudentIds.clear();
                    for (int i = 0; i < students.size(); i++) {
                        selectedStudentIds.add(students.get(i).getStudentRegisterNo());
                    }
                    studentSelectionAdapter.notifyDataSetChanged();
                } else {
                    String[] classAndSection = spinnerClass.getSelectedItem().toString().split("-");
                    for (int i11 = 0; i11 < students.size(); i11++) {
                        if (students.get(i11).getClassTitle() != null && students.get(i11).getClassTitle().equalsIgnoreCase(classAndSection[0])
                                && String.valueOf(students.get(i11).getSectionTitle()).equalsIgnoreCase(classAndSection[1])) {
                            // The contains check keeps an id from being listed twice, which would
                            // inflate the selected count.
                            if (!selectedStudentIds.contains(students.get(i11).getStudentRegisterNo()))
                                selectedStudentIds.add(students.get(i11).getStudentRegisterNo());
                        }
                    }
                    studentSelectionAdapter.notifyDataSetChanged();
                }

            }
        });

        // OK goes through onStudentDialogConfirmed; dismissing the dialog any other way skips the
        // summary refresh.
        dialog.findViewById(R.id.txtOk).setOnClickListener((view) -> onStudentDialogConfirmed(dialog, view));

        dialog.show();
    }

    /**
     * Teacher counterpart of the student dialog, without a class spinner; the adapter receives the
     * full teacher list and the shared selectedTeacherIds.
     */
    private void showTeacherSelectionDialog() {

        Dialog dialog = new Dialog(this, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.teacher_selection_dialog);
        dialog.setCancelable(true);

        RecyclerView recycler = dialog.findViewById(R.id.chapterRecycler);
        EditText edtSearch = dialog.findViewById(R.id.edtSearch);
        LinearLayout txtSelectAll = dialog.findViewById(R.id.txtSelectAll);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);

        TeacherSelectionAdapter teacherSelectionAdapter = new TeacherSelectionAdapter(teachers, selectedTeacherIds);
        recycler.setAdapter(teacherSelectionAdapter);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                teacherSelectionAdapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        // Select-all replaces the selection with every teacher id, whatever the search box
        // currently shows.
        txtSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTeacherIds.clear();
                for (int i = 0; i < teachers.size(); i++) {
                    selectedTeacherIds.add(teachers.get(i).getEmployeeId());
                }
                teacherSelectionAdapter.notifyDataSetChanged();
            }
        });

        // OK redraws the teacher summary and closes the dialog, as the student OK does through
        // onStudentDialogConfirmed.
        dialog.findViewById(R.id.txtOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshSelectedTeachers();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows teachers plus students picked, so 2 teachers and 3 students give (Selected : 5); the
     * creator is not counted. Locale.ENGLISH keeps the digits in Western form whatever the device
     * locale.
     */
    private void updateSelectedCount() {
        selectedCountText.setText(String.format(Locale.ENGLISH, "(Selected : %d)", selectedTeacherIds.size() + selectedStudentIds.size()));
    }

    /**
     * Single click handler for the six views registered in onCreate, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.ivCreateGroup:
                createGroup();
                break;

            case R.id.txtChooseStudents:
                showStudentSelectionDialog();
                break;

            case R.id.txtChooseTeacher:
                showTeacherSelectionDialog();
                break;

            // Clears the ids in place, so any adapter given this list sees it empty, then rebuilds
            // the summary and the count.
            case R.id.txtDeselectAllStudent:
                selectedStudentIds.clear();
                refreshSelectedStudents();
                break;

            // Teacher deselect-all works the same way on selectedTeacherIds and the teacher
            // summary.
            case R.id.txtDeselectAllTeacher:
                selectedTeacherIds.clear();
                refreshSelectedTeachers();
                break;
        }
    }


}
