package com.code.domain.app.model;

/**
 * Holds the CSS selectors, attribute names, flags and timeout used to pick content out of a page.
 */
public class FrameSelector {

    public final static String DEFAULT_FRAME_TYPE = "www.mp4upload.com";

    public String selectorType = DEFAULT_FRAME_TYPE;
    public String mainSelector = "#player video";
    public String mainAttr = "src";
    public String imageSelector = "#player .jw-preview";
    public String imageAttr = "style";
    public String abortBySelector = null;
    public String matchBySelector = null;
    public String blobHandler = null;
    public boolean willHandleBlob = false;
    /**
     * The timeout is a long number, with a default of 10000.
     */
    public long contentTimeout = 10000;
    public boolean isCss = true;
    public boolean useUAPC = false;
}
