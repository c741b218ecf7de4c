/*
 * Gson model for one certificate entry in a teacher profile. The camelCase Java fields map to the
 * snake_case JSON keys named in SerializedName, and all values are Strings. There are no Expose
 * marks, so a Gson instance built to require them would skip every field.
 */
package com.lorvolio.teacherapp.pojo.TeacherProfile;

import com.google.gson.annotations.SerializedName;

public class Certificate {
    @SerializedName("certi_name")
    private String certiName;

    /**
     * Holds the raw string from the certificates_att key; no URL or file handling happens here.
     */
    @SerializedName("certificates_att")
    private String certificatesAtt;

    @SerializedName("id")
    private String id;

    @SerializedName("visa")
    private String visa;

    public String getCertiName() {
        return certiName;
    }

    public String getCertificatesAtt() {
        return certificatesAtt;
    }

    public String getId() {
        return id;
    }

    public String getVisa() {
        return visa;
    }

    public void setCertiName(String certiName) {
        this.certiName = certiName;
    }

    public void setCertificatesAtt(String certificatesAtt) {
        this.certificatesAtt = certificatesAtt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVisa(String visa) {
        this.visa = visa;
    }

}
