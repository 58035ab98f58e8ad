/*
 * Sends GetSeat without credits, ScreenMsg with an empty msg and VoteEgg without type. Each must
 * answer -1 wrapped in the cb callback and leave the balance and the room messages unchanged.
 */
package com.alsara;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RequiredFieldTest extends WebAppTest {

    @Test
    public void anEmptyRequiredFieldAnswersMinusOneAndTakesNoCredits() {
        // The large balance rules out a short-balance answer, so -1 can only come from the missing
        // field.
        chatServer.balances.put("ivan", 100000);
        final int messages = chatServer.messages.size();
        assertEquals("cb({\"result\":-1});", get("/GetSeat?un=ivan&roomid=6&seatNum=0&tid=t1&callback=cb"));
        assertEquals("cb({\"result\":-1});", get("/ScreenMsg?un=ivan&roomid=6&msg=&tid=t2&callback=cb"));
        assertEquals("cb({\"result\":-1});", get("/VoteEgg?un=ivan&roomid=6&tid=t3&callback=cb"));
        assertEquals(100000, (int) chatServer.balances.get("ivan"));
        assertEquals(messages, chatServer.messages.size());
    }
}
