/*
 * Gson target of the formations reply; data is null when the reply has no data key.
 */
package com.example.cugxy.vegetationresearch2.entity.gson;

import java.util.List;

/**
 * getFormations 的回复；只用到 data：植被群系名称列表
 */
public class FormationRootBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
