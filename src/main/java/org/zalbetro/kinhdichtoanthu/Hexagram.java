package org.zalbetro.kinhdichtoanthu;

/**
 * Immutable record for one hexagram's text fields. The constructor's argument order differs from
 * the field order, so callers must pass name, chineseName, meaning, judgment, image and
 * interpretation in that order.
 */
public class Hexagram {

    private final String chineseName;
    private final String image;
    private final String interpretation;
    private final String judgment;
    private final String meaning;
    private final String name;

    public Hexagram(String name, String chineseName, String meaning, String judgment, String image, String interpretation) {
        this.name = name;
        this.chineseName = chineseName;
        this.meaning = meaning;
        this.judgment = judgment;
        this.image = image;
        this.interpretation = interpretation;
    }

    public String getImage() {
        return this.image;
    }

    public String getMeaning() {
        return this.meaning;
    }

    public String getName() {
        return this.name;
    }

    public String getChineseName() {
        return this.chineseName;
    }

    public String getInterpretation() {
        return this.interpretation;
    }

    public String getJudgment() {
        return this.judgment;
    }
}
