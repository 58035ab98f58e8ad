/*
 * Servlet that lets a user take a seat by bidding more credits than the current holder. It looks
 * up the seat in DataManager by the group-prefixed room id. Then, while holding the Seat object's
 * lock, it compares the bid, charges it through the credits API and updates the seat. On success
 * the seat gets the new holder, is registered with SeatPersonContainer for timeout, and a
 * seat-change message is broadcast.
 */
package com.alsara.seat;

import com.alsara.util.PluginUtil;
import com.alsara.util.PropUtil;
import com.alsara.util.Result;
import com.alsara.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetSeat extends HttpServlet {
    private static final long serialVersionUID = 1L;

    private static final Pattern CALLBACK_PATTERN = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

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
     * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse
     *      response)
     */
    public void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
        doPost(request, response);
    }

    /**
     * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse
     *      response)
     */
    public void doPost(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
        final Result result = new Result();

        final String roomId = request.getParameter("roomid");
        final String creditsStr = request.getParameter("credits");
        String username = request.getParameter("un");
        final String seatNum = request.getParameter("seatNum");
        final String callback = request.getParameter("callback");
        final String transationId = request.getParameter("tid");
        String group = request.getParameter("group");

        // Result -1 if room, credits, user, seat number or transaction id is missing.
        if (Strings.nullOrEmpty(roomId) || Strings.nullOrEmpty(creditsStr) || Strings.nullOrEmpty(username) || Strings.nullOrEmpty(seatNum)
                || Strings.nullOrEmpty(transationId)) {
            result.setResult(-1);
            response.getWriter().println(wrapCallback(callback, result.toJson()));
            return;
        }

        if (Strings.nullOrEmpty(group)) {
            group = "default";
        }

        // Group "default" and room "2" address the stored room "default2", while the credits and
        // message APIs receive the plain room id.
        final String serverRoomId = group + roomId;

        username = new String(username.getBytes("ISO8859-1"), "UTF-8");

        final int seatNumInt = Integer.parseInt(seatNum);
        // getSeat does not create rooms, so the room must already exist (an Entrance request for
        // it creates it); otherwise a NullPointerException is thrown here.
        final Seat seat = DataManager.getInstance().getSeat(serverRoomId, seatNumInt);
        final int credits = Integer.parseInt(creditsStr);
        // Holding the seat's lock makes the compare, the charge and the update one step for
        // concurrent bids through this servlet, so two bids cannot both pass the check against the
        // same old value.
        synchronized (seat) {
            // A bid must be strictly higher: a bid equal to or below the current credits gives
            // result 3 and no charge.
            if (seat.getCredits() >= credits) {
                result.setResult(3);
            } else {
                // The charge is 100 times the bid: a bid of 5 sends crds=-500, while the seat
                // records 5.
                final String updateCreditsURLStr = PropUtil.getUpdateCreditsAPI() + "&un=" + PluginUtil.encodeURIComponent(username) + "&crds=-"
                        + credits * 100 + "&app=seat&rid=" + PluginUtil.encodeURIComponent(roomId) + "&tsid=" + PluginUtil.encodeURIComponent(transationId)
                        + "&group=" + PluginUtil.encodeURIComponent(group);
                final String updateCreditsResult = PluginUtil.getUrlValue(updateCreditsURLStr);

                // Only a trimmed "0" means paid; otherwise the result is 2 and the seat is
                // unchanged.
                if (updateCreditsResult != null && "0".equals(updateCreditsResult.trim())) {
                    // success
                    seat.setUsername(username);
                    seat.setCredits(credits);
                    // Starts the new holder's timeout clock. The key is the same Seat object the
                    // previous holder used, so its timestamp is replaced and no second entry is
                    // added.
                    SeatPersonContainer.getInstance().add(seat);

                    final String custommsgStr = PropUtil.getCustomMsgAPI() + "&username=" + PluginUtil.encodeURIComponent(username) + "&roomid="
                            + PluginUtil.encodeURIComponent(roomId) + "&msg=alsara_123flashchat_getseat" + "&p=0&type=alsara_123flashchat_getseat"
                            + "&group=" + PluginUtil.encodeURIComponent(group);
                    PluginUtil.getUrlValue(custommsgStr);
                    // Result 1 means the seat was taken; the reply from the message API is not
                    // checked.
                    result.setResult(1);
                } else {
                    result.setResult(2);
                }
            }
        }

        String resultStr = result.toJson();
        resultStr = wrapCallback(callback, resultStr);
        final PrintWriter out = response.getWriter();
        out.println(resultStr);
        out.flush();
        out.close();
    }

    @Override
    public void init() throws ServletException {
    }
}
