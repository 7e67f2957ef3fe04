package com.code.domain.app.model;

import java.util.List;

/**
 * Holds one promotion's texts, button labels, link, images, a show count and lists of banners,
 * banner links and excludes.
 */
public class Promotion {
    public String id;
    public String title;
    public String message;
    public String btnNeg;
    public String btnNeu;
    public String cta;
    public String link;
    public String iconUrl;
    public String headerImageUrl;
    public int showCount;
    public List<String> banners;
    public List<String> bannerLinks;
    public List<String> excludes;
}
