package net.sollero.api.model;

import com.google.gson.annotations.Expose;

/**
 * Equal by id alone, so the Company built for each person groups people of one company together.
 */
public class Company {
    @Expose
    private String id;
    @Expose
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Company && (id == null ? ((Company) o).id == null : id.equals(((Company) o).id));
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
