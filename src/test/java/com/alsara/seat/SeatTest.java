/*
 * Drives Entrance and GetSeat through the web app and compares the JSON seat lists with strings
 * built by seat, room and freeRoom. Each test uses its own roomid, because the app keeps seats
 * between tests. Entrance lists a room's four seats, optionally wrapped in a JSONP callback.
 * GetSeat charges 100 credits per credit bid and posts a getseat message.
 */
package com.alsara.seat;

import static org.junit.Assert.assertEquals;

import com.alsara.WebAppTest;

import java.util.Map;

import org.junit.Test;

public class SeatTest extends WebAppTest {

    /**
     * Builds one seat with its keys in the order the servlet writes them. Credits and seatNum
     * appear as numbers, and roomId and username as quoted strings.
     */
    static String seat(final int credits, final String roomId, final int seatNum, final String username) {
        return "{\"credits\":" + credits + ",\"roomId\":\"" + roomId + "\",\"seatNum\":" + seatNum + ",\"username\":\"" + username + "\"}";
    }

    static String room(final String seat0, final String seat1, final String seat2, final String seat3) {
        return "[" + seat0 + "," + seat1 + "," + seat2 + "," + seat3 + "]";
    }

    /**
     * A free room has four seats with an empty username and a bid of 199 credits each.
     */
    static String freeRoom(final String roomId) {
        return room(seat(199, roomId, 0, ""), seat(199, roomId, 1, ""), seat(199, roomId, 2, ""), seat(199, roomId, 3, ""));
    }

    @Test
    public void entranceListsTheRoomsFourSeats() {
        assertEquals("cb(" + freeRoom("default1") + ");", get("/Entrance?un=alice&roomid=1&callback=cb"));
        // Without un the servlet answers an empty body, so a user name is needed to list a room.
        assertEquals("", get("/Entrance?roomid=1"));
    }

    @Test
    public void getSeatTakesCreditsAndTheSeat() {
        chatServer.balances.put("alice", 100000);
        get("/Entrance?un=alice&roomid=2&group=my%20group");
        // A bid of 300 on seat 0 of a fresh room wins and costs 300 × 100 = 30000, leaving 100000
        // − 30000 = 70000.
        assertEquals("cb({\"result\":1});", get("/GetSeat?un=alice&roomid=2&seatNum=0&credits=300&tid=t1&group=my%20group&callback=cb"));
        assertEquals(70000, (int) chatServer.balances.get("alice"));
        final Map<String, String> message = chatServer.messages.get(chatServer.messages.size() - 1);
        assertEquals("alsara_123flashchat_getseat", message.get("type"));
        assertEquals("2", message.get("roomid"));
        assertEquals("my group", message.get("group"));
        // The seat's roomId is the group followed by the roomid, here "my group" + 2. Without a
        // group it is "default" + roomid.
        assertEquals(room(seat(300, "my group2", 0, "alice"), seat(199, "my group2", 1, ""), seat(199, "my group2", 2, ""), seat(199, "my group2", 3, "")),
                get("/Entrance?un=bob&roomid=2&group=my%20group"));
    }

    @Test
    public void getSeatRefusesALowBidAndAShortBalance() {
        chatServer.balances.put("carol", 100000);
        chatServer.balances.put("dave", 50);
        chatServer.balances.put("张三", 100000);
        get("/Entrance?un=carol&roomid=3");
        get("/GetSeat?un=carol&roomid=3&seatNum=0&credits=300&tid=t1");
        // A bid of 300 for seat 0, which carol already holds at 300, answers 3 and leaves 张三's
        // balance untouched.
        assertEquals("{\"result\":3}", get("/GetSeat?un=%E5%BC%A0%E4%B8%89&roomid=3&seatNum=0&credits=300&tid=t1"));
        assertEquals(100000, (int) chatServer.balances.get("张三"));
        // dave's bid of 200 would cost 20000 against a balance of 50, so it answers 2 and takes
        // nothing.
        assertEquals("{\"result\":2}", get("/GetSeat?un=dave&roomid=3&seatNum=1&credits=200&tid=t1"));
        assertEquals(50, (int) chatServer.balances.get("dave"));
        assertEquals("{\"result\":1}", get("/GetSeat?un=%E5%BC%A0%E4%B8%89&roomid=3&seatNum=2&credits=200&tid=t1"));
        assertEquals(room(seat(300, "default3", 0, "carol"), seat(199, "default3", 1, ""), seat(200, "default3", 2, "张三"), seat(199, "default3", 3, "")),
                get("/Entrance?un=dave&roomid=3"));
    }

    @Test
    public void twoBidsForOneSeatAtOnceChargeOnlyTheHolder() throws InterruptedException {
        chatServer.balances.put("oscar", 100000);
        chatServer.balances.put("peggy", 100000);
        get("/Entrance?un=oscar&roomid=8");
        final Thread oscar = new Thread(() -> get("/GetSeat?un=oscar&roomid=8&seatNum=0&credits=300&tid=t1"));
        oscar.start();
        get("/GetSeat?un=peggy&roomid=8&seatNum=0&credits=300&tid=t1");
        oscar.join();
        // Two bids of 300 race for seat 0, and only the holder may be charged, so the two balances
        // together fall by one charge: 200000 − 30000 = 170000.
        assertEquals(170000, chatServer.balances.get("oscar") + chatServer.balances.get("peggy"));
    }

    @Test
    public void clearLeavesTheUsersSeatsInTheRoomOrInAllRoomsForRoom0() {
        chatServer.balances.put("李四", 100000);
        get("/Entrance?un=erin&roomid=4");
        get("/Entrance?un=erin&roomid=5");
        get("/GetSeat?un=%E6%9D%8E%E5%9B%9B&roomid=4&seatNum=1&credits=250&tid=t1");
        get("/GetSeat?un=%E6%9D%8E%E5%9B%9B&roomid=5&seatNum=1&credits=250&tid=t1");
        // The size before clearing locates the first message that the clear posts.
        final int messages = chatServer.messages.size();
        get("/Entrance?un=%E6%9D%8E%E5%9B%9B&roomid=4&clear=1");
        assertEquals(freeRoom("default4"), get("/Entrance?un=bob&roomid=4"));
        // Clearing posts a getseat message that names the user whose seat was freed.
        assertEquals("李四", chatServer.messages.get(messages).get("username"));
        assertEquals("alsara_123flashchat_getseat", chatServer.messages.get(messages).get("type"));
        // Clearing with roomid 4 leaves 李四's seat in room 5 in place.
        assertEquals(room(seat(199, "default5", 0, ""), seat(250, "default5", 1, "李四"), seat(199, "default5", 2, ""), seat(199, "default5", 3, "")),
                get("/Entrance?un=bob&roomid=5"));
        get("/Entrance?un=%E6%9D%8E%E5%9B%9B&roomid=0&clear=1");
        // Clearing with roomid 0 has now freed the room-5 seat too, so roomid 0 clears the user's
        // seats in every room.
        assertEquals(freeRoom("default5"), get("/Entrance?un=bob&roomid=5"));
    }
}
