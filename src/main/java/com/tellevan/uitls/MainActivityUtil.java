/*
 * Builds the name shown for the signed-in user from TokenUtil. It uses the username when both name
 * parts are null or both are empty. Otherwise it joins first and last name with a space, showing a
 * null part as empty.
 */
package com.tellevan.uitls;

public class MainActivityUtil {

    public static String getDisplayName() {
        String displayName = "";
        // show the user's name if set, otherwise the login name
        String email = TokenUtil.getInstance().getUsername();
        String firstName = TokenUtil.getInstance().getFirstName();
        String lastName = TokenUtil.getInstance().getLastName();
        if (firstName == null && lastName == null || (firstName + lastName).equals("")) {
            displayName = email;
        } else {
            displayName = (firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName);
        }
        return displayName;
    }

}
