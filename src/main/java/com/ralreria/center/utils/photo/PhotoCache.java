package com.ralreria.center.utils.photo;

import java.util.ArrayList;

/**
 * The photos picked for the screen being filled in, shared by the pickers and that screen.
 * loadedCount is how many of them the screen has already shown.
 */
public class PhotoCache {

    public static ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
    public static int loadedCount = 0;
}
