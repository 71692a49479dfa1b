/*
 * Does nothing: the constructor ignores its context, so creating an instance with any context,
 * null included, has no effect.
 */
package com.Brarorex.Whatsapp.Whatsapp_status;

import android.content.Context;

/**
 * Made by the list adapters and the profile screen, which load their images with Picasso; the
 * profile screen passes a null context, and nothing else of it is called.
 */
public class ImageLoader {

    public ImageLoader(Context context) {
    }
}
