package com.lorvadex.passcar.vo;

/**
 * Result body of an image callback to the page: the images as Base64 strings.
 */
public class Body {
    private String[] images;

    public void setImages(String[] images) {
        this.images = images;
    }
}
