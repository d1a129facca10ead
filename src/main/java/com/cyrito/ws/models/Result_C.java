package com.cyrito.ws.models;

/**
 * One promoted app of the third list
 */
public class Result_C extends Result_A {
}
