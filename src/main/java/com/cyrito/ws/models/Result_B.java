package com.cyrito.ws.models;

/**
 * One promoted app of the second list
 */
public class Result_B extends Result_A {
}
