/*
 * Common parent that lets callers tell student circulars from other circulars through
 * isStudentCircular, which defaults to false.
 */
package com.lorvolio.teacherapp.pojo.Circulers;

abstract public class BaseCircular {

    public boolean isStudentCircular() {
        return false;
    }
}
