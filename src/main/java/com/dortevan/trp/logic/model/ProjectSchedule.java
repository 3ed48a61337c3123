/*
 * Groups a project's schedule entries into three lists read from the Current, Expected and
 * Previous keys, along with a selected date. The lists hold ProjectScheduleItem entries and are
 * stored and returned by reference. Nothing here sorts them or relates the selected date to them,
 * and a list whose key is missing from the JSON stays null.
 */
package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ProjectSchedule implements Serializable {

    @SerializedName("SelectedDate")
    private Date selectedDate;

    @SerializedName("Current")
    private List<ProjectScheduleItem> current;

    @SerializedName("Expected")
    private List<ProjectScheduleItem> expected;

    @SerializedName("Previous")
    private List<ProjectScheduleItem> previous;

    public Date getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
    }

    public List<ProjectScheduleItem> getCurrent() {
        return current;
    }

    public void setCurrent(List<ProjectScheduleItem> current) {
        this.current = current;
    }

    public List<ProjectScheduleItem> getExpected() {
        return expected;
    }

    public void setExpected(List<ProjectScheduleItem> expected) {
        this.expected = expected;
    }

    public List<ProjectScheduleItem> getPrevious() {
        return previous;
    }

    public void setPrevious(List<ProjectScheduleItem> previous) {
        this.previous = previous;
    }
}
