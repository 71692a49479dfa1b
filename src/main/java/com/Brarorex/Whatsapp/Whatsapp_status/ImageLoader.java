package com.Brarorex.Whatsapp.Whatsapp_status;

import android.content.Context;

/**
 * Made by the list adapters and the profile screen, which load their images with Picasso; the
 * profile screen passes a null context.
 */
public class ImageLoader {
    Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }
}
