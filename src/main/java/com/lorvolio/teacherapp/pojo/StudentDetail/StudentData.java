/*
 * Holds one student record as Gson decodes it from JSON. Each field carries a @SerializedName key,
 * so Gson matches JSON object keys to fields by that exact text rather than by the Java field
 * name, and writes the same keys back if the object is serialized. Every field is a plain mutable
 * slot with one getter and one setter. There is no validation, parsing or derived state, so
 * turning the text values into numbers, dates or flags is left to the code that reads them. Keys
 * absent from the JSON leave their field null.
 */
package com.lorvolio.teacherapp.pojo.StudentDetail;

import com.google.gson.annotations.SerializedName;

/**
 * Gson writes the fields by reflection rather than through code in this class, and some setters
 * may have no direct caller, so an IDE can report these members as unused. The annotation only
 * silences those warnings and changes nothing at run time.
 */
@SuppressWarnings("unused")
public class StudentData {

    @SerializedName("academic_year")
    private String academicYear;
    /**
     * Flag-like values such as this one are kept as String. Gson's string handling turns a JSON
     * true into "true" and a JSON 1 into "1", so a caller comparing against one form will not
     * match the other.
     */
    @SerializedName("accept_terms")
    private String acceptTerms;
    /**
     * academic_year and acdm_years are separate keys filled independently. Nothing in this class
     * keeps the two values consistent with each other.
     */
    @SerializedName("acdm_years")
    private String acdmYears;
    /**
     * The key is spelled addmission_no, exactly as the JSON sends it. Changing that spelling in
     * the annotation alone would leave this field null. temp_admission_no below is a separate key
     * with no link to this one.
     */
    @SerializedName("addmission_no")
    private String addmissionNo;
    @SerializedName("address")
    private String address;
    /**
     * ban_reason and banned are independent strings. A reason can be present while banned is null
     * or empty, because nothing here ties one to the other.
     */
    @SerializedName("ban_reason")
    private String banReason;
    @SerializedName("banned")
    private String banned;
    @SerializedName("blood_group")
    private String bloodGroup;
    /**
     * Id fields are String rather than numeric. A JSON number such as 12 arrives as the text "12",
     * and a quoted value like "012" keeps its leading zero. Comparing or doing arithmetic on ids
     * needs an explicit parse by the caller.
     */
    @SerializedName("branch_id")
    private String branchId;
    /**
     * Declared as Object, so Gson picks the Java type from the JSON value itself. With default
     * settings a string becomes String, a number becomes Double, an object becomes a map, an array
     * becomes a list, and JSON null stays null. Callers must check the runtime type before
     * casting.
     */
    @SerializedName("bus_driver")
    private Object busDriver;
    /**
     * Handled the same way as busDriver. A cast of this value to String throws ClassCastException
     * whenever the JSON sends a number, object or array instead of a string.
     */
    @SerializedName("bus_title")
    private Object busTitle;
    @SerializedName("caste")
    private String caste;
    /**
     * Expiry dates and other date values are held as raw text in whatever format the JSON uses. No
     * parsing or time zone handling happens here, and a value that is not a valid date is stored
     * unchanged.
     */
    @SerializedName("civil_expire")
    private String civilExpire;
    @SerializedName("class_title")
    private String classTitle;
    @SerializedName("combination")
    private String combination;
    @SerializedName("contact_address")
    private String contactAddress;
    @SerializedName("department_id")
    private String departmentId;
    @SerializedName("department_name")
    private String departmentName;
    /**
     * device_token and device_type are stored like every other field, with no check that they
     * belong together. Setting one does not clear or update the other.
     */
    @SerializedName("device_token")
    private String deviceToken;
    @SerializedName("device_type")
    private String deviceType;
    @SerializedName("emergency_contact")
    private String emergencyContact;
    @SerializedName("emergency_contact_name")
    private String emergencyContactName;
    /**
     * full_name is its own key, separate from the first, middle and last name fields. Nothing
     * builds it from those parts, so a caller displaying a name must choose which source to trust.
     */
    @SerializedName("full_name")
    private String fullName;
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("guardian_address")
    private String guardianAddress;
    @SerializedName("guardian_contact")
    private String guardianContact;
    @SerializedName("guardian_name")
    private String guardianName;
    @SerializedName("hostel_require")
    private String hostelRequire;
    @SerializedName("house")
    private String house;
    /**
     * These admission, promotion and transfer flags are text and are independent of one another.
     * For example, is_promoted has no tie to promoted_date or promoted_status, and is_transferred
     * has none to transferred_term; any rule linking them lives in the caller.
     */
    @SerializedName("is_late_admission")
    private String isLateAdmission;
    @SerializedName("is_new_admission")
    private String isNewAdmission;
    @SerializedName("is_promoted")
    private String isPromoted;
    @SerializedName("is_transferred")
    private String isTransferred;
    @SerializedName("last_login")
    private String lastLogin;
    /**
     * Percentage-like text stays a String. Something like Double.parseDouble on this value must
     * handle null and text that is not a number, since Gson does not reject either when filling a
     * String field.
     */
    @SerializedName("last_year_per")
    private String lastYearPer;
    @SerializedName("late_admission_term")
    private String lateAdmissionTerm;
    @SerializedName("medium")
    private String medium;
    /**
     * The mother_* fields form one group and the parent_* fields another. They come from different
     * keys, so one group can be fully filled while the other stays null.
     */
    @SerializedName("mother_civil_expire")
    private String motherCivilExpire;
    @SerializedName("mother_civil_number")
    private String motherCivilNumber;
    @SerializedName("mother_contact")
    private String motherContact;
    @SerializedName("mother_email")
    private String motherEmail;
    @SerializedName("mother_first_name")
    private String motherFirstName;
    @SerializedName("mother_last_name")
    private String motherLastName;
    @SerializedName("mother_middle_name")
    private String motherMiddleName;
    @SerializedName("mother_nationality")
    private String motherNationality;
    @SerializedName("mother_occupation")
    private String motherOccupation;
    @SerializedName("mother_profile_image")
    private String motherProfileImage;
    @SerializedName("mother_wrkadr")
    private String motherWrkadr;
    /**
     * new_email, new_email_key, new_password_key and new_password_requested are carried as plain
     * strings like the rest. This class attaches no behaviour to them and enforces no relation
     * among them.
     */
    @SerializedName("new_email")
    private String newEmail;
    @SerializedName("new_email_key")
    private String newEmailKey;
    @SerializedName("new_password_key")
    private String newPasswordKey;
    @SerializedName("new_password_requested")
    private String newPasswordRequested;
    /**
     * optional_group_id and group_id are separate keys. Neither falls back to the other when it is
     * missing.
     */
    @SerializedName("optional_group_id")
    private String optionalGroupId;
    /**
     * parent_id here and student_parent_id further down come from different keys and are never
     * compared. A caller that needs them to agree has to check that itself.
     */
    @SerializedName("parent_civil_expire")
    private String parentCivilExpire;
    @SerializedName("parent_civil_number")
    private String parentCivilNumber;
    @SerializedName("parent_contact")
    private String parentContact;
    @SerializedName("parent_email")
    private String parentEmail;
    @SerializedName("parent_first_name")
    private String parentFirstName;
    @SerializedName("parent_id")
    private String parentId;
    @SerializedName("parent_is_active")
    private String parentIsActive;
    @SerializedName("parent_last_login")
    private String parentLastLogin;
    @SerializedName("parent_last_name")
    private String parentLastName;
    @SerializedName("parent_middle_name")
    private String parentMiddleName;
    @SerializedName("parent_nationality")
    private String parentNationality;
    @SerializedName("parent_occupation")
    private String parentOccupation;
    /**
     * Every field, this one included, is written out whenever Gson serializes the object. No field
     * is marked transient or excluded, and default Gson skips only transient and static fields.
     */
    @SerializedName("parent_password")
    private String parentPassword;
    @SerializedName("parent_profile_image")
    private String parentProfileImage;
    @SerializedName("parent_register_date")
    private String parentRegisterDate;
    @SerializedName("parent_school_id")
    private String parentSchoolId;
    @SerializedName("parent_unique_id")
    private String parentUniqueId;
    @SerializedName("parent_update_date")
    private String parentUpdateDate;
    @SerializedName("parent_updated_by")
    private String parentUpdatedBy;
    @SerializedName("parent_username")
    private String parentUsername;
    @SerializedName("parent_wrkadr")
    private String parentWrkadr;
    @SerializedName("passing_month")
    private String passingMonth;
    @SerializedName("passing_year")
    private String passingYear;
    @SerializedName("permanent_address")
    private String permanentAddress;
    @SerializedName("physically_handicapped")
    private String physicallyHandicapped;
    @SerializedName("pickup_point")
    private String pickupPoint;
    @SerializedName("place_of_birth")
    private String placeOfBirth;
    /**
     * Fee and amount text keeps the JSON's exact digits, so a value like "1500.50" is not rounded
     * here. Any rounding happens only when a caller converts the text to a number.
     */
    @SerializedName("previous_fee")
    private String previousFee;
    @SerializedName("promoted_date")
    private String promotedDate;
    @SerializedName("promoted_status")
    private String promotedStatus;
    @SerializedName("res_validit")
    private String resValidit;
    /**
     * route_distance is text, with no unit attached by this class. A JSON number such as 3.5
     * arrives as "3.5", unchanged.
     */
    @SerializedName("route_distance")
    private String routeDistance;
    @SerializedName("section_title")
    private String sectionTitle;
    @SerializedName("sms_contact_no")
    private String smsContactNo;
    /**
     * address, contact_address, permanent_address, student_address and student_address2 are five
     * separate keys. Each is filled only from its own key, with no fallback between them.
     */
    @SerializedName("student_address")
    private String studentAddress;
    @SerializedName("student_address2")
    private String studentAddress2;
    /**
     * The birth date is kept exactly as sent. Computing an age or comparing dates requires the
     * caller to parse it in the JSON's format.
     */
    @SerializedName("student_bdate")
    private String studentBdate;
    @SerializedName("student_bus_id")
    private String studentBusId;
    @SerializedName("student_bus_out_id")
    private String studentBusOutId;
    @SerializedName("student_bus_type")
    private String studentBusType;
    @SerializedName("student_category")
    private String studentCategory;
    @SerializedName("student_civil_number")
    private String studentCivilNumber;
    @SerializedName("student_class_id")
    private String studentClassId;
    @SerializedName("student_contact")
    private String studentContact;
    @SerializedName("student_contact2")
    private String studentContact2;
    @SerializedName("student_email")
    private String studentEmail;
    @SerializedName("student_first_name")
    private String studentFirstName;
    /**
     * The key student_gcc is mapped as it stands; its value is an ordinary string, with no special
     * handling here.
     */
    @SerializedName("student_gcc")
    private String studentGcc;
    @SerializedName("student_gender")
    private String studentGender;
    @SerializedName("student_id")
    private String studentId;
    @SerializedName("student_is_active")
    private String studentIsActive;
    @SerializedName("student_join_date")
    private String studentJoinDate;
    @SerializedName("student_join_standard")
    private String studentJoinStandard;
    @SerializedName("student_last_name")
    private String studentLastName;
    @SerializedName("student_middle_name")
    private String studentMiddleName;
    @SerializedName("student_parent_id")
    private String studentParentId;
    /**
     * student_part_1 and student_part_2 are two separate string keys, each filled on its own.
     */
    @SerializedName("student_part_1")
    private String studentPart1;
    @SerializedName("student_part_2")
    private String studentPart2;
    @SerializedName("student_password")
    private String studentPassword;
    @SerializedName("student_profile_image")
    private String studentProfileImage;
    @SerializedName("student_register_date")
    private String studentRegisterDate;
    @SerializedName("student_register_no")
    private String studentRegisterNo;
    @SerializedName("student_religion")
    private String studentReligion;
    @SerializedName("student_roll_no")
    private String studentRollNo;
    @SerializedName("student_route_id")
    private String studentRouteId;
    @SerializedName("student_school_id")
    private String studentSchoolId;
    @SerializedName("student_section_id")
    private String studentSectionId;
    @SerializedName("student_semester")
    private String studentSemester;
    @SerializedName("student_standard")
    private String studentStandard;
    @SerializedName("student_status")
    private String studentStatus;
    @SerializedName("student_unique_id")
    private String studentUniqueId;
    @SerializedName("student_update_by")
    private String studentUpdateBy;
    @SerializedName("student_update_date")
    private String studentUpdateDate;
    @SerializedName("student_username")
    private String studentUsername;
    /**
     * subject_ids is a single String, so several ids arrive as one text value and any splitting is
     * done by callers. If the JSON sends an array here instead, Gson's string handling throws
     * JsonSyntaxException and the whole record fails to decode.
     */
    @SerializedName("subject_ids")
    private String subjectIds;
    @SerializedName("temp_admission_no")
    private String tempAdmissionNo;
    @SerializedName("transferred_term")
    private String transferredTerm;

