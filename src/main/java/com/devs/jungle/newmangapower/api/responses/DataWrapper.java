package com.devs.jungle.newmangapower.api.responses;

public class DataWrapper {

    /**
     * payload has no setter and is null until assigned.
     */
    @c.c.c.x.c_2("data")
    private String payload;

    public String getPayload() {
        return payload;
    }
}
