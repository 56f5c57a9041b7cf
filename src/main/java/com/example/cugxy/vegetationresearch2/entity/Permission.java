package com.example.cugxy.vegetationresearch2.entity;

/**
 * One action the account may perform, from the "actions" list of the user reply.
 */
public class Permission {
    private String code;

    public String getCode() {
        return code;
    }
}
