package com.code.domain.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds app-wide settings: rating prompts, ad source lists, update version data, social links, a
 * promotion and a list of apps. Every field has a default except forceRating, promotion and site,
 * so a newly constructed instance has no null lists.
 */
public class AppConfig {

    public boolean forceRating;
    /**
     * Unlike the other counters, forceRatingMax starts at -1.
     */
    public int forceRatingMax = -1;
    public int forceRatingSkips = 2;
    public int launchMax = 0;
    public int actionMax = 0;
    public List<String> reviewTitles = new ArrayList<>();
    public List<String> reviewMessages = new ArrayList<>();
    public List<String> reviewButtons = new ArrayList<>();
    public ArrayList<String> bannerAdSources = new ArrayList<>();
    public ArrayList<String> fullscreenAdSources = new ArrayList<>();
    public ArrayList<String> nativeDetailsAdSources = new ArrayList<>();
    public ArrayList<String> nativeBannerAdSources = new ArrayList<>();
    public ArrayList<String> enabledAdSources = new ArrayList<>();
    /**
     * versionCode and versionName are the values the version row in MenuItemView compares and
     * displays.
     */
    public int versionCode = 1;
    public String versionName = "1.0.0";
    public String updateUrl = "";
    public String appStoreUrl = "";
    public String facebookUrl = "";
    public String googlePlusUrl = "";
    public String twitterUrl = "";
    public Promotion promotion;
    public String site;
    public boolean showRating = true;
    public String appListTitle = "OUR PRODUCTS";
    public ArrayList<App> apps = new ArrayList<>();

    /**
     * Each of the five ad source lists starts with the single entry admob.
     */
    public AppConfig() {
        enabledAdSources.add("admob");
        bannerAdSources.add("admob");
        fullscreenAdSources.add("admob");
        nativeDetailsAdSources.add("admob");
        nativeBannerAdSources.add("admob");
    }
}
