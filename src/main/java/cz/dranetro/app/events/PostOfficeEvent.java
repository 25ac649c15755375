/*
 * Bus message wrapping a list of post offices; the constructor stores the given list itself, so a
 * receiver's changes reach the sender's list.
 */
package cz.dranetro.app.events;

import cz.dranetro.app.model.PostOffice;

import java.util.ArrayList;

/**
 * Posted when post offices matching a search have been loaded.
 */
public class PostOfficeEvent {

    private final ArrayList<PostOffice> postOffices;

    public PostOfficeEvent(ArrayList<PostOffice> postOffices) {
        this.postOffices = postOffices;
    }

    public ArrayList<PostOffice> getPostOffices() {
        return postOffices;
    }
}
