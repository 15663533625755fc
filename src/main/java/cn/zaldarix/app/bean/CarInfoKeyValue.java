/*
 * A mutable pair of a name and an icon id, set by whoever builds the grid rows.
 */
package cn.zaldarix.app.bean;

/**
 * One feature of a car (name and icon) in the car detail grid.
 */
public class CarInfoKeyValue {
    private String name;
    private int picId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPicId() {
        return picId;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }
}
