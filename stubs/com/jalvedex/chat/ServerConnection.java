// Stand-in for the link to the social server: requests are queued here and sent nowhere.
package com.jalvedex.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ServerConnection {
    private static final ServerConnection instance = new ServerConnection();
    /** Each queued request: its command followed by its parameters. */
    public final List<List<Object>> queue = new ArrayList<List<Object>>();

    public static ServerConnection getInstance() {
        return instance;
    }

    public synchronized void send(int command, Object... params) {
        List<Object> request = new ArrayList<Object>(Arrays.asList(params));
        request.add(0, command);
        queue.add(request);
    }
}
