/*
 * Gson reads an exam schedule response into a status, a message and a list of Detail groups, each
 * holding an exam title and id, its subject rows and its mark entries. Detail serves as a parent
 * row for the expandable recycler view library, handing it the subjects as child rows, while
 * ExamMark implements Parcelable so mark entries can be put into an Intent or Bundle. Subject and
 * ExamMark read many of the same meta_ keys, but they are separate types filled from different
 * arrays.
 */
package com.lorvolio.teacherapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.bignerdranch.expandablerecyclerview.model.Parent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ExamScheduleDetail {

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null when "details" is absent; otherwise each element is one exam group.
     */
    @SerializedName("details")
    @Expose
    private List<Detail> details = null;

    /**
     * Implements the library's Parent contract: the adapter reads getChildList for the rows under
     * each exam and isInitiallyExpanded for its starting state.
     */
    public class Detail implements Parent<Subject> {

        @SerializedName("exam_title")
        @Expose
        private String examTitle;

        /**
         * May be null if the key is missing; getChildList returns it unchanged, so the adapter
         * receives that null.
         */
        @SerializedName("subjects")
        @Expose
        private List<Subject> subjects;

        @Expose
        @SerializedName("exam_id")
        private String examId;

        /**
         * An ArrayList of Parcelable items, the type Bundle.putParcelableArrayList accepts.
         */
        @Expose
        @SerializedName("exam_marks")
        private ArrayList<ExamMark> examMarks;

        public String getExamTitle() {
            return examTitle;
        }

        /**
         * Returns the live list, so changes a caller makes to it change this object's children
         * too.
         */
        @Override
        public List<Subject> getChildList() {
            return subjects;
        }

        /**
         * Always false, so every exam group starts collapsed until the user expands it.
         */
        @Override
        public boolean isInitiallyExpanded() {
            return false;
        }

    }
    /**
     * Static nested, unlike Detail and Subject, so it can be created without an outer
     * ExamScheduleDetail, which the Parcel constructor relies on.
     */
    public static class ExamMark implements Parcelable {


        /**
         * A static field, so the Android framework's lookup of a static CREATOR finds it.
         */
        public static final Creator<ExamMark> CREATOR = new Creator<ExamMark>() {
            @Override
            public ExamMark createFromParcel(Parcel in) {
                return new ExamMark(in);
            }

            @Override
            public ExamMark[] newArray(int size) {
                return new ExamMark[size];
            }
        };

        /**
         * The 24 String fields below are the whole parceled state; a new field must be added to
         * both the Parcel constructor and writeToParcel at the same position or it is lost.
         */
        @Expose
        @SerializedName("meta_exam_id")
        private String metaExamId;
        @Expose
        @SerializedName("meta_exam_date")
        private String metaExamDate;
        @Expose
        @SerializedName("meta_start_time")
        private String metaStartTime;
        @Expose
        @SerializedName("meta_end_time")
        private String metaEndTime;
        @Expose
        @SerializedName("meta_theory_mark")
        private String metaTheoryMark;
        @Expose
        @SerializedName("meta_min_mark")
        private String metaMinMark;
        @Expose
        @SerializedName("meta_internal_mark")
        private String metaInternalMark;
        @Expose
        @SerializedName("meta_practical_mark")
        private String metaPracticalMark;
        @Expose
        @SerializedName("meta_practical_min")
        private String metaPracticalMin;
        @Expose
        @SerializedName("meta_prac_int_mark")
        private String metaPracIntMark;
        @Expose
        @SerializedName("meta_prac_ext_mark")
        private String metaPracExtMark;
        @Expose
        @SerializedName("is_practical")
        private String isPractical;
        @Expose
        @SerializedName("meta_id")
        private String metaId;
        @Expose
        @SerializedName("meta_school_id")
        private String metaSchoolId;
        @Expose
        @SerializedName("marks_id")
        private String marksId;
        @Expose
        @SerializedName("teacher_id")
        private String teacherId;
        @Expose
        @SerializedName("subject_id")
        private String subjectId;
        @Expose
        @SerializedName("theory")
        private String theory;
        @Expose
        @SerializedName("internal")
        private String internal;
        @Expose
        @SerializedName("practical")
        private String practical;
        @Expose
        @SerializedName("practical_int")
        private String practicalInt;
        @Expose
        @SerializedName("practical_ext")
        private String practicalExt;
        @Expose
        @SerializedName("subject")
        private String subject;
        @Expose
        @SerializedName("subject_title")
        private String subjectTitle;


        /**
         * Reads the 24 strings in exactly the order writeToParcel writes them, starting with
         * subject and subjectTitle rather than in declaration order; a Parcel carries no field
         * names, so swapping two reads silently swaps values, e.g. theory would land in internal.
         */
        protected ExamMark(Parcel in) {
            subject = in.readString();
            subjectTitle = in.readString();
            metaExamId = in.readString();
            metaExamDate = in.readString();
            metaStartTime = in.readString();
            metaEndTime = in.readString();
            metaTheoryMark = in.readString();
            metaMinMark = in.readString();
            metaInternalMark = in.readString();
            metaPracticalMark = in.readString();
            metaPracticalMin = in.readString();
            metaPracIntMark = in.readString();
            metaPracExtMark = in.readString();
            isPractical = in.readString();
            metaId = in.readString();
            metaSchoolId = in.readString();
            marksId = in.readString();
            teacherId = in.readString();
            subjectId = in.readString();
            theory = in.readString();
            internal = in.readString();
            practical = in.readString();
            practicalInt = in.readString();
            practicalExt = in.readString();
        }

        /**
         * 0 because nothing parceled here is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes every field as a nullable string; readString returns null for a null written
         * here, so missing JSON values survive the round trip.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(subject);
            dest.writeString(subjectTitle);
            dest.writeString(metaExamId);
            dest.writeString(metaExamDate);
            dest.writeString(metaStartTime);
            dest.writeString(metaEndTime);
            dest.writeString(metaTheoryMark);
            dest.writeString(metaMinMark);
            dest.writeString(metaInternalMark);
            dest.writeString(metaPracticalMark);
            dest.writeString(metaPracticalMin);
            dest.writeString(metaPracIntMark);
            dest.writeString(metaPracExtMark);
            dest.writeString(isPractical);
            dest.writeString(metaId);
            dest.writeString(metaSchoolId);
            dest.writeString(marksId);
            dest.writeString(teacherId);
            dest.writeString(subjectId);
            dest.writeString(theory);
            dest.writeString(internal);
            dest.writeString(practical);
            dest.writeString(practicalInt);
            dest.writeString(practicalExt);
        }
    }

    /**
     * Filled from the "subjects" array and shown as a child row of Detail; only the exam date and
     * subject title have getters.
     */
    public class Subject {

        /**
         * Same keys as in ExamMark, but this type is not Parcelable, so these values can't be
         * passed through a Parcel with it.
         */
        @SerializedName("is_practical")
        @Expose
        private String isPractical;
        @SerializedName("meta_prac_ext_mark")
        @Expose
        private String metaPracExtMark;
        @SerializedName("meta_prac_int_mark")
        @Expose
        private String metaPracIntMark;
        @SerializedName("meta_practical_min")
        @Expose
        private String metaPracticalMin;
        @SerializedName("meta_practical_mark")
        @Expose
        private String metaPracticalMark;
        @SerializedName("meta_internal_mark")
        @Expose
        private String metaInternalMark;
        @SerializedName("meta_min_mark")
        @Expose
        private String metaMinMark;
        @SerializedName("meta_theory_mark")
        @Expose
        private String metaTheoryMark;
        @SerializedName("meta_end_time")
        @Expose
        private String metaEndTime;
        @SerializedName("meta_start_time")
        @Expose
        private String metaStartTime;
        @SerializedName("meta_exam_date")
        @Expose
        private String metaExamDate;
        @SerializedName("meta_exam_id")
        @Expose
        private String metaExamId;
        @SerializedName("subject_title")
        @Expose
        private String subjectTitle;

        public String getMetaExamDate() {
            return metaExamDate;
        }

        public String getSubjectTitle() {
            return subjectTitle;
        }
    }
}
