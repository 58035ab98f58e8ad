/*
 * Tracks when each occupied seat was last claimed or pinged and frees seats whose holder has gone
 * quiet. add and refreshUserLifeCycle record the current time. A daemon timer started by init
 * scans the map every three seconds, then resets and drops stale seats.
 */
package com.alsara.seat;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 座位member容器
 * 
 */
public class SeatPersonContainer {
    /**
     * Milliseconds between scans, also used as the delay before the first scan.
     */
    public final static int CHECK_PERIOD = 3 * 1000;

    private static SeatPersonContainer container = null;

    public static SeatPersonContainer getInstance() {
        if (container == null) {
            container = new SeatPersonContainer();
        }
        return container;
    }

    /**
     * Seat to last-seen time in milliseconds. A concurrent map lets servlet threads update entries
     * while the timer thread iterates and removes them.
     */
    private final Map<Seat, Long> allPersons = new ConcurrentHashMap<Seat, Long>();

    private Timer timer;

    public void add(final Seat seat) {
        allPersons.put(seat, System.currentTimeMillis());
    }

    public void destroy() {
        timer.cancel();
    }

    public void init() {
        // A daemon timer thread does not keep the JVM alive.
        timer = new Timer(true);

        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                final Set<Map.Entry<Seat, Long>> entries = allPersons.entrySet();
                for (final Iterator<Map.Entry<Seat, Long>> seatIter = entries.iterator(); seatIter.hasNext();) {
                    final Map.Entry<Seat, Long> entry = seatIter.next();
                    // The limit is 1.5 * 100000 = 150000 ms, or 150 seconds. A seat last stamped
                    // at time t is freed on the first scan after t + 150 s, so at most 3 s later.
                    if (System.currentTimeMillis() - entry.getValue() > 1.5 * 100000) {
                        entry.getKey().reset();
                        seatIter.remove();
                    }
                }
            }
        };

        timer.schedule(task, CHECK_PERIOD, CHECK_PERIOD);
    }

    /**
     * Same effect as add. Entrance calls it on each poll for each seat the user holds, so polling
     * also registers seats not yet in the map.
     */
    public void refreshUserLifeCycle(final Seat seat) {
        allPersons.put(seat, System.currentTimeMillis());
    }
}
