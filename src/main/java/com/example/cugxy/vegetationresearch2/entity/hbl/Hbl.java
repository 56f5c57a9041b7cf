/*
 * Holds one scored entry: a name with its alias and Latin form, the genus and family each in plain
 * and Latin form, an integer index, a double score and a short description. It has only plain
 * getters and setters with no checks or derived values, so a new instance holds null strings and
 * zero numbers until each setter is called.
 */
package com.example.cugxy.vegetationresearch2.entity.hbl;

public class Hbl {
    private String alias;
    private String family;
    private String family_latin;
    private String genus;
    private String genus_latin;
    private int index;
    private String latin;
    private String name;
    /**
     * Kept as a double, unlike the int scores in the record classes, so fractional values are kept
     * as given.
     */
    private double score;
    private String short_description;

    public String getAlias() {
        return alias;
    }
    public String getFamily() {
        return family;
    }
    public String getFamily_latin() {
        return family_latin;
    }
    public String getGenus() {
        return genus;
    }
    public String getGenus_latin() {
        return genus_latin;
    }
    public int getIndex() {
        return index;
    }
    public String getLatin() {
        return latin;
    }
    public String getName() {
        return name;
    }
    public double getScore() {
        return score;
    }
    public String getShort_description() {
        return short_description;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
    public void setFamily(String family) {
        this.family = family;
    }
    public void setFamily_latin(String family_latin) {
        this.family_latin = family_latin;
    }
    public void setGenus(String genus) {
        this.genus = genus;
    }
    public void setGenus_latin(String genus_latin) {
        this.genus_latin = genus_latin;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public void setLatin(String latin) {
        this.latin = latin;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setScore(double score) {
        this.score = score;
    }
    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }
}
