package com.example.cugxy.vegetationresearch2.entity;

/**
 * One help entry as read by Gson from the FAQ list, so the field names match the JSON keys.
 */
public class Faq {
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
