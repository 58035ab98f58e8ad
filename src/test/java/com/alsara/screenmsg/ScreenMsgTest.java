/*
 * Checks ScreenMsg. A screen message costs 1000 credits, answers 1 and is posted to the room as a
 * flashscreen message with its text decoded. A second try with only 500 left answers 2, takes
 * nothing and posts nothing.
 */
package com.alsara.screenmsg;

import static org.junit.Assert.assertEquals;

import com.alsara.WebAppTest;

import java.util.Map;

import org.junit.Test;

public class ScreenMsgTest extends WebAppTest {

    @Test
    public void sendsTheFlashScreenMessageForCredits() {
        chatServer.balances.put("frank", 1500);
        final int messages = chatServer.messages.size();
        // The msg parameter is UTF-8 percent-encoded, with %20 for the space and %26 for &, and
        // must reach ChatServer as the decoded text.
        assertEquals("cb({\"result\":1});", get("/ScreenMsg?un=frank&roomid=1&msg=%E4%BD%A0%E5%A5%BD%20%26%20bye&tid=t2&callback=cb"));
        assertEquals(500, (int) chatServer.balances.get("frank"));
        final Map<String, String> message = chatServer.messages.get(messages);
        assertEquals("1", message.get("roomid"));
        assertEquals("你好 & bye", message.get("msg"));
        assertEquals("alsara_123flashchat_flashscreen", message.get("type"));

        assertEquals("cb({\"result\":2});", get("/ScreenMsg?un=frank&roomid=1&msg=hello&tid=t2&callback=cb"));
        assertEquals(500, (int) chatServer.balances.get("frank"));
        assertEquals(messages + 1, chatServer.messages.size());
    }
}
