// Stand-in for the Traac analytics tracker: tracked events are recorded in memory.
package com.dortevan.traac.trackers;

import com.dortevan.traac.model.catalog.Events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Traac {

    private final List<Events> events = new CopyOnWriteArrayList<>();

    public void track(Events event) {
        events.add(event);
    }

    /** Every event tracked so far, oldest first. */
    public List<Events> getEvents() {
        return events;
    }
}
