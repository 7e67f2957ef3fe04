/*
 * Holds one listed app's display text, counts, image and store links as public fields.
 */
package com.code.domain.app.model;

public class App {
    public String id;
    public String name;
    public String description;
    public String cta;
    public int rating;
    public int users;
    public String socialContext;
    public String imageUrl;
    public String storeUrl;
}
