package com.cyrito.global;

/**
 * Values shared across screens
 */
public class Global {
    /** The folder under external storage that the editor saves into and My Creation lists. */
    public static String edit_folder_name = "PhotoEditor";
}
