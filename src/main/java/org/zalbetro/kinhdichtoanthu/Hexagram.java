package org.zalbetro.kinhdichtoanthu;

/**
 * Immutable record for one entry of a story list. The constructor's argument order differs from
 * the field order, so callers must pass imageUrl, title, description, url, date and type in that
 * order.
 */
public class Hexagram {

    private final String title;
    private final String date;
    private final String type;
    private final String url;
    private final String description;
    private final String imageUrl;

    public Hexagram(String imageUrl, String title, String description, String url, String date, String type) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.description = description;
        this.url = url;
        this.date = date;
        this.type = type;
    }

    public String getDate() {
        return this.date;
    }

    public String getDescription() {
        return this.description;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }
}
