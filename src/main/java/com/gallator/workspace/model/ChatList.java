package com.gallator.workspace.model;

/**
 * One conversation of the chat list: the ticket's id and subject with its latest comment.
 */
public class ChatList {
    private String id;
    private String ticketSubject;
    private Chat comment;

    public String getId() {
        return id;
    }

    public String getTicketSubject() {
        return ticketSubject;
    }

    public Chat getComment() {
        return comment;
    }
}
