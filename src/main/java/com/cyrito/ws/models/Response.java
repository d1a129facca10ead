package com.cyrito.ws.models;

/**
 * Plain status reply of the web service
 */
public class Response {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
