/*
 * Holds a display record made of an image resource id and seven text sections, all as public
 * fields. Values can be filled through the eight-argument constructor or by chaining the setters,
 * since each setter returns the same instance, e.g. new HabitusEntity().setOverall(a).setBody(b).
 */
package com.zensavik.assistant.bean;

public class HabitusEntity {

    /**
     * Fields are public, so code can also read or write them directly without the setters.
     * imageResId is 0 when left unset.
     */
    public int imageResId;
    public String overall;
    public String body;
    public String common;
    public String mentality;
    public String morbidity;
    public String adapt;
    public String nurse;

    public HabitusEntity setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    public HabitusEntity setOverall(String overall) {
        this.overall = overall;
        return this;
    }

    public HabitusEntity setBody(String body) {
        this.body = body;
        return this;
    }

    public HabitusEntity setCommon(String common) {
        this.common = common;
        return this;
    }

    public HabitusEntity setMentality(String mentality) {
        this.mentality = mentality;
        return this;
    }

    public HabitusEntity setMorbidity(String morbidity) {
        this.morbidity = morbidity;
        return this;
    }

    public HabitusEntity setAdapt(String adapt) {
        this.adapt = adapt;
        return this;
    }

    public HabitusEntity setNurse(String nurse) {
        this.nurse = nurse;
        return this;
    }

    public HabitusEntity() {

    }

    /**
     * Arguments are assigned in the same order the fields are declared. Swapping two String
     * arguments still compiles but puts text under the wrong section.
     */
    public HabitusEntity(int imageResId, String overall, String body, String common, String mentality, String morbidity, String adapt, String nurse) {
        this.imageResId = imageResId;
        this.overall = overall;
        this.body = body;
        this.common = common;
        this.mentality = mentality;
        this.morbidity = morbidity;
        this.adapt = adapt;
        this.nurse = nurse;
    }
}
