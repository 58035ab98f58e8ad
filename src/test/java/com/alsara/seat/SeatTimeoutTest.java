/*
 * judy and mallory take seats 0 and 1 in room 7. Then, for 160 seconds, only mallory calls
 * Entrance, once every 40 seconds. In the end judy's seat is free and mallory's remains, so a
 * holder who stays silent too long loses the seat while regular Entrance calls keep it.
 */
package com.alsara.seat;

import static com.alsara.seat.SeatTest.room;
import static com.alsara.seat.SeatTest.seat;
import static org.junit.Assert.assertEquals;

import com.alsara.WebAppTest;

import org.junit.Test;

public class SeatTimeoutTest extends WebAppTest {

    @Test
    public void aQuietHolderLosesTheSeatAfter150SecondsAndAPingingOneKeepsIt() throws InterruptedException {
        chatServer.balances.put("judy", 100000);
        chatServer.balances.put("mallory", 100000);
        get("/Entrance?un=judy&roomid=7");
        get("/GetSeat?un=judy&roomid=7&seatNum=0&credits=300&tid=t1");
        get("/GetSeat?un=mallory&roomid=7&seatNum=1&credits=300&tid=t1");
        // Four sleeps of 40 seconds add up to 160 seconds, past the 150-second limit, while
        // mallory's gaps between calls stay at 40 seconds.
        for (int i = 0; i < 4; i++) {
            Thread.sleep(40000);
            get("/Entrance?un=mallory&roomid=7");
        }
        assertEquals(room(seat(199, "default7", 0, ""), seat(300, "default7", 1, "mallory"), seat(199, "default7", 2, ""), seat(199, "default7", 3, "")),
                get("/Entrance?un=bob&roomid=7"));
    }
}
