package com.lorvadex.passcar.vo;

/**
 * The JSON handed to the page's callback after a camera or gallery image request.
 */
public class ImageCallback {
    private Header header;
    private Body body;

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setBody(Body body) {
        this.body = body;
    }
}
