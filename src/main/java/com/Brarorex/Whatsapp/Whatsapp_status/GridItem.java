/*
 * Holds one grid cell's image path, which is set after construction and read by GridViewAdapter.
 */
package com.Brarorex.Whatsapp.Whatsapp_status;

/**
 * One cell of a photo or video grid: the path of its image under SettingsURL.getimage.
 */
public class GridItem {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
