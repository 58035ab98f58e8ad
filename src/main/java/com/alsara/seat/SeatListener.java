/*
 * Ties the seat timeout checker to the web application's lifecycle: startup starts its timer and
 * shutdown cancels it.
 */
package com.alsara.seat;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class SeatListener implements ServletContextListener {

    @Override
    public void contextDestroyed(final ServletContextEvent event) {
        System.out.println("SeatListener stop");
        // init must have run first, because destroy cancels the timer that init creates.
        SeatPersonContainer.getInstance().destroy();
    }

    @Override
    public void contextInitialized(final ServletContextEvent event) {
        System.out.println("SeatListener start");
        SeatPersonContainer.getInstance().init();
    }

}
