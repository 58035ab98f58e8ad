/*
 * Servlet polled by room clients. It refreshes the timeout of each seat the caller holds and
 * returns the room's seats as JSON, wrapped as JSONP when a valid callback is given. With clear=1
 * it frees the user's seats and broadcasts a seat-change notice instead. Room ids are prefixed
 * with the group, so the same room number in two groups has separate seats in DataManager.
 */
package com.alsara.seat;

import com.alsara.util.PluginUtil;
import com.alsara.util.PropUtil;
import com.alsara.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Entrance extends HttpServlet {
    private static final long serialVersionUID = 1L;

    private static final Pattern CALLBACK_PATTERN = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    /**
     * A matching callback gives callback(<json>); any other value gives the bare JSON.
     */
    private static String wrapCallback(final String callback, final String json) {
        if (callback != null && CALLBACK_PATTERN.matcher(callback).matches()) {
            return callback + "(" + json + ");";
        }
        return json;
    }

    /**
     * @see Servlet#destroy()
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
     */
    public void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
        doPost(request, response);
    }

    /**
     * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
     */
    public void doPost(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
        String roomid = request.getParameter("roomid");
        final String clear = request.getParameter("clear");
        String username = request.getParameter("un");
        String group = request.getParameter("group");
        // Without a user name nothing is written and the response body stays empty.
        if (Strings.nullOrEmpty(username)) {
            return;
        }

        if (Strings.nullOrEmpty(group)) {
            group = "default";
        }

        username = new String(username.getBytes("ISO8859-1"), "UTF-8");
        // Group "default" and roomid "3" give "default3"; a missing roomid gives "defaultnull".
        roomid = group + roomid;

        if (clear != null && "1".equals(clear) && username != null) {
            // Room "0" in any group is turned back into plain "0", which DataManager treats as
            // every room, so clearing room 0 frees the user's seats in all groups.
            DataManager.getInstance().clearUserSeatInRoom(roomid.equals(group + "0") ? "0" : roomid, username);
            // The notice carries no room id, and a clear request gets no response body.
            final String custommsgStr = PropUtil.getCustomMsgAPI() + "&username=" + PluginUtil.encodeURIComponent(username)
                    + "&msg=alsara_123flashchat_getseat" + "&p=0&type=alsara_123flashchat_getseat" + "&group=" + PluginUtil.encodeURIComponent(group);
            PluginUtil.getUrlValue(custommsgStr);
            return;
        }
        // Each poll stamps the caller's seats as alive, which keeps SeatPersonContainer from
        // resetting them.
        doWithPing(roomid, username);
        final String callback = request.getParameter("callback");

        if (Strings.nullOrEmpty(roomid)) {
            return;
        }
        final List<Seat> seats = DataManager.getInstance().getAllSeatsInRoom(roomid);
        String result = DataManager.toJsonString(seats);
        result = wrapCallback(callback, result);
        // Set before getWriter so the re-decoded user names inside the seat JSON are written as
        // UTF-8.
        response.setCharacterEncoding("utf-8");
        final PrintWriter out = response.getWriter();
        out.println(result);
        out.flush();
        out.close();
    }

    @Override
    public void init() throws ServletException {
    }

    /**
     * Goes through getAllSeatsInRoom, so polling an unknown room creates its four seats. The
     * refresh is applied to each seat in the room held by this user.
     */
    private void doWithPing(final String roomid, final String username) {
        final List<Seat> seats = DataManager.getInstance().getAllSeatsInRoom(roomid);
        if (seats == null) {
            return;
        }
        for (final Seat seat : seats) {
            if (Strings.equalNames(seat.getUsername(), username)) {
                SeatPersonContainer.getInstance().refreshUserLifeCycle(seat);
            }
        }
    }
}