    /**
     * Getters return the stored field unchanged. A key absent from the JSON shows up here as null,
     * so callers must null-check before calling String methods such as equals or trim.
     */
    public String getAcademicYear() {
        return academicYear;
    }

    public String getAcceptTerms() {
        return acceptTerms;
    }

    public String getAcdmYears() {
        return acdmYears;
    }

    public String getAddmissionNo() {
        return addmissionNo;
    }

    public String getAddress() {
        return address;
    }

    public String getBanReason() {
        return banReason;
    }

    public String getBanned() {
        return banned;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getBranchId() {
        return branchId;
    }

    /**
     * Returns the stored reference itself, not a copy. If Gson decoded a JSON object into a map,
     * changing that map through this reference changes this record as well.
     */
    public Object getBusDriver() {
        return busDriver;
    }

    /**
     * The result may be a String, Double, map, list or null, depending on the JSON. Casting it
     * directly works only when the feed always sends the same JSON type.
     */
    public Object getBusTitle() {
        return busTitle;
    }

    public String getCaste() {
        return caste;
    }

    public String getCivilExpire() {
        return civilExpire;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public String getCombination() {
        return combination;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getEmergencyContact() {
        return emergencyContact;
    }

    public String getEmergencyContactName() {
        return emergencyContactName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGuardianAddress() {
        return guardianAddress;
    }

    public String getGuardianContact() {
        return guardianContact;
    }

    public String getGuardianName() {
        return guardianName;
    }

    public String getHostelRequire() {
        return hostelRequire;
    }

    public String getHouse() {
        return house;
    }

    /**
     * Returns the raw text of the flag. A caller testing it must compare against the exact form
     * the JSON sends, because "true" and "1" are different strings here.
     */
    public String getIsLateAdmission() {
        return isLateAdmission;
    }

    public String getIsNewAdmission() {
        return isNewAdmission;
    }

    public String getIsPromoted() {
        return isPromoted;
    }

    public String getIsTransferred() {
        return isTransferred;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public String getLastYearPer() {
        return lastYearPer;
    }

    public String getLateAdmissionTerm() {
        return lateAdmissionTerm;
    }

    public String getMedium() {
        return medium;
    }

    public String getMotherCivilExpire() {
        return motherCivilExpire;
    }

    public String getMotherCivilNumber() {
        return motherCivilNumber;
    }

    public String getMotherContact() {
        return motherContact;
    }

    public String getMotherEmail() {
        return motherEmail;
    }

    public String getMotherFirstName() {
        return motherFirstName;
    }

    public String getMotherLastName() {
        return motherLastName;
    }

    public String getMotherMiddleName() {
        return motherMiddleName;
    }

    public String getMotherNationality() {
        return motherNationality;
    }

    public String getMotherOccupation() {
        return motherOccupation;
    }

    public String getMotherProfileImage() {
        return motherProfileImage;
    }

    public String getMotherWrkadr() {
        return motherWrkadr;
    }

    public String getNewEmail() {
        return newEmail;
    }

    public String getNewEmailKey() {
        return newEmailKey;
    }

    public String getNewPasswordKey() {
        return newPasswordKey;
    }

    public String getNewPasswordRequested() {
        return newPasswordRequested;
    }

    public String getOptionalGroupId() {
        return optionalGroupId;
    }

    public String getParentCivilExpire() {
        return parentCivilExpire;
    }

    public String getParentCivilNumber() {
        return parentCivilNumber;
    }

    public String getParentContact() {
        return parentContact;
    }

    public String getParentEmail() {
        return parentEmail;
    }

    public String getParentFirstName() {
        return parentFirstName;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentIsActive() {
        return parentIsActive;
    }

    public String getParentLastLogin() {
        return parentLastLogin;
    }

    public String getParentLastName() {
        return parentLastName;
    }

    public String getParentMiddleName() {
        return parentMiddleName;
    }

    public String getParentNationality() {
        return parentNationality;
    }

    public String getParentOccupation() {
        return parentOccupation;
    }

    /**
     * Returns whatever text Gson stored, or null when the key was missing.
     */
    public String getParentPassword() {
        return parentPassword;
    }

    public String getParentProfileImage() {
        return parentProfileImage;
    }

    public String getParentRegisterDate() {
        return parentRegisterDate;
    }

    public String getParentSchoolId() {
        return parentSchoolId;
    }

    public String getParentUniqueId() {
        return parentUniqueId;
    }

    public String getParentUpdateDate() {
        return parentUpdateDate;
    }

    public String getParentUpdatedBy() {
        return parentUpdatedBy;
    }

    public String getParentUsername() {
        return parentUsername;
    }

    public String getParentWrkadr() {
        return parentWrkadr;
    }

    public String getPassingMonth() {
        return passingMonth;
    }

    public String getPassingYear() {
        return passingYear;
    }

    public String getPermanentAddress() {
        return permanentAddress;
    }

    public String getPhysicallyHandicapped() {
        return physicallyHandicapped;
    }

    public String getPickupPoint() {
        return pickupPoint;
    }

    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    public String getPreviousFee() {
        return previousFee;
    }

    public String getPromotedDate() {
        return promotedDate;
    }

    public String getPromotedStatus() {
        return promotedStatus;
    }

    public String getResValidit() {
        return resValidit;
    }

    public String getRouteDistance() {
        return routeDistance;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public String getSmsContactNo() {
        return smsContactNo;
    }

    public String getStudentAddress() {
        return studentAddress;
    }

    public String getStudentAddress2() {
        return studentAddress2;
    }

    /**
     * Returns the unparsed birth date text, so two records can only be ordered by this value
     * correctly if the text format sorts the same way the dates do.
     */
    public String getStudentBdate() {
        return studentBdate;
    }

    public String getStudentBusId() {
        return studentBusId;
    }

    public String getStudentBusOutId() {
        return studentBusOutId;
    }

    public String getStudentBusType() {
        return studentBusType;
    }

    public String getStudentCategory() {
        return studentCategory;
    }

    public String getStudentCivilNumber() {
        return studentCivilNumber;
    }

    public String getStudentClassId() {
        return studentClassId;
    }

    public String getStudentContact() {
        return studentContact;
    }

    public String getStudentContact2() {
        return studentContact2;
    }

    public String getStudentEmail() {
        return studentEmail;
    }

    public String getStudentFirstName() {
        return studentFirstName;
    }

    public String getStudentGcc() {
        return studentGcc;
    }

    public String getStudentGender() {
        return studentGender;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentIsActive() {
        return studentIsActive;
    }

    public String getStudentJoinDate() {
        return studentJoinDate;
    }

    public String getStudentJoinStandard() {
        return studentJoinStandard;
    }

    public String getStudentLastName() {
        return studentLastName;
    }

    public String getStudentMiddleName() {
        return studentMiddleName;
    }

    public String getStudentParentId() {
        return studentParentId;
    }

    public String getStudentPart1() {
        return studentPart1;
    }

    public String getStudentPart2() {
        return studentPart2;
    }

    public String getStudentPassword() {
        return studentPassword;
    }

    public String getStudentProfileImage() {
        return studentProfileImage;
    }

    public String getStudentRegisterDate() {
        return studentRegisterDate;
    }

    public String getStudentRegisterNo() {
        return studentRegisterNo;
    }

    public String getStudentReligion() {
        return studentReligion;
    }

    public String getStudentRollNo() {
        return studentRollNo;
    }

    public String getStudentRouteId() {
        return studentRouteId;
    }

    public String getStudentSchoolId() {
        return studentSchoolId;
    }

    public String getStudentSectionId() {
        return studentSectionId;
    }

    public String getStudentSemester() {
        return studentSemester;
    }

    public String getStudentStandard() {
        return studentStandard;
    }

    public String getStudentStatus() {
        return studentStatus;
    }

    public String getStudentUniqueId() {
        return studentUniqueId;
    }

    public String getStudentUpdateBy() {
        return studentUpdateBy;
    }

    public String getStudentUpdateDate() {
        return studentUpdateDate;
    }

    public String getStudentUsername() {
        return studentUsername;
    }

    /**
     * Returns the single subject_ids text. An empty string and null are different results: null
     * means the key was absent or JSON null, while "" means the key was present with no
     * characters.
     */
    public String getSubjectIds() {
        return subjectIds;
    }

    public String getTempAdmissionNo() {
        return tempAdmissionNo;
    }

    /**
     * Like every getter here, this does no defaulting, so a missing transferred_term gives null
     * rather than an empty string.
     */
    public String getTransferredTerm() {
        return transferredTerm;
    }

    /**
     * Setters store the argument as is, with no trimming, null check or format check. Passing null
     * clears the field. Gson omits null fields when serializing unless serializeNulls is enabled,
     * so a cleared field disappears from the output JSON.
     */
    public void setAcademicYear(String academicYear) {
        this.academicYear = academicYear;
    }

    public void setAcceptTerms(String acceptTerms) {
        this.acceptTerms = acceptTerms;
    }

    public void setAcdmYears(String acdmYears) {
        this.acdmYears = acdmYears;
    }

    public void setAddmissionNo(String addmissionNo) {
        this.addmissionNo = addmissionNo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBanReason(String banReason) {
        this.banReason = banReason;
    }

    public void setBanned(String banned) {
        this.banned = banned;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    /**
     * Accepts any Object. If this record is serialized later, Gson writes the value according to
     * its runtime type, so setting a map produces a JSON object under bus_driver.
     */
    public void setBusDriver(Object busDriver) {
        this.busDriver = busDriver;
    }

    /**
     * The value stored here replaces whatever Gson decoded, even if it has a different runtime
     * type. Later readers of getBusTitle then see that new type.
     */
    public void setBusTitle(Object busTitle) {
        this.busTitle = busTitle;
    }

    public void setCaste(String caste) {
        this.caste = caste;
    }

    public void setCivilExpire(String civilExpire) {
        this.civilExpire = civilExpire;
    }

    public void setClassTitle(String classTitle) {
        this.classTitle = classTitle;
    }

    public void setCombination(String combination) {
        this.combination = combination;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEmergencyContact(String emergencyContact) {
        this.emergencyContact = emergencyContact;
    }

    public void setEmergencyContactName(String emergencyContactName) {
        this.emergencyContactName = emergencyContactName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGuardianAddress(String guardianAddress) {
        this.guardianAddress = guardianAddress;
    }

    public void setGuardianContact(String guardianContact) {
        this.guardianContact = guardianContact;
    }

    public void setGuardianName(String guardianName) {
        this.guardianName = guardianName;
    }

    public void setHostelRequire(String hostelRequire) {
        this.hostelRequire = hostelRequire;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    /**
     * Fields are neither final nor volatile. If an instance is shared between threads, another
     * thread is only guaranteed to see a setter's write when access is synchronized outside this
     * class.
     */
    public void setIsLateAdmission(String isLateAdmission) {
        this.isLateAdmission = isLateAdmission;
    }

    public void setIsNewAdmission(String isNewAdmission) {
        this.isNewAdmission = isNewAdmission;
    }

    public void setIsPromoted(String isPromoted) {
        this.isPromoted = isPromoted;
    }

    public void setIsTransferred(String isTransferred) {
        this.isTransferred = isTransferred;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public void setLastYearPer(String lastYearPer) {
        this.lastYearPer = lastYearPer;
    }

    public void setLateAdmissionTerm(String lateAdmissionTerm) {
        this.lateAdmissionTerm = lateAdmissionTerm;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public void setMotherCivilExpire(String motherCivilExpire) {
        this.motherCivilExpire = motherCivilExpire;
    }

    public void setMotherCivilNumber(String motherCivilNumber) {
        this.motherCivilNumber = motherCivilNumber;
    }

    public void setMotherContact(String motherContact) {
        this.motherContact = motherContact;
    }

    public void setMotherEmail(String motherEmail) {
        this.motherEmail = motherEmail;
    }

    public void setMotherFirstName(String motherFirstName) {
        this.motherFirstName = motherFirstName;
    }

    public void setMotherLastName(String motherLastName) {
        this.motherLastName = motherLastName;
    }

    public void setMotherMiddleName(String motherMiddleName) {
        this.motherMiddleName = motherMiddleName;
    }

    public void setMotherNationality(String motherNationality) {
        this.motherNationality = motherNationality;
    }

    public void setMotherOccupation(String motherOccupation) {
        this.motherOccupation = motherOccupation;
    }

    public void setMotherProfileImage(String motherProfileImage) {
        this.motherProfileImage = motherProfileImage;
    }

    public void setMotherWrkadr(String motherWrkadr) {
        this.motherWrkadr = motherWrkadr;
    }

    public void setNewEmail(String newEmail) {
        this.newEmail = newEmail;
    }

    public void setNewEmailKey(String newEmailKey) {
        this.newEmailKey = newEmailKey;
    }

    public void setNewPasswordKey(String newPasswordKey) {
        this.newPasswordKey = newPasswordKey;
    }

    public void setNewPasswordRequested(String newPasswordRequested) {
        this.newPasswordRequested = newPasswordRequested;
    }

    public void setOptionalGroupId(String optionalGroupId) {
        this.optionalGroupId = optionalGroupId;
    }

    public void setParentCivilExpire(String parentCivilExpire) {
        this.parentCivilExpire = parentCivilExpire;
    }

    public void setParentCivilNumber(String parentCivilNumber) {
        this.parentCivilNumber = parentCivilNumber;
    }

    public void setParentContact(String parentContact) {
        this.parentContact = parentContact;
    }

    public void setParentEmail(String parentEmail) {
        this.parentEmail = parentEmail;
    }

    public void setParentFirstName(String parentFirstName) {
        this.parentFirstName = parentFirstName;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentIsActive(String parentIsActive) {
        this.parentIsActive = parentIsActive;
    }

    public void setParentLastLogin(String parentLastLogin) {
        this.parentLastLogin = parentLastLogin;
    }

    public void setParentLastName(String parentLastName) {
        this.parentLastName = parentLastName;
    }

    public void setParentMiddleName(String parentMiddleName) {
        this.parentMiddleName = parentMiddleName;
    }

    public void setParentNationality(String parentNationality) {
        this.parentNationality = parentNationality;
    }

    public void setParentOccupation(String parentOccupation) {
        this.parentOccupation = parentOccupation;
    }

    /**
     * Stores the given text exactly. As with every field, it is then included under
     * parent_password if the object is serialized.
     */
    public void setParentPassword(String parentPassword) {
        this.parentPassword = parentPassword;
    }

    public void setParentProfileImage(String parentProfileImage) {
        this.parentProfileImage = parentProfileImage;
    }

    public void setParentRegisterDate(String parentRegisterDate) {
        this.parentRegisterDate = parentRegisterDate;
    }

    public void setParentSchoolId(String parentSchoolId) {
        this.parentSchoolId = parentSchoolId;
    }

    public void setParentUniqueId(String parentUniqueId) {
        this.parentUniqueId = parentUniqueId;
    }

    public void setParentUpdateDate(String parentUpdateDate) {
        this.parentUpdateDate = parentUpdateDate;
    }

    public void setParentUpdatedBy(String parentUpdatedBy) {
        this.parentUpdatedBy = parentUpdatedBy;
    }

    public void setParentUsername(String parentUsername) {
        this.parentUsername = parentUsername;
    }

    public void setParentWrkadr(String parentWrkadr) {
        this.parentWrkadr = parentWrkadr;
    }

    public void setPassingMonth(String passingMonth) {
        this.passingMonth = passingMonth;
    }

    public void setPassingYear(String passingYear) {
        this.passingYear = passingYear;
    }

    public void setPermanentAddress(String permanentAddress) {
        this.permanentAddress = permanentAddress;
    }

    public void setPhysicallyHandicapped(String physicallyHandicapped) {
        this.physicallyHandicapped = physicallyHandicapped;
    }

    public void setPickupPoint(String pickupPoint) {
        this.pickupPoint = pickupPoint;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }

    public void setPreviousFee(String previousFee) {
        this.previousFee = previousFee;
    }

    public void setPromotedDate(String promotedDate) {
        this.promotedDate = promotedDate;
    }

    public void setPromotedStatus(String promotedStatus) {
        this.promotedStatus = promotedStatus;
    }

    public void setResValidit(String resValidit) {
        this.resValidit = resValidit;
    }

    public void setRouteDistance(String routeDistance) {
        this.routeDistance = routeDistance;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public void setSmsContactNo(String smsContactNo) {
        this.smsContactNo = smsContactNo;
    }

    public void setStudentAddress(String studentAddress) {
        this.studentAddress = studentAddress;
    }

    public void setStudentAddress2(String studentAddress2) {
        this.studentAddress2 = studentAddress2;
    }

    /**
     * No date format is enforced, so any text is accepted. Code that later parses the birth date
     * must expect the same format the JSON supplies.
     */
    public void setStudentBdate(String studentBdate) {
        this.studentBdate = studentBdate;
    }

    public void setStudentBusId(String studentBusId) {
        this.studentBusId = studentBusId;
    }

    public void setStudentBusOutId(String studentBusOutId) {
        this.studentBusOutId = studentBusOutId;
    }

    public void setStudentBusType(String studentBusType) {
        this.studentBusType = studentBusType;
    }

    public void setStudentCategory(String studentCategory) {
        this.studentCategory = studentCategory;
    }

    public void setStudentCivilNumber(String studentCivilNumber) {
        this.studentCivilNumber = studentCivilNumber;
    }

    public void setStudentClassId(String studentClassId) {
        this.studentClassId = studentClassId;
    }

    public void setStudentContact(String studentContact) {
        this.studentContact = studentContact;
    }

    public void setStudentContact2(String studentContact2) {
        this.studentContact2 = studentContact2;
    }

    public void setStudentEmail(String studentEmail) {
        this.studentEmail = studentEmail;
    }

    public void setStudentFirstName(String studentFirstName) {
        this.studentFirstName = studentFirstName;
    }

    public void setStudentGcc(String studentGcc) {
        this.studentGcc = studentGcc;
    }

    public void setStudentGender(String studentGender) {
        this.studentGender = studentGender;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStudentIsActive(String studentIsActive) {
        this.studentIsActive = studentIsActive;
    }

    public void setStudentJoinDate(String studentJoinDate) {
        this.studentJoinDate = studentJoinDate;
    }

    public void setStudentJoinStandard(String studentJoinStandard) {
        this.studentJoinStandard = studentJoinStandard;
    }

    public void setStudentLastName(String studentLastName) {
        this.studentLastName = studentLastName;
    }

    public void setStudentMiddleName(String studentMiddleName) {
        this.studentMiddleName = studentMiddleName;
    }

    public void setStudentParentId(String studentParentId) {
        this.studentParentId = studentParentId;
    }

    public void setStudentPart1(String studentPart1) {
        this.studentPart1 = studentPart1;
    }

    public void setStudentPart2(String studentPart2) {
        this.studentPart2 = studentPart2;
    }

    public void setStudentPassword(String studentPassword) {
        this.studentPassword = studentPassword;
    }

    public void setStudentProfileImage(String studentProfileImage) {
        this.studentProfileImage = studentProfileImage;
    }

    public void setStudentRegisterDate(String studentRegisterDate) {
        this.studentRegisterDate = studentRegisterDate;
    }

    public void setStudentRegisterNo(String studentRegisterNo) {
        this.studentRegisterNo = studentRegisterNo;
    }

    public void setStudentReligion(String studentReligion) {
        this.studentReligion = studentReligion;
    }

    public void setStudentRollNo(String studentRollNo) {
        this.studentRollNo = studentRollNo;
    }

    public void setStudentRouteId(String studentRouteId) {
        this.studentRouteId = studentRouteId;
    }

    public void setStudentSchoolId(String studentSchoolId) {
        this.studentSchoolId = studentSchoolId;
    }

    public void setStudentSectionId(String studentSectionId) {
        this.studentSectionId = studentSectionId;
    }

    public void setStudentSemester(String studentSemester) {
        this.studentSemester = studentSemester;
    }

    public void setStudentStandard(String studentStandard) {
        this.studentStandard = studentStandard;
    }

    public void setStudentStatus(String studentStatus) {
        this.studentStatus = studentStatus;
    }

    public void setStudentUniqueId(String studentUniqueId) {
        this.studentUniqueId = studentUniqueId;
    }

    public void setStudentUpdateBy(String studentUpdateBy) {
        this.studentUpdateBy = studentUpdateBy;
    }

    public void setStudentUpdateDate(String studentUpdateDate) {
        this.studentUpdateDate = studentUpdateDate;
    }

    public void setStudentUsername(String studentUsername) {
        this.studentUsername = studentUsername;
    }

    /**
     * Stores the whole list of ids as one string. Keep the same separator the JSON uses, because
     * readers split this text themselves.
     */
    public void setSubjectIds(String subjectIds) {
        this.subjectIds = subjectIds;
    }

    public void setTempAdmissionNo(String tempAdmissionNo) {
        this.tempAdmissionNo = tempAdmissionNo;
    }

    /**
     * The last setter. As with the others, it is the only way to change this field after decoding,
     * apart from Gson writing the field directly.
     */
    public void setTransferredTerm(String transferredTerm) {
        this.transferredTerm = transferredTerm;
    }
}
