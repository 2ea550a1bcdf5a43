/*
 * Wraps a list of TicketSource objects behind one getter and setter; the list stays null until
 * set.
 */
package com.gallator.workspace.model;

import java.util.List;

public class TicketSources {
    private List<TicketSource> ticketSources;

    public List<TicketSource> getTicketSources() {
        return ticketSources;
    }

    public void setTicketSources(List<TicketSource> ticketSources) {
        this.ticketSources = ticketSources;
    }
}
