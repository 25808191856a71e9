/*
 * A value object for one mod entry: all six fields are final, set once in the constructor and
 * exposed only through getters.
 */
package com.taltavex.pixelmonmod.utility;

public class ModModel {
    /**
     * Stored as given; nothing here ties it to the mod's place in mods_list.
     */
    private final int index;
    private final String title;
    private final String description;
    private final String image;
    private final String mod_url;
    private final String content_type;

    public ModModel(int index, String title, String description, String image, String mod_url, String content_type) {
        this.index = index;
        this.title = title;
        this.description = description;
        this.image = image;
        this.mod_url = mod_url;
        this.content_type = content_type;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getMod_url() {
        return mod_url;
    }

    public String getContent_type() {
        return content_type;
    }
}
