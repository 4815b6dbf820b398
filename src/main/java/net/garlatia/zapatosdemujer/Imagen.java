package net.garlatia.zapatosdemujer;

/**
 * Una imagen de la galería: el id de su drawable.
 */
public class Imagen {
    /**
     * Zero until setId is called; no Android resource has id 0.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
