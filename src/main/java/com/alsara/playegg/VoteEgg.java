/*
 * Servlet that lets a user spend credits for a chance at a random gift. First it checks the
 * required parameters and charges the cost through the credits API. A random roll against a
 * configured probability then decides a win. On a win, sendGift asks GiftManager for a gift of the
 * requested type and posts it to the inventory API. The reply is the Result as JSON, wrapped as a
 * JSONP call when a valid callback is given.
 */
package com.alsara.playegg;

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

public class VoteEgg extends HttpServlet {
    private static final long serialVersionUID = 1L;

    /**
     * Accepts only dotted JavaScript identifiers such as cb_1 or app.handlers.done, so a callback
     * value cannot place other text around the JSON.
     */
    private static final Pattern CALLBACK_PATTERN = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    /**
     * With callback "cb" this returns cb(<json>); an absent or non-matching callback returns the
     * bare JSON.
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
        String username = request.getParameter("un");
        final String type = request.getParameter("type");
        final String callback = request.getParameter("callback");
        final String transationId = request.getParameter("tid");
        String group = request.getParameter("group");

        final String roomId = request.getParameter("roomid");

        // Result -1 means user, type, room or transaction id is missing; group is optional.
        if (Strings.nullOrEmpty(username) || Strings.nullOrEmpty(type) || Strings.nullOrEmpty(roomId) || Strings.nullOrEmpty(transationId)) {
            result.setResult(-1);
            response.getWriter().println(wrapCallback(callback, result.toJson()));
            return;
        }

        if (Strings.nullOrEmpty(group)) {
            group = "default";
        }
        // Reinterprets the parameter's ISO-8859-1 bytes as UTF-8, which recovers a UTF-8 name that
        // was decoded as Latin-1.
        username = new String(username.getBytes("ISO8859-1"), "UTF-8");

        // The type value is also the cost: type "5" sends crds=-5. A non-numeric type throws
        // NumberFormatException before any charge is made.
        final String updateCreditsURLStr = PropUtil.getUpdateCreditsAPI() + "&un=" + PluginUtil.encodeURIComponent(username) + "&crds=-"
                + Integer.parseInt(type) + "&app=egg" + "&tsid=" + PluginUtil.encodeURIComponent(transationId) + "&rid="
                + PluginUtil.encodeURIComponent(roomId) + "&group=" + PluginUtil.encodeURIComponent(group);
        final String updateCreditsResult = PluginUtil.getUrlValue(updateCreditsURLStr);

        // Only a reply of "0" after trimming counts as a paid charge; any other reply, or none,
        // gives result 2 and no roll.
        if (updateCreditsResult != null && "0".equals(updateCreditsResult.trim())) {
            final int probability = PropUtil.getVoteProp(type);
            // Math.random() lies in [0,1), so roll runs from 0 to 99. With probability 30, rolls 0
            // to 29 win, a 30 percent chance. A probability of 0 never wins, and 100 or more
            // always wins.
            final int roll = (int) (Math.random() * 100);
            // Result 0 is a win and 1 is a paid loss.
            if (roll < probability) {
                result.setResult(0);
                sendGift(type, username, group);
            } else {
                result.setResult(1);
            }
        } else {
            result.setResult(2);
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
        // Loads gift.xml when the servlet starts; a parse failure throws here, so the servlet does
        // not start.
        GiftManager.getInstance().parseGiftXML();
    }

    /**
     * Type is used as the GiftManager category name, so category names in gift.xml must match the
     * type values. The delivery outcome is only printed, and the client still receives result 0
     * either way.
     */
    private void sendGift(final String type, final String username, final String group) {
        final Gift gift = GiftManager.getInstance().getRandomGiftByType(type);
        // Grants one unit (amt=1) of the chosen gift, identified by its category id and type id.
        final String sendGiftUrl = PropUtil.getAddGiftInventoryAPI() + "&un=" + PluginUtil.encodeURIComponent(username) + "&group="
                + PluginUtil.encodeURIComponent(group) + "&gftcgid=" + gift.getCategoryId() + "&gftid="
                + gift.getTypeId() + "&amt=1";
        final String result = PluginUtil.getUrlValue(sendGiftUrl);
        if (result != null && "0".equals(result.trim())) {
            System.out.println("success");
        } else {
            System.out.println("failure");
        }
    }
}
