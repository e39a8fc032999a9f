package com.application.ui.activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Invite contacts to the app.
 */
public class InviteActivity extends BaseActivity2 {

    /** A device contact offered for the invitation. */
    public static class Contact {
        public String firstName;
        public String lastName;
        public String email;
        public List<String> phoneNumbers = new ArrayList<String>();
        public boolean selected;
    }
}
