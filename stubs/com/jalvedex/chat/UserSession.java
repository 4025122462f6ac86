// Stand-in for the social sign-in session: nobody is signed in.
package com.jalvedex.chat;

public final class UserSession {
    private static final UserSession instance = new UserSession();

    public static UserSession getInstance() {
        return instance;
    }

    /** 0: no user is signed in. */
    public int getUID() {
        return 0;
    }
}
