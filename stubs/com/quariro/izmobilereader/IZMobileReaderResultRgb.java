// Stand-in for the ID-card recognition engine's image buffer: RGB24 pixels, row by row.
package com.quariro.izmobilereader;

public class IZMobileReaderResultRgb {
    public byte[] rgbData;
    public int rgbDataLen;
    public int rgbWidth;
    public int rgbHeight;
}
