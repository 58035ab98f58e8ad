/*
 * Mutable record of one seat: its number within the room, the room id, the current holder's name
 * and the credits the holder bid. An empty username together with the configured initial credits
 * marks a free seat, and reset returns the seat to that state.
 */
package com.alsara.seat;

import com.alsara.util.PropUtil;

/**
 * Has no equals or hashCode here, so map keys such as those in SeatPersonContainer compare seats
 * by identity.
 */
public class Seat {
    private int credits;
    private String username;
    private String roomId;
    private int seatNum;

    public Seat(final int credits, final String username, final String roomId, final int seatNum) {
        this.credits = credits;
        this.username = username;
        this.roomId = roomId;
        this.seatNum = seatNum;
    }

    public int getCredits() {
        return credits;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getSeatNum() {
        return seatNum;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Called when the holder times out; room id and seat number stay as they are.
     */
    public void reset() {
        this.username = "";
        this.credits = PropUtil.getInitSeatValue();
    }

    public void setCredits(final int credits) {
        this.credits = credits;
    }

    public void setRoomId(final String roomId) {
        this.roomId = roomId;
    }

    public void setSeatNum(final int seatNum) {
        this.seatNum = seatNum;
    }

    public void setUsername(final String username) {
        this.username = username;
    }
}
