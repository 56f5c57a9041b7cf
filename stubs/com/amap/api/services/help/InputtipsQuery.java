// Stand-in for AMap's SDK (com.amap.api.services.help.InputtipsQuery), written from this app's calls.
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword;
    final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
