/*
 * Checks VoteEgg under settings where a type-100 vote always wins and a type-500 vote never does.
 * A win takes 100 credits, answers 0 and sends one gift to the voter. A loss takes 500 credits and
 * answers 1, and a short balance answers 2 and takes nothing.
 */
package com.alsara.playegg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alsara.WebAppTest;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/**
 * The test settings give vote100 a chance of 100 and vote500 a chance of 0.
 */
public class VoteEggTest extends WebAppTest {

    @Test
    public void aWonVoteSendsAGiftOfItsCategory() {
        chatServer.balances.put("小红", 150);
        final int gifts = chatServer.gifts.size();
        assertEquals("cb({\"result\":0});", get("/VoteEgg?un=%E5%B0%8F%E7%BA%A2&roomid=1&type=100&tid=t3&callback=cb"));
        assertEquals(50, (int) chatServer.balances.get("小红"));
        // Reading at the earlier size picks the gift this call added, since the list may already
        // hold gifts from other tests.
        final Map<String, String> gift = chatServer.gifts.get(gifts);
        assertEquals("小红", gift.get("un"));
        assertEquals("1", gift.get("amt"));
        // Category 1 with type 1 and category 2 with type 1 are both accepted, so the test does
        // not fix which gift is chosen.
        assertTrue(Arrays.asList("1/1", "2/1").contains(gift.get("gftcgid") + "/" + gift.get("gftid")));
    }

    @Test
    public void aLostVoteOrAShortBalanceSendsNoGift() {
        chatServer.balances.put("heidi", 600);
        final int gifts = chatServer.gifts.size();
        // 600 − 500 leaves 100, so the second 500 vote finds the balance short.
        assertEquals("{\"result\":1}", get("/VoteEgg?un=heidi&roomid=1&type=500&tid=t3"));
        assertEquals(100, (int) chatServer.balances.get("heidi"));
        assertEquals("{\"result\":2}", get("/VoteEgg?un=heidi&roomid=1&type=500&tid=t3"));
        assertEquals(100, (int) chatServer.balances.get("heidi"));
        assertEquals(gifts, chatServer.gifts.size());
    }
}
