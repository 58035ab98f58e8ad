/*
 * Keeps the seats of each room in memory, keyed by room id, and creates four free seats the first
 * time a room is requested. The public instance methods synchronize on the single instance, which
 * guards the map. Callers change the Seat objects they receive outside that lock. Seats last only
 * as long as the process.
 */
package com.alsara.seat;

import com.alsara.util.PropUtil;
import com.alsara.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;

public class DataManager {
    /**
     * Seat numbers in a room run from 0 to 3.
     */
    private static final int ROOM_SEAT_NUM = 4;

    private static DataManager dataManager = null;

    public static synchronized DataManager getInstance() {
        if (dataManager == null) {
            dataManager = new DataManager();
        }
        return dataManager;
    }

    public static void main(final String[] args) {
        final List<Seat> seats = DataManager.getInstance().getAllSeatsInRoom("1");
        System.out.println(DataManager.toJsonString(seats));
    }

    /**
     * json-lib builds each array element from the seat's getters, so each seat becomes an object
     * with credits, roomId, seatNum and username.
     */
    public static String toJsonString(final List<Seat> seats) {
        final JSONArray jsonArray = JSONArray.fromObject(seats);
        return jsonArray.toString();
    }

    /**
     * Room id to its seats. Lists are never removed, so a room keeps the same Seat objects for as
     * long as the process runs.
     */
    private final Map<String, List<Seat>> allSeats = new HashMap<String, List<Seat>>();

    private DataManager() {
        /* no-op */
    }

    /**
     * Room id "0" means every room, so the user is cleared from all seats everywhere; any other id
     * clears one room, and an unknown room does nothing.
     */
    public synchronized void clearUserSeatInRoom(final String roomid, final String username) {
        if (Strings.equalNames("0", roomid)) {
            final Set<Map.Entry<String, List<Seat>>> enteries = allSeats.entrySet();
            for (final Map.Entry<String, List<Seat>> entry : enteries) {
                clearSpecifyUserRoomSeat(entry.getValue(), username);
            }
        } else {
            final List<Seat> seats = allSeats.get(roomid);
            clearSpecifyUserRoomSeat(seats, username);
        }
    }

    /**
     * Creates the room on first use: the first call for "default1" stores four seats numbered 0 to
     * 3, each with the initial credit value and an empty username. Later calls return that same
     * list.
     */
    public synchronized List<Seat> getAllSeatsInRoom(final String roomId) {
        List<Seat> seats = allSeats.get(roomId);

        if (seats == null) {
            seats = new ArrayList<Seat>();
            for (int i = 0; i < ROOM_SEAT_NUM; i++) {
                final Seat seat = new Seat(PropUtil.getInitSeatValue(), "", roomId, i);
                seats.add(seat);
            }
            allSeats.put(roomId, seats);
            return seats;
        }
        return seats;
    }

    /**
     * Unlike getAllSeatsInRoom, this does not create the room: an unknown room throws
     * NullPointerException, and a number outside 0 to 3 throws IndexOutOfBoundsException.
     */
    public synchronized Seat getSeat(final String roomid, final int seatNum) {
        return allSeats.get(roomid).get(seatNum);
    }

    /**
     * Does what Seat.reset does, for each seat held by the named user.
     */
    private void clearSpecifyUserRoomSeat(final List<Seat> seats, final String username) {
        if (seats == null || seats.isEmpty()) {
            return;
        }
        for (final Seat seat : seats) {
            if (Strings.equalNames(seat.getUsername(), username)) {
                seat.setCredits(PropUtil.getInitSeatValue());
                seat.setUsername("");
            }
        }
    }
}
