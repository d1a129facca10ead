/*
 * Gson fills the private fields by name from the JSON keys, so the field names must match the
 * reply; a list missing from the reply stays null.
 */
package com.cyrito.ws.models;

import java.util.List;

/**
 * The promoted apps of the exit screen, in three lists
 */
public class ExitScreenResponse {
    private String status;
    private List<Result_A> result_a;
    private List<Result_B> result_b;
    private List<Result_C> result_c;

    public String getStatus() {
        return status;
    }

    public List<Result_A> getResult_a() {
        return result_a;
    }

    public List<Result_B> getResult_b() {
        return result_b;
    }

    public List<Result_C> getResult_c() {
        return result_c;
    }
}
