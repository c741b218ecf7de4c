// Stand-in for the multispinnerfilter library (com.androidbuts.multispinnerfilter), written for this app.
package com.androidbuts.multispinnerfilter;

/**
 * One entry of a {@link MultiSpinnerSearch}: an id, the label shown, the checked state and the
 * caller's own object.
 */
public class KeyPairBoolData {
    private long id;
    private String name;
    private boolean isSelected;
    private Object object;

    public KeyPairBoolData() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
